package com.galterix.rewandroid.rew.search_panel.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A value/title pair. Parcelled as value then title, and both methods must keep that order.
 */
public class SearchPanelConfigOption implements Parcelable {

    private String value;

    private String title;


    /**
     * Constructor - Used for Parcelable implementation
     *
     * @param in The incoming parcel.
     */
    protected SearchPanelConfigOption(Parcel in) {
        value = in.readString();
        title = in.readString();
    }

    /**
     * Populates the outgoing parcelable instance from the local attributes.
     *
     * @param dest  Outgoing parcelable.
     * @param flags Optional flags to be used during parcelable creation.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(title);
    }


    public static final Creator<SearchPanelConfigOption> CREATOR = new Creator<SearchPanelConfigOption>() {
        @Override
        public SearchPanelConfigOption createFromParcel(Parcel in) {
            return new SearchPanelConfigOption(in);
        }

        @Override
        public SearchPanelConfigOption[] newArray(int size) {
            return new SearchPanelConfigOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
