/*
 * Holds per-screen branding compliance settings as raw JSON objects, one for each screen section
 * such as dashboard, search, favorites or map. It is built from a listing config and can pass
 * between components as a Parcelable. The static createBrandingView turns one such JSON config
 * into an Android view: ViewBuilderManager builds the view tree, data binding fills it from the
 * agent info and an optional listing, and any compliance colors from the style's listing-results
 * settings are then applied to the whole tree.
 */
package com.galterix.rewandroid.rew.compliance;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.galterix.rewandroid.rew.info.InfoAgent;
import com.galterix.rewandroid.rew.listing.Listing;
import com.galterix.rewandroid.rew.style.Style;
import com.galterix.rewandroid.rew.style.StyleListingResults;
import com.galterix.rewandroid.views.viewbuilder.ViewBuilderManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandingCompliance implements Parcelable {

    private JSONObject dashboard;
    private JSONObject search;
    private JSONObject searches;
    private JSONObject favorites;
    private JSONObject settings;
    private JSONObject messages;
    private JSONObject details;
    private JSONObject map;

    /**
     * Each section key is optional and stays null when absent. A key that is present but holds
     * something other than a JSON object makes getJSONObject throw JSONException.
     */
    public BrandingCompliance(JSONObject listingConfig) throws JSONException{
        if (listingConfig.has("dashboard")) {
            dashboard = listingConfig.getJSONObject("dashboard");
        }
        if (listingConfig.has("search")) {
            search = listingConfig.getJSONObject("search");
        }
        if (listingConfig.has("searches")) {
            searches = listingConfig.getJSONObject("searches");
        }
        if (listingConfig.has("favorites")) {
            favorites = listingConfig.getJSONObject("favorites");
        }
        if (listingConfig.has("settings")) {
            settings = listingConfig.getJSONObject("settings");
        }
        if (listingConfig.has("messages")) {
            messages = listingConfig.getJSONObject("messages");
        }
        if (listingConfig.has("details")) {
            details = listingConfig.getJSONObject("details");
        }

        if (listingConfig.has("map")) {
            map = listingConfig.getJSONObject("map");
        }
    }


    /**
     * Each section is a presence byte followed, when non-zero, by its JSON string, in the same
     * order as writeToParcel. If one string fails to parse, the remaining sections are not read
     * and stay null.
     */
    protected BrandingCompliance(Parcel in) {
        try {
            dashboard = in.readByte() == 0 ? null : new JSONObject(in.readString());
            search = in.readByte() == 0 ? null : new JSONObject(in.readString());
            searches = in.readByte() == 0 ? null : new JSONObject(in.readString());
            favorites = in.readByte() == 0 ? null : new JSONObject(in.readString());
            settings = in.readByte() == 0 ? null : new JSONObject(in.readString());
            messages = in.readByte() == 0 ? null : new JSONObject(in.readString());
            details = in.readByte() == 0 ? null : new JSONObject(in.readString());
            map = in.readByte() == 0 ? null : new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getDashboard() {
        return dashboard;
    }

    public JSONObject getSearch() {
        return search;
    }

    public JSONObject getSearches() {
        return searches;
    }

    public JSONObject getFavorites() {
        return favorites;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public JSONObject getDetails() {
        return details;
    }

    public JSONObject getMap() {
        return map;
    }

    public static final Creator<BrandingCompliance> CREATOR = new Creator<BrandingCompliance>() {
        @Override
        public BrandingCompliance createFromParcel(Parcel in) {
            return new BrandingCompliance(in);
        }

        @Override
        public BrandingCompliance[] newArray(int size) {
            return new BrandingCompliance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order dashboard, search, searches, favorites, settings, messages, details, map must
     * match the parcel constructor; a null section writes only a 0 byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dashboard == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(dashboard.toString());
        }
        if (search == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(search.toString());
        }

        if (searches == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(searches.toString());
        }

        if (favorites == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(favorites.toString());
        }

        if (settings == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(settings.toString());
        }

        if (messages == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(messages.toString());
        }

        if (details == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(details.toString());
        }

        if (map == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeString(map.toString());
        }
    }


    /**
     * Colors are applied after the view is built and bound, so the recursive setters reach every
     * child the builder created. Reflection and JSON errors from building or binding are passed on
     * to the caller.
     */
    public static ViewGroup createBrandingView(Context context, JSONObject compliance, Style style, InfoAgent info, Listing listing) throws JSONException, NoSuchFieldException, IllegalAccessException{
        ViewBuilderManager manager = new ViewBuilderManager(style, compliance);
        ViewGroup brandingView = manager.buildViewWithConfig(context);
        ViewBuilderManager.executeDataBinding(brandingView, info, listing);

        StyleListingResults styleListingResults = style.getListingResults();
        // Without listing-results style, or with a null color, the view keeps the colors the
        // builder gave it.
        if(styleListingResults != null) {
            Integer colorBg = styleListingResults.getComplianceBackgroundColor();
            Integer colorText = styleListingResults.getComplianceTextColor();

            if(colorBg != null) Style.recursiveSetBackgroundColor(brandingView, colorBg);
            if(colorText != null) Style.recursiveSetTextColor(brandingView, colorText);
        }
        return brandingView;
    }

    /**
     * Same as the full overload, with a null listing passed to data binding.
     */
    public static ViewGroup createBrandingView(Context context, JSONObject compliance, Style style, InfoAgent info) throws JSONException, NoSuchFieldException, IllegalAccessException{
        return BrandingCompliance.createBrandingView(context, compliance, style, info, null);
    }
}
