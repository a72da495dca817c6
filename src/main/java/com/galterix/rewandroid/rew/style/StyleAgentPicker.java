/*
 * Holds five string values for the agent picker's buttons and carries them across a Parcel. The
 * constructor reads the strings in the same order writeToParcel writes them; changing one side
 * without the other would shift every later field.
 */
package com.galterix.rewandroid.rew.style;

import android.os.Parcel;
import android.os.Parcelable;

public class StyleAgentPicker implements Parcelable {

    private String btnSelectAgentId;

    private String btnLocationId;

    private String btnPhoneId;

    private String btnCancelId;

    private String btnContinueId;


    /**
     * Constructor - Used for Parcelable implementation
     *
     * @param in The incoming parcel.
     */
    protected StyleAgentPicker(Parcel in) {
        // readString and writeString keep null, so any value absent from the theme is still null
        // after a round trip.
        btnSelectAgentId = in.readString();
        btnLocationId = in.readString();
        btnPhoneId = in.readString();
        btnCancelId = in.readString();
        btnContinueId = in.readString();
    }

    
    /**
     * Populates the outgoing parcelable instance from the local attributes.
     *
     * @param dest  Outgoing parcelable.
     * @param flags Optional flags to be used during parcelable creation.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor: select agent, location, phone, cancel,
        // continue.
        dest.writeString(btnSelectAgentId);
        dest.writeString(btnLocationId);
        dest.writeString(btnPhoneId);
        dest.writeString(btnCancelId);
        dest.writeString(btnContinueId);
    }


    public static final Creator<StyleAgentPicker> CREATOR = new Creator<StyleAgentPicker>() {
        @Override
        public StyleAgentPicker createFromParcel(Parcel in) {
            return new StyleAgentPicker(in);
        }

        @Override
        public StyleAgentPicker[] newArray(int size) {
            return new StyleAgentPicker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    // Getters
    public String getBtnSelectAgentId() {
        return btnSelectAgentId;
    }

    public String getBtnLocationId() {
        return btnLocationId;
    }

    public String getBtnPhoneId() {
        return btnPhoneId;
    }

    public String getBtnContinueId() {
        return btnContinueId;
    }

}
