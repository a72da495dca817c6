/*
 * Parses the listing-details compliance block from server JSON into disclaimer text, disclaimer
 * HTML, agent and office visibility flags, a logo string and two raw config objects, and makes the
 * result Parcelable. Disclaimer and disclaimer_html may each be a JSON array of lines or an object
 * whose values are such arrays. Either way, the lines are joined with newlines before
 * StringUtil.strip is applied. The parcel form is written and read as a fixed sequence of strings
 * and bytes.
 */
package com.galterix.rewandroid.rew.compliance;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.galterix.rewandroid.util.StringUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DetailsCompliance implements Parcelable {

    /**
     * Starts as "" so the joining loops in parse can append to it directly; it stays "" when the
     * key is absent.
     */
    private String disclaimer = "";
    private String disclaimerHTML = "";
    private boolean showAgent;
    private boolean showOffice;
    private JSONObject disclaimerConfig;
    private String disclaimerLogo;
    private JSONObject detailsImageConfig;

    /**
     * A JSON parse failure is logged to Crashlytics, and the fields that were not yet read keep
     * their defaults.
     */
    private DetailsCompliance(Parcel in) {
        try {
            readFromParcel(in);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    public DetailsCompliance(JSONObject json) throws JSONException {
        parse(json);
    }

    public JSONObject getDetailsImageConfig(){
        return detailsImageConfig;
    }

    private void parse(JSONObject json) throws JSONException {
        if (json.has("disclaimer")) {
            // The value's string form is parsed again so that its first token decides whether it
            // is an object or an array.
            JSONTokener tokener = new JSONTokener(json.get("disclaimer").toString());
            // Object case: for {"a":["x","y"],"b":["z"]} every line of every key is appended,
            // giving "x\ny\nz\n" before the strip call.
            if (tokener.nextValue() instanceof  JSONObject) {
                JSONObject disclaimerJSON = json.getJSONObject("disclaimer");
                Iterator<String> disclaimerKey = disclaimerJSON.keys();
                while (disclaimerKey.hasNext()) {
                    JSONArray textLines = disclaimerJSON.getJSONArray(disclaimerKey.next());
                    for (int i=0; i < textLines.length(); i++) {
                        disclaimer += textLines.getString(i) + "\n";
                    }
                }
                disclaimer = StringUtil.strip(disclaimer, "\n");
            } else {
                // Array case: ["x","y"] builds "x\ny\n". An empty array leaves the text as "". A
                // value that is neither an object nor an array makes getJSONArray throw.
                JSONArray disclaimerArrayJSON = json.getJSONArray("disclaimer");
                if (disclaimerArrayJSON.length() > 0) {
                    disclaimer = "";
                    for (int j = 0; j < disclaimerArrayJSON.length(); j++) {
                        disclaimer += disclaimerArrayJSON.getString(j) + "\n";
                    }
                    disclaimer = StringUtil.strip(disclaimer, "\n");
                }
            }
        }

        // Same object-or-array handling as disclaimer, accumulated into disclaimerHTML.
        if (json.has("disclaimer_html")) {
            JSONTokener tokener = new JSONTokener(json.get("disclaimer_html").toString());
            if (tokener.nextValue() instanceof  JSONObject) {
                JSONObject disclaimerJSON = json.getJSONObject("disclaimer_html");
                Iterator<String> disclaimerKey = disclaimerJSON.keys();
                while (disclaimerKey.hasNext()) {
                    JSONArray textLines = disclaimerJSON.getJSONArray(disclaimerKey.next());
                    for (int i=0; i < textLines.length(); i++) {
                        disclaimerHTML += textLines.getString(i) + "\n";
                    }
                }
                disclaimerHTML = StringUtil.strip(disclaimerHTML, "\n");
            } else {
                JSONArray disclaimerArrayJSON = json.getJSONArray("disclaimer_html");
                if (disclaimerArrayJSON.length() > 0) {
                    disclaimerHTML = "";
                    for (int j = 0; j < disclaimerArrayJSON.length(); j++) {
                        disclaimerHTML += disclaimerArrayJSON.getString(j) + "\n";
                    }
                    disclaimerHTML = StringUtil.strip(disclaimerHTML, "\n");
                }
            }
        }

        // Flags missing from details keep their false default; getBoolean throws if a present
        // value is not a boolean.
        if (json.has("details")){
            JSONObject detailsJSON = json.getJSONObject("details");
            if (detailsJSON.has("show_agent")) {
                showAgent = detailsJSON.getBoolean("show_agent");
            }

            if (detailsJSON.has("show_office")){
                showOffice = detailsJSON.getBoolean("show_office");
            }
        }

        if (json.has("disclaimer_logo")){
            disclaimerLogo = json.getString("disclaimer_logo");
        }

        if (json.has("disclaimer_config")){
            disclaimerConfig = json.getJSONObject("disclaimer_config");
        }
        if (json.has("details_image_config")){
            detailsImageConfig = json.getJSONObject("details_image_config");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(disclaimer);
        dest.writeString(disclaimerHTML);
        dest.writeByte((byte) (showAgent ? 1 : 0));
        dest.writeByte((byte) (showOffice ? 1 : 0));
        dest.writeString(disclaimerLogo);
        // A null disclaimerConfig is written as "", and readFromParcel turns that into an empty
        // JSONObject, so it is non-null after a round trip.
        dest.writeString(this.disclaimerConfig != null ? this.disclaimerConfig.toString() : "");
        // detailsImageConfig is written as a null string and read back as null, unlike
        // disclaimerConfig.
        dest.writeString(this.detailsImageConfig != null ? this.detailsImageConfig.toString() : null);
    }

    /**
     * Reads in the same order as writeToParcel; a disclaimerConfig or image config string that is
     * not valid JSON throws.
     */
    private void readFromParcel(Parcel in) throws JSONException {
        disclaimer = in.readString();
        disclaimerHTML = in.readString();
        showAgent = in.readByte() != 0;
        showOffice = in.readByte() != 0;
        disclaimerLogo = in.readString();
        String disclaimerConfigString = in.readString();
        disclaimerConfig = !disclaimerConfigString.isEmpty() ? new JSONObject(disclaimerConfigString) : new JSONObject();
        String imageConfig = in.readString();
        detailsImageConfig = imageConfig != null ? new JSONObject(imageConfig) : null;
    }

    public static final Creator<DetailsCompliance> CREATOR = new Creator<DetailsCompliance>() {
        @Override
        public DetailsCompliance createFromParcel(Parcel in) {
            return new DetailsCompliance(in);
        }

        @Override
        public DetailsCompliance[] newArray(int size) {
            return new DetailsCompliance[size];
        }
    };
}
