/*
 * Serves as the base for every map search area and as the factory that rebuilds shapes from JSON.
 * Subclasses set shapeType, may set bounds, and supply toQueryMap. The base writes the type name
 * and bounds to a Parcel first; subclasses append their own fields and must read them back in the
 * same order. buildSearchShape reads values in the formats toQueryMap emits, keyed without the
 * map[...] wrapper. buildMapSearchShape reads objects keyed by the shapes' field names. Both fall
 * back to UndefinedShape.
 */
package com.galterix.rewandroid.model.search.dynamic_search.shape;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchShape implements Parcelable {
    /**
     * Constant names are written into Parcels as strings and read back through valueOf, so a name
     * read back must match a constant or valueOf throws IllegalArgumentException.
     */
    public static enum ShapeType {
        CURRENT_LOCATION, RADIUS, POLYGON, MAP_BOUNDS, UNDEFINED
    }

    private ShapeType shapeType = ShapeType.UNDEFINED;

    /**
     * MapBounds stores its rectangle here; other shapes leave it null. It still takes part in
     * equals, hashCode and parceling for every shape.
     */
    protected LatLngBounds bounds = null;
    /**
     * Key fragments that subclasses wrap as map[latitude] and map[longitude] for the center
     * coordinates.
     */
    protected final String MAP_LATITUDE = "latitude";
    protected final String MAP_LONGITUDE = "longitude";

    public SearchShape() {
        this.setShapeType(ShapeType.UNDEFINED);
    }

    /**
     * Reads the type name and then the bounds, matching writeToParcel; subclass Parcel
     * constructors continue reading after this.
     */
    public SearchShape(Parcel in) {
        this.shapeType = ShapeType.valueOf(in.readString());
        this.bounds = in.readParcelable(LatLngBounds.class.getClassLoader());
    }

    /**
     * Abstract method to be implemented by all child classes. Should convert the shape into key/value
     * pairs to send to the API for querying.
     * @return the query parameters describing this shape
     */
    public abstract HashMap<String, String> toQueryMap();

    public ShapeType getShapeType() {
        return this.shapeType;
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public LatLngBounds getBounds() {
        return this.bounds;
    }

    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a CurrentLocationShape never equals a RadiusShape with
        // the same center and distance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SearchShape that = (SearchShape) o;

        if (shapeType != that.shapeType) {
            return false;
        }
        return bounds != null ? bounds.equals(that.bounds) : that.bounds == null;
    }

    @Override
    public int hashCode() {
        int result = shapeType.hashCode();
        result = 31 * result + (bounds != null ? bounds.hashCode() : 0);
        return result;
    }

    /**
     * True only when the key is exactly "map" and its value is a JSON object, which is the input
     * form buildMapSearchShape expects.
     */
    public static boolean isMapCriteria(String mapKey, JsonElement mapVal) {
        return mapKey.equals("map") && mapVal.isJsonObject();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shapeType.name());
        dest.writeParcelable(this.bounds, flags);
    }

    /**
     * Serializes this shape with Gson under the "search_shape" key.
     * @return A JSON object containing the saved shape.
     * @throws JSONException if the value cannot be stored in the JSON object
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject searchShapeObject = new JSONObject();

        Gson shapeGson = new Gson();

        // Gson serializes the runtime class's instance fields, subclass fields included. The
        // result is stored as a JSON string value, not as a nested object, so a reader must parse
        // it a second time.
        String shapeJSON = shapeGson.toJson(this);
        searchShapeObject.put("search_shape", shapeJSON);

        return searchShapeObject;
    }

    /**
     * Tries radius, then polygon, then bounds, and returns the first that matches. The keys mirror
     * the shape classes' field names, with each point as an object holding latitude and longitude.
     * A radiusCenter with an empty latitude or longitude gives a RadiusShape with a null center. A
     * bounds object missing either corner falls through to UndefinedShape.
     */
    public static SearchShape buildMapSearchShape(JsonObject mapParameter) {
        if (mapParameter.has("radiusCenter") && !mapParameter.get("radiusCenter").isJsonNull()) {
            JsonObject radiusCenterObject = mapParameter.getAsJsonObject("radiusCenter");
            Double radiusDistance = 0.0;
            // Read whenever radiusCenter is present; getAsString accepts either a JSON number or a
            // quoted number.
            radiusDistance = Double.parseDouble(mapParameter.getAsJsonPrimitive("radiusDistance").getAsString());
            if (!radiusCenterObject.isJsonNull()) {
                String latitude = radiusCenterObject.get("latitude").getAsString();
                String longitude = radiusCenterObject.get("longitude").getAsString();
                LatLng radiusCenter = null;
                if (latitude.isEmpty() || longitude.isEmpty()) {
                    radiusCenter = null;
                } else {
                    radiusCenter = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                }
                return new RadiusShape(radiusCenter, radiusDistance);
            }
        }
        if (mapParameter.has("polygonPoints") && !mapParameter.get("polygonPoints").isJsonNull()) {
            JsonArray polygonPointsArray = mapParameter.getAsJsonArray("polygonPoints");
            if (polygonPointsArray.isJsonArray()) {
                List<LatLng> points = new ArrayList<>();
                for (JsonElement e : polygonPointsArray) {
                    // Each element must be an object with latitude and longitude. The points go
                    // through PolygonShape's constructor, which closes the ring and computes the
                    // center.
                    JsonObject o = e.getAsJsonObject();
                    String latitude = o.get("latitude").getAsString();
                    String longitude = o.get("longitude").getAsString();
                    LatLng p = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    points.add(p);
                }
                return new PolygonShape(points);
            }
        }
        if (mapParameter.has("bounds") && !mapParameter.get("bounds").isJsonNull()) {
            JsonObject boundsObject = mapParameter.getAsJsonObject("bounds");
            if (!boundsObject.isJsonNull()) {
                LatLng northeast = null;
                // getAsJsonObject returns null for an absent key, which leaves that corner null.
                JsonObject northeastObject = boundsObject.getAsJsonObject("northeast");
                if (northeastObject != null) {
                    northeast = new LatLng(Double.parseDouble(northeastObject.get("latitude").getAsString()),
                            Double.parseDouble(northeastObject.get("longitude").getAsString()));
                }

                LatLng southwest = null;
                JsonObject southwestObject = boundsObject.getAsJsonObject("southwest");
                if (southwestObject != null) {
                    southwest = new LatLng(Double.parseDouble(southwestObject.get("latitude").getAsString()),
                            Double.parseDouble(southwestObject.get("longitude").getAsString()));
                }

                if (northeast != null && southwest != null) {
                    LatLngBounds bounds = new LatLngBounds(southwest, northeast);
                    return new MapBounds(bounds);
                }
            }
        }
        return new UndefinedShape();
    }

    /**
     * Uses the same precedence as buildMapSearchShape: radius, then polygon, then a true bounds
     * flag. An empty radius or polygon string is skipped in favor of the next check.
     */
    public static SearchShape buildSearchShape(JsonObject jsonParameters) {
        // Check for shape of search by each of the prop names

        if (jsonParameters.has("radius") && !jsonParameters.get("radius").isJsonNull()) {
            String radiusSearch = jsonParameters.get("radius").getAsString();
            if (!radiusSearch.isEmpty()) {
                // "[\"40.0,-74.0,1.5\"]" trims to "40.0,-74.0,1.5". Fewer than two parts leave the
                // center null and fewer than three leave the distance at 0.0; either way the
                // RadiusShape's toQueryMap is empty.
                radiusSearch = trimMapSearchParams(radiusSearch);
                String[] parts = radiusSearch.split(",");
                LatLng radiusCenter = null;
                if (parts.length >= 2) {
                    radiusCenter = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                }
                Double radiusDistance = 0.0;
                if (parts.length >= 3) {
                    radiusDistance = Double.parseDouble(parts[2]);
                }
                return new RadiusShape(radiusCenter, radiusDistance);
            }
        }
        if (jsonParameters.has("polygon") && !jsonParameters.get("polygon").isJsonNull()) {
            String polygonSearch = jsonParameters.get("polygon").getAsString();
            if (!polygonSearch.isEmpty()) {
                // Trim the brackets off the ends of the string
                polygonSearch = trimMapSearchParams(polygonSearch);
                List<LatLng> pointsList = new ArrayList<>();
                // "1.0 2.0,3.0 4.0" splits on commas into pairs, then each pair splits into
                // latitude and longitude on a single space.
                String[] latLngPairs = polygonSearch.split(",");
                for (String pair : latLngPairs) {
                    String[] latLng = pair.split(" ");
                    LatLng point = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                    pointsList.add(point);
                }
                return new PolygonShape(pointsList);
            }

        }
        if (jsonParameters.has("bounds") && jsonParameters.get("bounds").isJsonPrimitive()) {
            JsonPrimitive boundsCheck = jsonParameters.get("bounds").getAsJsonPrimitive();
            boolean constructBounds = false;
            // The flag may be boolean true or the strings "1" or "true". Anything else, including
            // the number 1, skips the bounds check.
            if (boundsCheck.isBoolean() && boundsCheck.getAsBoolean()) {
                constructBounds = true;
            } else if (boundsCheck.isString() && (boundsCheck.getAsString().equals("1") || boundsCheck.getAsString().equals("true"))) {
                constructBounds = true;
            }

            if (constructBounds) {
                LatLng northeast = null;
                if (jsonParameters.has("ne")) {
                    // Each corner arrives as a "lat,lng" string, the format MapBounds writes under
                    // map[ne] and map[sw].
                    String northeastString = jsonParameters.get("ne").getAsString();
                    String[] parts = northeastString.split(",");
                    northeast = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                }

                LatLng southwest = null;
                if (jsonParameters.has("sw")) {
                    String southwestString = jsonParameters.get("sw").getAsString();
                    String[] parts = southwestString.split(",");
                    southwest = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                }

                // Both corners are required; if either is missing, the method falls through to
                // UndefinedShape.
                if (northeast != null && southwest != null) {
                    LatLngBounds mapBounds = new LatLngBounds(southwest, northeast);
                    return new MapBounds(mapBounds);
                }
            }
        }

        return new UndefinedShape();
    }

    // Drops the two leading and two trailing characters that wrap map parameters (e.g. [\" and \"]).
    private static String trimMapSearchParams(String mapParam) {
        // Needs at least four characters, or substring throws StringIndexOutOfBoundsException. The
        // characters are not checked, so any two are removed from each end.
        mapParam = mapParam.substring(2);
        mapParam = mapParam.substring(0, mapParam.length() - 2);
        return mapParam;
    }
}
