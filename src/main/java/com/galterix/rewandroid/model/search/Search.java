/*
 * Holds a search's id, title, type and JSON criteria, and moves it across Android Parcels.
 * writeToParcel writes the type as an ordinal, then the id, then the title. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must change
 * together. Criteria is not written to the parcel.
 */
package com.galterix.rewandroid.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Search implements Parcelable {
    protected Integer id = null;
    protected String title;
    protected SearchType type = SearchType.UNSAVED;
    protected JsonElement criteria;

    public Search() {}

    protected Search(Parcel in) {
        int tmpType = in.readInt();
        // -1 stands for a null type. Any other value indexes SearchType.values(), so 2 decodes to
        // RECOMMENDED, and reordering the enum constants changes what a stored ordinal means.
        this.type = tmpType == -1 ? null : SearchType.values()[tmpType];
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public SearchType getSearchType() {
        return type;
    }

    public SearchType getType() {
        return type;
    }

    public void setSearchType(SearchType type) {
        this.type = type;
    }

    /**
     * A null or non-object criteria is replaced by an empty JsonObject and kept in the field, so
     * callers always get an object, and later calls return that same object.
     */
    public JsonObject getCriteria() {
        if (criteria == null || !criteria.isJsonObject()) {
            criteria = new JsonObject();
        }
        return criteria.getAsJsonObject();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeValue(this.id);
        dest.writeString(this.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Search> CREATOR = new Creator<Search>() {
        @Override
        public Search createFromParcel(Parcel in) {
            return new Search(in);
        }

        @Override
        public Search[] newArray(int size) {
            return new Search[size];
        }
    };

    public enum SearchType {
        UNSAVED,
        USER,
        RECOMMENDED
    }
}
