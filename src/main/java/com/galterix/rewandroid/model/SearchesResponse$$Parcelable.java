/*
 * Wraps a SearchesResponse so it can travel in an Android Parcel, writing and reading its two
 * search lists field by field. writeToParcel and CREATOR each start a new IdentityCollection.
 * write and read use it to record objects already handled, so an instance seen twice in one parcel
 * is written once and later referred to by key. read must consume values in exactly the order
 * write produced them: identity key, saved searches, recommended searches. getParcel returns the
 * wrapped instance.
 */
package com.galterix.rewandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galterix.rewandroid.model.search.saved_search.RecommendedSearch;
import com.galterix.rewandroid.model.search.saved_search.UserSearch;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SearchesResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.galterix.rewandroid.model.SearchesResponse>
{

    private com.galterix.rewandroid.model.SearchesResponse searchesResponse$$0;

    public final static Parcelable.Creator<SearchesResponse$$Parcelable> CREATOR = new Creator<SearchesResponse$$Parcelable>() {


        @Override
        public SearchesResponse$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new SearchesResponse$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public SearchesResponse$$Parcelable[] newArray(int size) {
            return new SearchesResponse$$Parcelable[size] ;
        }

    }
    ;

    public SearchesResponse$$Parcelable(com.galterix.rewandroid.model.SearchesResponse searchesResponse$$2) {
        searchesResponse$$0 = searchesResponse$$2;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(searchesResponse$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(com.galterix.rewandroid.model.SearchesResponse searchesResponse$$1, android.os.Parcel parcel$$2, int flags, IdentityCollection identityMap$$1) {
        // An object already in the map is written as its key alone. Otherwise a new key is
        // recorded and written, followed by the full contents.
        int identity$$0 = identityMap$$1 .getKey(searchesResponse$$1);
        if ( identity$$0 != -1 ) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            parcel$$2 .writeInt(identityMap$$1 .put(searchesResponse$$1));
            // Each list is written as its size followed by each element via writeParcelable. A
            // null list is written as -1 so read can tell null from empty. For example, two saved
            // searches and a null recommended list write 2, element, element, -1.
            if (searchesResponse$$1 .savedSearches == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(searchesResponse$$1 .savedSearches.size());
                for (UserSearch userSearch$$0 : searchesResponse$$1 .savedSearches) {
                    parcel$$2 .writeParcelable(userSearch$$0, flags);
                }
            }
            if (searchesResponse$$1 .recommendedSearches == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(searchesResponse$$1 .recommendedSearches.size());
                for (RecommendedSearch recommendedSearch$$0 : searchesResponse$$1 .recommendedSearches) {
                    parcel$$2 .writeParcelable(recommendedSearch$$0, flags);
                }
            }
        }
    }

    public com.galterix.rewandroid.model.SearchesResponse getParcel() {
        return searchesResponse$$0;
    }

    public static com.galterix.rewandroid.model.SearchesResponse read(android.os.Parcel parcel$$4, IdentityCollection identityMap$$2) {
        int identity$$1 = parcel$$4 .readInt();
        // A key already in the map returns the stored instance. The exception is a key the map
        // marks as reserved, which signals an instance loop and throws.
        if (identityMap$$2 .containsKey(identity$$1)) {
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.galterix.rewandroid.model.SearchesResponse) identityMap$$2 .get(identity$$1));
        }
        // A key is reserved and the new empty instance is stored under it before the lists are
        // read.
        int key$$1 = identityMap$$2 .reserve();
        com.galterix.rewandroid.model.SearchesResponse searchesResponse$$3;
        searchesResponse$$3 = new com.galterix.rewandroid.model.SearchesResponse();
        identityMap$$2 .put(key$$1, searchesResponse$$3);
        int len;
        len = parcel$$4 .readInt();
        // A negative length gives a null list and skips the loop, since 0 is not below it. A
        // length of 0 gives an empty list. Elements are read with this class's class loader.
        ArrayList<UserSearch> savedSearches_$tmp = ((len < 0) ? (null) : (new ArrayList<UserSearch>(len)));
        for (int i$$0 = 0; i$$0 < len; i$$0 ++) {
            savedSearches_$tmp.add(((UserSearch) parcel$$4 .readParcelable(SearchesResponse$$Parcelable.class .getClassLoader())));
        }
        searchesResponse$$3 .savedSearches = savedSearches_$tmp;
        len = parcel$$4 .readInt();
        ArrayList<RecommendedSearch> recommendedSearches_$tmp = ((len < 0) ? (null) : (new ArrayList<RecommendedSearch>(len)));
        for (int i$$1 = 0; i$$1 < len; i$$1 ++) {
            recommendedSearches_$tmp.add(((RecommendedSearch) parcel$$4 .readParcelable(SearchesResponse$$Parcelable.class .getClassLoader())));
        }
        searchesResponse$$3 .recommendedSearches = recommendedSearches_$tmp;
        // The finished instance is also stored under the key read from the parcel, so later
        // references to that key resolve to it.
        identityMap$$2 .put(identity$$1, searchesResponse$$3);
        return searchesResponse$$3;
    }

}
