/*
 * Holds the assigned agent's profile strings and an optional list of PhoneType entries, and passes
 * them through a Parcel. writeToParcel writes seven strings in a fixed order, then a flag byte,
 * then the list when there is one, and the Parcel constructor follows that same order.
 */
package com.galterix.rewandroid.rew.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galterix.rewandroid.model.PhoneType;

import java.util.ArrayList;
import java.util.List;

public class InfoAgentAccountAssignedAgent  implements Parcelable {

    private String accountId;
    private String name;
    private String image;
    private String phone;
    private String tagline;
    private String email;
    private String bio;
    /**
     * Ties this field to the "phoneTypes" key when Gson maps JSON onto the class.
     */
    @SerializedName("phoneTypes")
    private ArrayList<PhoneType> phoneTypes;

    protected InfoAgentAccountAssignedAgent(Parcel in) {
        accountId = in.readString();
        name = in.readString();
        image = in.readString();
        phone = in.readString();
        tagline = in.readString();
        email = in.readString();
        bio = in.readString();
        // A 1 byte means a list follows. A 0 byte means phoneTypes was null when written, so the
        // field stays null and no list is read.
        if (in.readByte() == 0x01) {
            phoneTypes = new ArrayList<PhoneType>();
            in.readList(phoneTypes, PhoneType.class.getClassLoader());
        } else {
            phoneTypes = null;
        }
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }

    public String getTagline() {
        return tagline;
    }

    public String getEmail() {
        return email;
    }

    public String getBio() {
        return bio;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<PhoneType> getPhoneTypes() {
        return phoneTypes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(phone);
        dest.writeString(tagline);
        dest.writeString(email);
        dest.writeString(bio);
        if (phoneTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes each element with writeValue, so every PhoneType must be a kind of
            // value Parcel can write; the elements are read back using PhoneType's class loader.
            dest.writeList(phoneTypes);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoAgentAccountAssignedAgent> CREATOR = new Creator<InfoAgentAccountAssignedAgent>() {
        @Override
        public InfoAgentAccountAssignedAgent createFromParcel(Parcel in) {
            return new InfoAgentAccountAssignedAgent(in);
        }

        @Override
        public InfoAgentAccountAssignedAgent[] newArray(int size) {
            return new InfoAgentAccountAssignedAgent[size];
        }
    };
}
