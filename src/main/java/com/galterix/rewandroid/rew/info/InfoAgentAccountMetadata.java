/*
 * Holds six account metadata strings, such as address, brandingPhone and privacy_policy. It
 * carries them through a Parcel in one fixed order that writeToParcel and the Parcel constructor
 * share.
 */
package com.galterix.rewandroid.rew.info;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoAgentAccountMetadata implements Parcelable {

    private String address;
    private String bre;
    private String brandingPhone;
    private String dre;
    private String website_domain;
    private String privacy_policy;

    /**
     * Reads the six strings in exactly the order writeToParcel writes them. Because all six are
     * strings, a mismatch would put one field's text into another without any error.
     */
    protected InfoAgentAccountMetadata(Parcel in) {
        address = in.readString();
        bre = in.readString();
        brandingPhone = in.readString();
        dre = in.readString();
        website_domain = in.readString();
        privacy_policy = in.readString();
    }

    public static final Creator<InfoAgentAccountMetadata> CREATOR = new Creator<InfoAgentAccountMetadata>() {
        @Override
        public InfoAgentAccountMetadata createFromParcel(Parcel in) {
            return new InfoAgentAccountMetadata(in);
        }

        @Override
        public InfoAgentAccountMetadata[] newArray(int size) {
            return new InfoAgentAccountMetadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(bre);
        dest.writeString(brandingPhone);
        dest.writeString(dre);
        dest.writeString(website_domain);
        dest.writeString(privacy_policy);
    }

    /**
     * This is the only getter here; the other five strings still travel through the parcel.
     */
    public String getPrivacyPolicy(){
        return privacy_policy;
    }
}
