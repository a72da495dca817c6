/*
 * Pairs a search field key with its display title and carries the pair between components as a
 * Parcelable.
 */
package com.galterix.rewandroid.rew.feed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

public class LocationField implements Parcelable {
    private String field;
    private String title;

    public LocationField(String field, String title) {
        this.field = field;
        this.title = title;
    }

    /**
     * readFromParcel declares JSONException, so it is caught and logged here; in that case field
     * and title keep their default of null.
     */
    private LocationField(Parcel in) {
        try {
            readFromParcel(in);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getField() {
        return this.field;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // field is written first, then title; readFromParcel reads in the same order, so swapping
        // either side would swap the two values.
        dest.writeString(field);
        dest.writeString(title);
    }

    private void readFromParcel(Parcel in) throws JSONException {
        this.field = in.readString();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationField> CREATOR = new Creator<LocationField>() {
        @Override
        public LocationField createFromParcel(Parcel in) {
            return new LocationField(in);
        }

        @Override
        public LocationField[] newArray(int size) {
            return new LocationField[size];
        }
    };
}
