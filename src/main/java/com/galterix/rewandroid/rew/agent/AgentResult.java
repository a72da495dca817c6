/*
 * An agent entry from a search result, made Parcelable. Most of its fields have getters only.
 * Fields are written to the parcel in a fixed order. The JSON metadata goes as its string form
 * after a presence byte, and the constructor reads it back the same way.
 */
package com.galterix.rewandroid.rew.agent;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentResult implements Parcelable {
    private String id;
    private String accountId;
    private String name;
    private boolean active;
    private String featured;
    private String image;
    private String phone;
    private String brokerName;
    private JSONObject metadata;
    private String feedName;
    private String country;
    private String state;
    private String tagline;

    public String getId() {
        return id;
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

    public String getState() {
        return state;
    }

    /**
     * Stored as the string "Y" or "N", not as a boolean.
     */
    public void setFeatured(boolean featured) {
        this.featured = featured ? "Y" : "N";
    }

    /**
     * Reads in the same order as writeToParcel. Metadata is rebuilt from its JSON string only when
     * the preceding byte is non-zero, and a malformed string throws JSONException.
     */
    protected AgentResult(Parcel in) throws JSONException {
        id = in.readString();
        accountId = in.readString();
        name = in.readString();
        active = in.readByte() != 0;
        featured = in.readString();
        image = in.readString();
        phone = in.readString();
        brokerName = in.readString();
        if (in.readByte() == 0) {
            metadata = null;
        } else {
            metadata = new JSONObject(in.readString());
        }
        feedName = in.readString();
        country = in.readString();
        state = in.readString();
        tagline = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(accountId);
        dest.writeString(name);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(featured);
        dest.writeString(image);
        dest.writeString(phone);
        dest.writeString(brokerName);
        if (metadata == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(metadata.toString());
        }
        dest.writeString(feedName);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(tagline);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * If the metadata string fails to parse, the exception is printed and null is returned instead
     * of an AgentResult.
     */
    public static final Creator<AgentResult> CREATOR = new Creator<AgentResult>() {
        @Override
        public AgentResult createFromParcel(Parcel in) {
            AgentResult agent = null;
            try {
                agent = new AgentResult(in);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return agent;
        }

        @Override
        public AgentResult[] newArray(int size) {
            return new AgentResult[size];
        }
    };
}
