/*
 * Carries a phone number and its type label through an Android Parcel. The only constructor reads
 * both fields from a Parcel.
 */
package com.galterix.rewandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneType implements Parcelable {

    private String type;
    private String phone;

    /**
     * Reads type, then phone, in the same order writeToParcel writes them. Changing the order on
     * only one side would swap the two values.
     */
    protected PhoneType(Parcel in) {
        type = in.readString();
        phone = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a parcel and allocate typed arrays of them.
     */
    public static final Creator<PhoneType> CREATOR = new Creator<PhoneType>() {
        @Override
        public PhoneType createFromParcel(Parcel in) {
            return new PhoneType(in);
        }

        @Override
        public PhoneType[] newArray(int size) {
            return new PhoneType[size];
        }
    };
}
