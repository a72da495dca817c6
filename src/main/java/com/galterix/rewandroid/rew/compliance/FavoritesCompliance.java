/*
 * Holds the optional disclaimer_config object of the favorites compliance block and carries it
 * through a parcel as a presence byte, followed by the JSON string when present.
 */
package com.galterix.rewandroid.rew.compliance;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesCompliance implements Parcelable {

    private JSONObject disclaimerConfig;

    public FavoritesCompliance(JSONObject json) throws JSONException {
        if (json.has("disclaimer_config")){
            disclaimerConfig = json.getJSONObject("disclaimer_config");
        }
    }

    /**
     * A 0 byte means no config. Otherwise the string is parsed, and a parse failure is printed and
     * leaves the field null.
     */
    protected FavoritesCompliance(Parcel in) {
        try {
            disclaimerConfig = in.readByte() == 0 ? null : new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the presence byte the parcel constructor expects, then the config's JSON string when
     * it is not null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (disclaimerConfig == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(disclaimerConfig.toString());
        }
    }

    public static final Creator<FavoritesCompliance> CREATOR = new Creator<FavoritesCompliance>() {
        @Override
        public FavoritesCompliance createFromParcel(Parcel in) {
            return new FavoritesCompliance(in);
        }

        @Override
        public FavoritesCompliance[] newArray(int size) {
            return new FavoritesCompliance[size];
        }
    };
}
