/*
 * Keeps an optional disclaimer config object for searches, taken from a JSON response or restored
 * from an Android Parcel.
 */
package com.galterix.rewandroid.rew.compliance;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchesCompliance implements Parcelable {
    private JSONObject disclaimerConfig;

    public SearchesCompliance(JSONObject json) throws JSONException {
        if (json.has("disclaimer_config")) {
            disclaimerConfig = json.getJSONObject("disclaimer_config");
        }
    }

    protected SearchesCompliance(Parcel in) {
        try {
            // A leading 0 byte means the config was null. Otherwise the following string is parsed
            // back into a JSONObject, and a parse failure is printed and leaves the field null.
            disclaimerConfig =  in.readByte() == 0 ? null : new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<SearchesCompliance> CREATOR = new Creator<SearchesCompliance>() {
        @Override
        public SearchesCompliance createFromParcel(Parcel in) {
            return new SearchesCompliance(in);
        }

        @Override
        public SearchesCompliance[] newArray(int size) {
            return new SearchesCompliance[size];
        }
    };

    public JSONObject getDisclaimerConfig() {
        return disclaimerConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The presence byte lets the reader keep null distinct from an empty object.
        if (disclaimerConfig == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeString(disclaimerConfig.toString());
        }
    }
}
