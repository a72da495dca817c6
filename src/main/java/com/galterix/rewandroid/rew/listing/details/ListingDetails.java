/*
 * Holds the full detail payload of one listing on top of the base Listing: image URLs, titled
 * sections of title/value rows, basic summary rows, default inquiry and share texts, a
 * registration level, a user note and a photo configuration JSON object. It moves between Android
 * components as a Parcelable. writeToParcel lets the superclass write first, then appends each
 * list behind a one-byte presence flag, then the two default strings, then the photo configuration
 * as JSON text. The Parcel constructor reads that same sequence back in exactly that order, so the
 * two methods must change together. getImages also rewrites the image list in place while a test
 * run is active.
 */
package com.galterix.rewandroid.rew.listing.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.listing.details.basic.ListingDetailsBasic;
import com.galterix.rewandroid.rew.listing.details.note.ListingNote;
import com.galterix.rewandroid.rew.listing.details.section.ListingDetailsSection;
import com.galterix.rewandroid.rew.rewcontext.REWContext;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingDetails extends Listing implements Parcelable {

    /**
     * Starts empty rather than null, but the Parcel constructor sets it to null when the written
     * flag was 0x00.
     */
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<ListingDetailsSection> details = new ArrayList<>();
    /**
     * Gson fills these two fields from the capitalised JSON keys InquireDefault and ShareDefault.
     */
    @SerializedName("InquireDefault") private String inquireDefault;
    @SerializedName("ShareDefault") private String shareDefault;

    private String requiredRegistrationLevel;
    /**
     * Filled from the JSON key userNote.
     */
    @SerializedName("userNote") private ListingNote listingNote;
    private ArrayList<ListingDetailsBasic> basics;
    private JSONObject listingPhotosConfig;

    /**
     * Outside a test run the stored list is returned unchanged, and it may be null after
     * unparceling. In a test run an empty list first gets the feed's mock image URL. Then every
     * URL containing no-image in any letter case is swapped for that mock URL, so [a.jpg,
     * NO-IMAGE.png] becomes [a.jpg, mock]. The rebuilt list replaces the field, so the change
     * persists across calls.
     */
    public ArrayList<String> getImages() {
        if (REWContext.getInstance().isRunningTest()) {
            if (this.images.isEmpty()) {
                this.images.add(REWContext.getInstance().getFeed().getMockEmptyListingImageUrl());
            }
            ArrayList<String> imagesTemp = new ArrayList<>();
            for (String image: this.images) {
                if (image.toLowerCase().contains("no-image")) {
                    imagesTemp.add(REWContext.getInstance().getFeed().getMockEmptyListingImageUrl());
                } else {
                    imagesTemp.add(image);
                }
            }
            this.images = imagesTemp;
        }
        return this.images;
    }

    public ArrayList<ListingDetailsSection> getDetails() {
        return this.details;
    }

    public String getInquireDefault() {
        return this.inquireDefault;
    }

    public String getShareDefault() {
        return this.shareDefault;
    }

    public String getRequiredRegistrationLevel() {
        return requiredRegistrationLevel;
    }

    public ListingNote getListingNote() {
        return listingNote;
    }

    public void setListingNote(ListingNote listingNote) {
        this.listingNote = listingNote;
    }

    public ArrayList<ListingDetailsBasic> getBasics() {
        return basics;
    }

    public JSONObject getListingPhotosConfig() {
        return listingPhotosConfig;
    }

    public void setListingPhotosConfig(JSONObject listingPhotosConfig) {
        this.listingPhotosConfig = listingPhotosConfig;
    }

    public void setRequiredRegistrationLevel(String requiredRegistrationLevel) {
        this.requiredRegistrationLevel = requiredRegistrationLevel;
    }

    /**
     * Must read in writeToParcel's order. The lists count as present only when their flag is 0x01,
     * while the photo configuration treats any nonzero flag as present. A malformed stored JSON
     * string throws JSONException.
     */
    protected ListingDetails(Parcel in) throws JSONException {
        super(in);
        byte imagesValid = in.readByte();
        if (imagesValid == 0x01) {
            this.images = new ArrayList<>();
            in.readList(this.images, String.class.getClassLoader());
        } else {
            this.images = null;
        }
        byte detailsValid = in.readByte();
        if (detailsValid == 0x01) {
            this.details = new ArrayList<>();
            in.readList(this.details, ListingDetailsSection.class.getClassLoader());
        } else {
            this.details = null;
        }
        this.inquireDefault = in.readString();
        this.shareDefault = in.readString();
        byte basicsValid = in.readByte();
        if (basicsValid == 0x01) {
            this.basics = new ArrayList<>();
            in.readList(this.basics, ListingDetailsBasic.class.getClassLoader());
        } else {
            this.basics = null;
        }
        int byteValidJsonObject = in.readByte();
        if (byteValidJsonObject != 0x00) {
            this.listingPhotosConfig = new JSONObject(in.readString());
        } else {
            this.listingPhotosConfig = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        if (this.images == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.images);
        }

        if (this.details == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.details);
        }

        dest.writeString(this.inquireDefault);
        dest.writeString(this.shareDefault);

        if (this.basics == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.basics);
        }

        if (this.listingPhotosConfig == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeString(this.listingPhotosConfig.toString());
        }
    }

    /**
     * A JSONException while rebuilding is logged to Crashlytics, and createFromParcel then returns
     * null instead of an object.
     */
    public static final Creator<ListingDetails> CREATOR = new Creator<ListingDetails>() {
        @Override
        public ListingDetails createFromParcel(Parcel in) {
            ListingDetails listingDetails = null;
            try {
                listingDetails = new ListingDetails(in);
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
            return listingDetails;
        }

        @Override
        public ListingDetails[] newArray(int size) {
            return new ListingDetails[size];
        }
    };
}
