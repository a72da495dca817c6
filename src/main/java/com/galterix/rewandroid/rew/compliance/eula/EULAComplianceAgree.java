/*
 * Holds the title of the agreement's accept action and passes it through a Parcel as a single
 * string, read back in the constructor that CREATOR calls.
 */
package com.galterix.rewandroid.rew.compliance.eula;

import android.os.Parcel;
import android.os.Parcelable;

public class EULAComplianceAgree implements Parcelable {

    private String title;

    protected EULAComplianceAgree(Parcel in) {
        title = in.readString();
    }

    public static final Creator<EULAComplianceAgree> CREATOR = new Creator<EULAComplianceAgree>() {
        @Override
        public EULAComplianceAgree createFromParcel(Parcel in) {
            return new EULAComplianceAgree(in);
        }

        @Override
        public EULAComplianceAgree[] newArray(int size) {
            return new EULAComplianceAgree[size];
        }
    };

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the title is written, so the constructor reads exactly one string.
        parcel.writeString(title);
    }
}
