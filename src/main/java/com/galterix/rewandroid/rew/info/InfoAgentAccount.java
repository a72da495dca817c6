/*
 * Holds an agent account's contact strings plus nested metadata and an assigned agent, and moves
 * them through a Parcel. writeToParcel writes seven strings and then the two nested objects via
 * writeValue, and the Parcel constructor reads them back in the same order. Its CREATOR is what
 * Parcel's readValue calls when InfoAgent rebuilds its account.
 */
package com.galterix.rewandroid.rew.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

public class InfoAgentAccount implements Parcelable{

    private String accountId;
    private String name;
    private String image;
    private String phone;
    private String tagline;
    private String website;
    private InfoAgentAccountMetadata metadata;
    private String email;
    private InfoAgentAccountAssignedAgent assignedAgent;

    protected InfoAgentAccount(Parcel in) throws JSONException {
        accountId = in.readString();
        name = in.readString();
        image = in.readString();
        phone = in.readString();
        tagline = in.readString();
        website = in.readString();
        // email comes before metadata, both here and in writeToParcel, even though its field is
        // declared after metadata; the two orders must stay identical.
        email = in.readString();
        // readValue rebuilds the nested Parcelable through that class's own CREATOR, or yields
        // null if null was written.
        metadata = (InfoAgentAccountMetadata) in.readValue(InfoAgentAccountMetadata.class.getClassLoader());
        assignedAgent = (InfoAgentAccountAssignedAgent) in.readValue(InfoAgentAccountAssignedAgent.class.getClassLoader());

    }

    public static final Creator<InfoAgentAccount> CREATOR = new Creator<InfoAgentAccount>() {
        @Override
        public InfoAgentAccount createFromParcel(Parcel in) {
            // The constructor declares JSONException, so it must be caught here. On that path the
            // stack trace is printed and null is returned, which callers must allow for.
            try {
                return new InfoAgentAccount(in);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public InfoAgentAccount[] newArray(int size) {
            return new InfoAgentAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(phone);
        dest.writeString(tagline);
        dest.writeString(website);
        dest.writeString(email);
        dest.writeValue(metadata);
        dest.writeValue(assignedAgent);
    }

    public String getAccountId() {
        return accountId;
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

    public String getWebsite() {
        return website;
    }

    public InfoAgentAccountMetadata getMetadata() {
        return metadata;
    }

    public String getEmail() {
        return email;
    }

    public InfoAgentAccountAssignedAgent getAssignedAgent() {
        return assignedAgent;
    }
}
