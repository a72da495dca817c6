/*
 * Holds the settings for one search-panel field and moves them through an Android Parcel. The
 * settings are a title, a list of selectable options, placeholder and input-name strings, min and
 * max inputs with their placeholders, a type string and a section number. The constructor must
 * read the fields in exactly the order writeToParcel writes them, or every later field would be
 * read into the wrong slot.
 */
package com.galterix.rewandroid.rew.search_panel.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchPanelConfig implements Parcelable {

    private String title;

    private ArrayList<SearchPanelConfigOption> values = new ArrayList<>();

    private String placeholder;

    private String inputName;

    private String minInput;

    private String maxInput;

    private String minPlaceholder;

    private String maxPlaceholder;

    private String type;

    private Integer section;


    /**
     * Constructor - Used for Parcelable implementation
     *
     * @param in The incoming parcel.
     */
    protected SearchPanelConfig(Parcel in) {
        title = in.readString();
        // The values field initializer has already run, so readTypedList fills that non-null list,
        // building each option with SearchPanelConfigOption.CREATOR.
        in.readTypedList(values, SearchPanelConfigOption.CREATOR);
        placeholder = in.readString();
        inputName = in.readString();
        minInput = in.readString();
        maxInput = in.readString();
        minPlaceholder = in.readString();
        maxPlaceholder = in.readString();
        type = in.readString();
        // readInt always yields a number, so a section that was null when written comes back as 0.
        section = in.readInt();
    }

    /**
     * Populates the outgoing parcelable instance from the local attributes.
     *
     * @param dest  Outgoing parcelable.
     * @param flags Optional flags to be used during parcelable creation.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(values);
        dest.writeString(placeholder);
        dest.writeString(inputName);
        dest.writeString(minInput);
        dest.writeString(maxInput);
        dest.writeString(minPlaceholder);
        dest.writeString(maxPlaceholder);
        dest.writeString(type);
        // A Parcel int cannot be null, so a missing section is written as 0; this keeps one int in
        // the stream for the reader to consume.
        if (section == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(section);
        }
    }


    public static final Creator<SearchPanelConfig> CREATOR = new Creator<SearchPanelConfig>() {
        @Override
        public SearchPanelConfig createFromParcel(Parcel in) {
            return new SearchPanelConfig(in);
        }

        @Override
        public SearchPanelConfig[] newArray(int size) {
            return new SearchPanelConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
