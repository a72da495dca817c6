/*
 * Holds the saved and recommended search lists from a searches response, with null-safe counts,
 * index lookups and deletion by id. Gson fills the two lists from the JSON keys named in the
 * annotations. Either list may be null, which the count, lookup and delete methods treat as empty.
 * The @Parcel annotation and the package-private savedSearches field let the parcelable wrapper in
 * this package read and write both lists directly.
 */
package com.galterix.rewandroid.model;

import com.google.gson.annotations.SerializedName;
import com.galterix.rewandroid.model.search.saved_search.RecommendedSearch;
import com.galterix.rewandroid.model.search.saved_search.SavedSearch;
import com.galterix.rewandroid.model.search.saved_search.UserSearch;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.Parcel;

@Parcel
public class SearchesResponse {

    @SerializedName("results")
    ArrayList<UserSearch> savedSearches;

    public ArrayList<UserSearch> getSavedSearches() {
        return savedSearches;
    }

    @SerializedName("recommended")
    public ArrayList<RecommendedSearch> recommendedSearches;

    public ArrayList<RecommendedSearch> getRecommendedSearches() {
        return recommendedSearches;
    }

    public int getRecommendedSearchCount() {
        if (recommendedSearches == null)
            return 0;
        else
            return recommendedSearches.size();
    }

    /**
     * Returns null rather than throwing when the list is null or the index lies outside 0 to size
     * minus 1.
     */
    public SavedSearch getRecommendedSearch(int index) {
        if ((recommendedSearches != null) && (index >= 0) && (index < recommendedSearches.size()))
            return recommendedSearches.get(index);
        else
            return null;
    }

    public int getSavedSearchCount() {
        if (savedSearches == null)
            return 0;
        else
            return savedSearches.size();
    }

    public SavedSearch getSavedSearch(int index) {
        if ((savedSearches != null) && (index >= 0) && (index < savedSearches.size()))
            return savedSearches.get(index);
        else
            return null;
    }

    /**
     * Counts recommended and saved searches together; for example, 2 recommended plus 3 saved
     * gives 5.
     */
    public int getCount() {
        return getRecommendedSearchCount() + getSavedSearchCount();
    }

    /**
     * Matches by id only and checks recommended searches before saved ones. It removes just the
     * first match and returns true, so if id 7 is in both lists only the recommended entry goes. A
     * null search or no match returns false.
     */
    public boolean deleteSearch(SavedSearch search) {
        if (search == null)
            return false;

        int id = search.getId();

        if (getRecommendedSearchCount() > 0) {
            for (Iterator<RecommendedSearch> iterator = recommendedSearches.iterator(); iterator.hasNext(); ) {
                RecommendedSearch tempSearch = iterator.next();
                int tempId = tempSearch.getId();

                if (id == tempId)  {
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                    return true;
                }
            }
        }

        if (getSavedSearchCount() > 0) {
            for (Iterator<UserSearch> iterator = savedSearches.iterator(); iterator.hasNext(); ) {
                UserSearch tempSearch = iterator.next();
                int tempId = tempSearch.getId();

                if (id == tempId)  {
                    iterator.remove();
                    return true;
                }
            }
        }

        return false;
    }
}
