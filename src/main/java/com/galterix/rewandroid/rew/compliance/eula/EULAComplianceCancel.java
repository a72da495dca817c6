/*
 * Holds the title and enabled flag of the agreement's cancel action and moves them through a
 * Parcel.
 */
package com.galterix.rewandroid.rew.compliance.eula;

import android.os.Parcel;
import android.os.Parcelable;

public class EULAComplianceCancel implements Parcelable {

    private String title;
    private boolean enabled;

    /**
     * The title is read before the flag, matching writeToParcel. The flag travels as one byte,
     * where any nonzero value means true.
     */
    protected EULAComplianceCancel(Parcel in) {
        title = in.readString();
        enabled = in.readByte() != 0;
    }

    public static final Creator<EULAComplianceCancel> CREATOR = new Creator<EULAComplianceCancel>() {
        @Override
        public EULAComplianceCancel createFromParcel(Parcel in) {
            return new EULAComplianceCancel(in);
        }

        @Override
        public EULAComplianceCancel[] newArray(int size) {
            return new EULAComplianceCancel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeByte((byte) (enabled ? 1 : 0));
    }
}
