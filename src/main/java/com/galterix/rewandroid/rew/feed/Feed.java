/*
 * Holds a listing feed's configuration, built from the app's config JSON by initFeed and passed
 * between components as a Parcelable. The configuration covers the map center and bounds, locale,
 * location fields, subtypes, search panels, a date field for sorting and seven optional compliance
 * sections. initFeed deserialises the "feed" value through Util.jsonToJava, then adds the mock
 * image URL and the compliance sections from sibling keys. The Parcel constructor and
 * writeToParcel must list fields in the same order, because the parcel is read back by position.
 */
package com.galterix.rewandroid.rew.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.galterix.rewandroid.model.search.dynamic_search.SortParameters;
import com.galterix.rewandroid.rew.compliance.BrandingCompliance;
import com.galterix.rewandroid.rew.compliance.DetailsCompliance;
import com.galterix.rewandroid.rew.compliance.FavoritesCompliance;
import com.galterix.rewandroid.rew.compliance.MapCompliance;
import com.galterix.rewandroid.rew.compliance.ResultsCompliance;
import com.galterix.rewandroid.rew.compliance.SearchesCompliance;
import com.galterix.rewandroid.rew.compliance.eula.EULACompliance;
import com.galterix.rewandroid.rew.feed.subtype.FeedSubtype;
import com.galterix.rewandroid.rew.search_panel.config.SearchPanelConfig;
import com.galterix.rewandroid.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed implements Parcelable {

    private FeedMapCenter center;
    private String name;
    private FeedMapBounds bounds;
    private String locale;
    private String[] placeFields;
    private String dateField;
    /**
     * Set only by initFeed from mock_data and not written to the parcel, so a Feed restored from a
     * parcel has it null.
     */
    private String mockEmptyListingImageUrl;

    private ArrayList<FeedSubtype> subtypes = new ArrayList<>();
    private ArrayList<LocationField> locationFields = new ArrayList<>();

    private ResultsCompliance resultsCompliance;
    private DetailsCompliance detailsCompliance;
    private BrandingCompliance brandingCompliance;
    private MapCompliance mapCompliance;
    private EULACompliance eulaCompliance;
    private SearchesCompliance searchesCompliance;
    private FavoritesCompliance favoritesCompliance;

    /**
     * The lists start non-null so readTypedList can fill them in place when unparcelling.
     */
    public ArrayList<SearchPanelConfig> searchPanels = new ArrayList<>();

    protected Feed(Parcel in) throws JSONException {
        in.readTypedList(searchPanels, SearchPanelConfig.CREATOR);
        in.readTypedList(subtypes, FeedSubtype.CREATOR);
        // center and bounds go through writeValue/readValue, which record the class so the given
        // class loader can rebuild them. A null is written and read back as null.
        center = (FeedMapCenter) in.readValue(FeedMapCenter.class.getClassLoader());
        name = in.readString();
        bounds = (FeedMapBounds) in.readValue(FeedMapBounds.class.getClassLoader());
        locale = in.readString();
        placeFields = in.createStringArray();
        in.readTypedList(locationFields, LocationField.CREATOR);
        dateField = in.readString();
        // Compliance sections may be null; writeParcelable records a null and readParcelable
        // returns it, so absent sections survive the round trip.
        resultsCompliance = in.readParcelable(ResultsCompliance.class.getClassLoader());
        detailsCompliance = in.readParcelable(DetailsCompliance.class.getClassLoader());
        brandingCompliance = in.readParcelable(BrandingCompliance.class.getClassLoader());
        mapCompliance = in.readParcelable(MapCompliance.class.getClassLoader());
        eulaCompliance = in.readParcelable(EULACompliance.class.getClassLoader());
        searchesCompliance = in.readParcelable(SearchesCompliance.class.getClassLoader());
        favoritesCompliance = in.readParcelable(FavoritesCompliance.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(searchPanels);
        dest.writeTypedList(subtypes);
        dest.writeValue(center);
        dest.writeString(name);
        dest.writeValue(bounds);
        dest.writeString(locale);
        dest.writeStringArray(placeFields);
        dest.writeTypedList(locationFields);
        dest.writeString(dateField);
        dest.writeParcelable(resultsCompliance, flags);
        dest.writeParcelable(detailsCompliance, flags);
        dest.writeParcelable(brandingCompliance, flags);
        dest.writeParcelable(mapCompliance, flags);
        dest.writeParcelable(eulaCompliance, flags);
        dest.writeParcelable(searchesCompliance, flags);
        dest.writeParcelable(favoritesCompliance, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            // The constructor declares JSONException, so on failure the creator logs it and
            // returns null instead of a Feed. Code that unparcels a Feed must allow a null result.
            try {
                return new Feed(in);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    /**
     * isNull is true both for a missing key and for an explicit JSON null, and either case sets
     * that section to null, replacing any earlier value. Present sections are parsed by type: map
     * and eula through Util.jsonToJava on their string form, the rest through constructors taking
     * the JSON object. A present value of the wrong shape throws JSONException out of this method.
     */
    public void setCompliance(JSONObject complianceJson) throws JSONException {
        this.resultsCompliance = complianceJson.isNull("results")
                ? null : new ResultsCompliance(complianceJson.getJSONObject("results"));
        this.detailsCompliance = complianceJson.isNull("details")
                ? null : new DetailsCompliance(complianceJson.getJSONObject("details"));
        this.brandingCompliance = complianceJson.isNull("branding")
                ? null : new BrandingCompliance(complianceJson.getJSONObject("branding"));
        this.mapCompliance = complianceJson.isNull("map")
                ? null : (MapCompliance) Util.jsonToJava(complianceJson.getString("map"), MapCompliance.class);
        this.eulaCompliance = complianceJson.isNull("eula")
                ? null : (EULACompliance) Util.jsonToJava(complianceJson.getString("eula"), EULACompliance.class);
        this.searchesCompliance = complianceJson.isNull("searches")
                ? null : new SearchesCompliance(complianceJson.getJSONObject("searches"));
        this.favoritesCompliance = complianceJson.isNull("favorites")
                ? null : new FavoritesCompliance(complianceJson.getJSONObject("favorites"));
    }

    public void setMockEmptyListingImageUrl(String mockEmptyListingImageUrl) {
        this.mockEmptyListingImageUrl = mockEmptyListingImageUrl;
    }

    public String getMockEmptyListingImageUrl() {
        return this.mockEmptyListingImageUrl;
    }

    public ResultsCompliance getResultsCompliance() {
        return this.resultsCompliance;
    }

    public DetailsCompliance getDetailsCompliance() {
        return this.detailsCompliance;
    }

    public BrandingCompliance getBrandingCompliance() {
        return this.brandingCompliance;
    }

    public MapCompliance getMapCompliance() {
        return this.mapCompliance;
    }

    public EULACompliance getEulaCompliance() {
        return this.eulaCompliance;
    }

    /**
     * Leaves the zero-coordinate fallback to FeedMapCenter; center must be set before this is
     * called.
     */
    public LatLng getCenter() {
        return this.center.getLatLng();
    }

    public String getLocale() {
        return this.locale;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<LocationField> getLocationFields() {
        return this.locationFields;
    }

    public SearchesCompliance getSearchesCompliance() {
        return this.searchesCompliance;
    }

    /**
     * Returns an empty list when no date field is configured. Otherwise it returns two options on
     * that field: newest first (DESC), then oldest first (ASC).
     */
    public ArrayList<SortParameters> getDateSortOptions() {
        ArrayList<SortParameters> sortOptions = new ArrayList<>();

        if (this.dateField != null) {
            sortOptions.add(new SortParameters("Date - Newest First", this.dateField, SortParameters.SortDirection.DESC));
            sortOptions.add(new SortParameters("Date - Oldest First", this.dateField, SortParameters.SortDirection.ASC));
        }

        return sortOptions;
    }

    /**
     * Returns null when configData has no "feed" key, so callers must check the result before use.
     */
    public static Feed initFeed(JSONObject configData) throws JSONException {
        if (configData.has("feed")) {
            Feed feed = (Feed) Util.jsonToJava(configData.getString("feed"), Feed.class);

            // has alone would accept an explicit null, so isNull is also checked before Gson
            // parses mock_data as a map.
            if (configData.has("mock_data") && !configData.isNull("mock_data")) {
                HashMap<String, Object> map = new Gson().fromJson(configData.getString("mock_data"), new HashMap<String, Object>().getClass());
                // mock_data must contain empty_listing_image_url. The value is stored in its
                // toString form, so a non-string JSON value becomes its text.
                feed.setMockEmptyListingImageUrl(map.get("empty_listing_image_url").toString());
            }

            // Compliance is optional and is applied only after the feed object has been built from
            // its JSON.
            if (configData.has("compliance")) {
                feed.setCompliance(configData.getJSONObject("compliance"));
            }

            return feed;
        }
        return null;
    }
}
