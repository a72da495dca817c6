/*
 * Builds agent settings from a JSON root object and lets them pass between Android components as a
 * Parcelable. initInfoAgent makes an instance from the root's "agent" entry, and the getters
 * expose the fields. writeToParcel and the Parcel constructor copy the fields in one fixed order.
 * Nullable fields are preceded by a flag byte, and the nested InfoAgentAccount goes through
 * writeValue and readValue, so the whole account tree travels inside the same parcel.
 */
package com.galterix.rewandroid.rew.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.galterix.rewandroid.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAgent implements Parcelable{

    /**
     * Holds three fixed type strings, search, favorite and message, which the static block fills
     * once when the class loads.
     */
    public static final ArrayList<String> PUSH_TYPES;

    static {
        ArrayList<String> list = new ArrayList<>();
        list.add("search");
        list.add("favorite");
        list.add("message");
        PUSH_TYPES = list;
    }

    private String url;
    private boolean standalone;
    private boolean registrationPhone;
    private boolean registrationPassword;
    private boolean registrationToggleChecked;
    private String registrationToggleLabel;
    private String registrationConsent;
    /**
     * Starts empty, but the Parcel constructor replaces it with either a new list or null,
     * depending on the flag byte.
     */
    private ArrayList<String> disableFeatures = new ArrayList<>();
    /**
     * Boxed so that it can be null; the parcel marks null with a 0 byte and then writes no double.
     */
    private Double platform;
    private InfoAgentAccount account;
    private ArrayList<String> pushTypes;

    protected InfoAgent(Parcel in) {
        url = in.readString();
        registrationPhone = in.readByte() != 0;
        registrationPassword = in.readByte() != 0;
        registrationToggleChecked = in.readByte() != 0;
        registrationToggleLabel = in.readString();
        registrationConsent = in.readString();
        // Matches the platform flag written in writeToParcel. For platform 2.5 the bytes are 1 and
        // then 2.5; for null there is a lone 0 and no double to read.
        if (in.readByte() == 0) {
            platform = null;
        } else {
            platform = in.readDouble();
        }
        if (in.readByte() == 0x01) {
            disableFeatures = new ArrayList<>();
            in.readList(disableFeatures, String.class.getClassLoader());
        } else {
            disableFeatures = null;
        }
        // readValue returns whatever writeValue stored, including null when the agent had no
        // account.
        account = (InfoAgentAccount) in.readValue(InfoAgentAccount.class.getClassLoader());
        if (in.readByte() == 0x01) {
            pushTypes = new ArrayList<>();
            in.readList(pushTypes, String.class.getClassLoader());
        } else {
            pushTypes = null;
        }
        // standalone is written last, after pushTypes, even though it is declared second; reading
        // it any earlier would shift every later field.
        standalone = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (registrationPhone ? 1 : 0));
        dest.writeByte((byte) (registrationPassword ? 1 : 0));
        dest.writeByte((byte) (registrationToggleChecked ? 1 : 0));
        dest.writeString(registrationToggleLabel);
        dest.writeString(registrationConsent);
        if (platform == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(platform);
        }
        if (disableFeatures == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(disableFeatures);
        }
        // writeValue tags the kind of value it writes, so both a null account and a Parcelable
        // account round-trip.
        dest.writeValue(account);
        if (pushTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pushTypes);
        }
        dest.writeByte((byte) (standalone ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoAgent> CREATOR = new Creator<InfoAgent>() {
        @Override
        public InfoAgent createFromParcel(Parcel in) {
            return new InfoAgent(in);
        }

        @Override
        public InfoAgent[] newArray(int size) {
            return new InfoAgent[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public boolean isStandAlone() {
        return standalone;
    }

    public boolean isRegistrationPhone() {
        return registrationPhone;
    }

    public boolean isRegistrationPassword() {
        return registrationPassword;
    }

    public boolean isRegistrationToggleChecked() {
        return registrationToggleChecked;
    }

    public String getRegistrationToggleLabel() {
        return registrationToggleLabel;
    }

    public String getRegistrationConsent() {
        return registrationConsent;
    }

    public ArrayList<String> getDisableFeatures() {
        return disableFeatures;
    }

    public InfoAgentAccount getAccount() {
        return account;
    }

    public ArrayList<String> getPushTypes() {
        return pushTypes;
    }

    /**
     * Returns null when the root has no "agent" key. Otherwise getString gives the agent entry as
     * a string, and Util.jsonToJava turns that string into an InfoAgent.
     */
    public static final InfoAgent initInfoAgent(final JSONObject root) throws JSONException {

        return root.has("agent") ? (InfoAgent) Util.jsonToJava(
                root.getString("agent")
                , InfoAgent.class) : null;

    }
}
