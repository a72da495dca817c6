/*
 * Builds result-list compliance settings from a JSON response and carries them across Android
 * Parcels. The public constructor runs parse, which joins disclaimer text lines and copies
 * optional config objects, flags and a result limit. Keys that are absent leave fields at their
 * defaults. writeToParcel and readFromParcel exchange the same eleven values in the same order,
 * with JSON objects sent as strings. hasDisclaimer reports whether a non-empty disclaimer config
 * is present.
 */
package com.galterix.rewandroid.rew.compliance;

import android.os.Parcel;
import android.os.Parcelable;

import com.galterix.rewandroid.util.StringUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResultsCompliance implements Parcelable {

    private String disclaimer = "";
    private String disclaimerHTML = "";
    private boolean showAgent;
    private boolean showOffice;
    private JSONObject resultsCell;
    private JSONObject resultsCellLarge;
    private String disclaimerLogo;
    private JSONObject disclaimerConfig;
    private JSONObject modalDisclaimerConfig;
    /**
     * Stays -1 when the response has no "limit" key.
     */
    private int limit = -1;
    private JSONObject mapToolTipConfig;

    /**
     * Parsing happens once here, and a malformed response aborts construction with JSONException.
     */
    public ResultsCompliance(JSONObject response) throws JSONException {
        parse(response);
    }

    /**
     * If a stored JSON string cannot be parsed, the exception is printed and every field not yet
     * read keeps its initial value.
     */
    private ResultsCompliance(Parcel in) {
        try {
            readFromParcel(in);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public JSONObject getResultsCell() { return resultsCell; }

    public JSONObject getResultsCellLarge() { return resultsCellLarge; }

    public JSONObject getDisclaimerConfig() {
        return disclaimerConfig;
    }

    public JSONObject getModalDisclaimerConfig() {
        return modalDisclaimerConfig;
    }

    /**
     * Any present key whose value has the wrong type makes a get call throw JSONException, which
     * propagates out of the constructor.
     */
    private void parse(JSONObject root) throws JSONException {
        // Parse Disclaimer
        JSONArray disclaimers;
        if (root.has("disclaimer")) {
            // The value is re-read from its text form to tell an object from an array. An object
            // holds named arrays of lines, and anything else is read as one array.
            if (new JSONTokener(root.get("disclaimer").toString()).nextValue() instanceof  JSONObject) {
                JSONObject disclaimerJson = root.getJSONObject("disclaimer");
                Iterator<String> iterator = disclaimerJson.keys();
                while (iterator.hasNext()) {
                    JSONArray disclaimerArray = disclaimerJson.getJSONArray(iterator.next());
                    for (int i = 0; i < disclaimerArray.length(); i++) {
                        // Lines are appended to the initial empty string with a newline after
                        // each, so a single key holding ["X","Y"] builds "X\nY\n" before
                        // StringUtil.strip is applied with the newline.
                        disclaimer += disclaimerArray.getString(i) + "\n";
                    }
                }
                disclaimer = StringUtil.strip(disclaimer, "\n");
            } else {
                disclaimers = root.getJSONArray("disclaimer");
                // An empty array leaves the disclaimer as the empty string it started with.
                if (disclaimers.length() > 0) {
                    disclaimer = "";
                    for (int i = 0; i < disclaimers.length(); i++) {
                        disclaimer += disclaimers.getString(i) + "\n";
                    }
                    disclaimer = StringUtil.strip(disclaimer, "\n");
                }
            }
        }

        // Parse HTML Disclaimer
        if (root.has("disclaimer_html")) {
            // Uses the same object-or-array handling as the plain disclaimer, accumulating into
            // disclaimerHTML.
            if (new JSONTokener(root.get("disclaimer_html").toString()).nextValue() instanceof  JSONObject) {
                JSONObject disclaimerJson = root.getJSONObject("disclaimer_html");
                Iterator<String> iterator = disclaimerJson.keys();
                while (iterator.hasNext()) {
                    JSONArray disclaimerArray = disclaimerJson.getJSONArray(iterator.next());
                    for (int i = 0; i < disclaimerArray.length(); i++) {
                        disclaimerHTML += disclaimerArray.getString(i) + "\n";
                    }
                }
                disclaimerHTML = StringUtil.strip(disclaimerHTML, "\n");
            } else {
                disclaimers = root.getJSONArray("disclaimer_html");
                if (disclaimers.length() > 0) {
                    disclaimerHTML = "";
                    for (int i = 0; i < disclaimers.length(); i++) {
                        disclaimerHTML += disclaimers.getString(i) + "\n";
                    }
                    disclaimerHTML = StringUtil.strip(disclaimerHTML, "\n");
                }
            }
        }
        // Parse Details
        if (root.has("details")) {
            JSONObject details = root.getJSONObject("details");
            // Each flag stays false unless its key exists inside "details".
            if (details.has("show_agent")) showAgent = details.getBoolean("show_agent");
            if (details.has("show_office")) showOffice = details.getBoolean("show_office");
        }
        //parse results cell
        if (root.has("results_cell")) {
            resultsCell = root.getJSONObject("results_cell");
        }
        //parse large results cell
        if (root.has("results_cell_large")) {
            resultsCellLarge = root.getJSONObject("results_cell_large");
        }
        //parse disclaimer logo
        if (root.has("disclaimer_logo")) {
            disclaimerLogo = root.getString("disclaimer_logo");
        }
        //parse disclaimer config
        if (root.has("disclaimer_config")) {
            disclaimerConfig = root.getJSONObject("disclaimer_config");
        }
        //parse disclaimer modal config
        if (root.has("disclaimer_modal_config")) {
            modalDisclaimerConfig = root.getJSONObject("disclaimer_modal_config");
        }
        //parse limit
        if (root.has("limit")) {
            limit = root.getInt("limit");
        }
        //parse map popup tooltip config
        if (root.has("map_tooltip_config")) {
            mapToolTipConfig = root.getJSONObject("map_tooltip_config");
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
        dest.writeByte((byte) (showAgent ? 1:0));
        dest.writeByte((byte) (showOffice ? 1:0));
        // Null JSON objects are sent as empty strings, because readFromParcel tests isEmpty on
        // every JSON string it reads.
        dest.writeString(resultsCell != null ? resultsCell.toString() : "");
        dest.writeString(resultsCellLarge != null ? resultsCellLarge.toString() : "");
        dest.writeString(disclaimerLogo);
        dest.writeString(disclaimerConfig != null ? disclaimerConfig.toString() : "");
        dest.writeString(modalDisclaimerConfig != null ? modalDisclaimerConfig.toString() : "");
        dest.writeInt(limit);
        dest.writeString(mapToolTipConfig !=null ? mapToolTipConfig.toString() : "");
    }

    public static final Creator<ResultsCompliance> CREATOR = new Creator<ResultsCompliance>() {
        @Override
        public ResultsCompliance createFromParcel(Parcel in) {
            return new ResultsCompliance(in);
        }

        @Override
        public ResultsCompliance[] newArray(int size) {
            return new ResultsCompliance[size];
        }
    };

    /**
     * Reads must mirror the order in writeToParcel. Each empty string comes back as a new empty
     * JSONObject rather than null, so a config that was absent before parceling is non-null
     * afterwards.
     */
    private void readFromParcel(Parcel in) throws JSONException {
        disclaimer = in.readString();
        disclaimerHTML= in.readString();
        showAgent = in.readByte() != 0;
        showOffice = in.readByte() != 0;
        String cellStringJson = in.readString();
        resultsCell = !cellStringJson.isEmpty() ? new JSONObject(cellStringJson) : new JSONObject();
        cellStringJson = in.readString();
        resultsCellLarge = !cellStringJson.isEmpty() ? new JSONObject(cellStringJson) : new JSONObject();
        disclaimerLogo = in.readString();
        String disclaimerConfigJson = in.readString();
        disclaimerConfig = (!disclaimerConfigJson.isEmpty()) ? new JSONObject(disclaimerConfigJson) : new JSONObject();
        String modalDisclaimerConfigJson = in.readString();
        modalDisclaimerConfig = !modalDisclaimerConfigJson.isEmpty() ? new JSONObject(modalDisclaimerConfigJson) : new JSONObject();
        limit = in.readInt();
        cellStringJson = in.readString();
        mapToolTipConfig = !cellStringJson.isEmpty() ? new JSONObject(cellStringJson) : new JSONObject();
    }

    /**
     * True only for a config with at least one key, so an empty object restored from a Parcel
     * counts as no disclaimer.
     */
    public boolean hasDisclaimer() {
        return disclaimerConfig != null && disclaimerConfig.length() > 0;
    }
}
