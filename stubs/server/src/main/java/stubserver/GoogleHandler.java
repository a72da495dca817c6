// Part of the stand-in of the app's API server: the Google Maps web calls the app makes
// (google/GoogleAPIRequest), answered from the gazetteer (data/gazetteer.json) under
// /api/v1/google/. Point the app at them with -Drew.google.base=http://127.0.0.1:PORT/api/v1/google/
//   maps/api/geocode/json?latlng=LAT,LNG      reverse geocoding (agent location search)
//   maps/api/geocode/json?address=TEXT        forward geocoding (a picked city)
//   maps/api/place/autocomplete/json?input=   city suggestions
// Replies take Google's shape: HTTP 200 with a "status" of OK, ZERO_RESULTS or INVALID_REQUEST.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

/**
 * Answers Google geocode and place-autocomplete requests from the gazetteer, in the JSON shape
 * Google uses: a results or predictions list alongside a status string.
 */
final class GoogleHandler {

    static final String PREFIX = "google/";
    private static final int MAX_PREDICTIONS = 5;

    private final Gazetteer gazetteer;

    GoogleHandler(Gazetteer gazetteer) {
        this.gazetteer = gazetteer;
    }

    void register(Router router) {
        // No key parameter is read, so requests without one succeed here, unlike Google, which
        // answers REQUEST_DENIED.
        router.add("GET", PREFIX + "maps/api/geocode/json", Router.Access.PUBLIC, this::geocode);
        router.add("GET", PREFIX + "maps/api/place/autocomplete/json", Router.Access.PUBLIC, this::autocomplete);
    }

    /**
     * latlng=LAT,LNG: the city at the point (if any), its state and its country, most precise
     * first. address=TEXT: the one place the text names.
     */
    private Reply geocode(Call call) {
        String latLng = call.query("latlng");
        String address = call.query("address");
        JsonArray results = new JsonArray();
        if (latLng != null) {
            String[] parts = latLng.split(",");
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
            } catch (RuntimeException e) {
                return status("INVALID_REQUEST", "results", results);
            }
            // Only the city, state and country at the point are returned, with no street-level
            // results, unlike Google's reverse geocoding.
            for (Gazetteer.Place place : gazetteer.at(lat, lng)) {
                results.add(result(place));
            }
        } else if (address != null && !address.trim().isEmpty()) {
            Gazetteer.Place place = gazetteer.named(address);
            if (place != null) {
                results.add(result(place));
            }
        } else {
            return status("INVALID_REQUEST", "results", results);
        }
        return status(results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /** input=TEXT (types=(cities)): cities whose name or a word of it starts with the text. */
    private Reply autocomplete(Call call) {
        String input = call.query("input");
        JsonArray predictions = new JsonArray();
        if (input == null || input.trim().isEmpty()) {
            return status("INVALID_REQUEST", "predictions", predictions);
        }
        // Only cities are matched, and any types, location or session token parameters are
        // ignored, whereas Google honours them.
        List<Gazetteer.Place> cities = gazetteer.citiesStartingWith(input);
        for (Gazetteer.Place city : cities.subList(0, Math.min(MAX_PREDICTIONS, cities.size()))) {
            predictions.add(prediction(city, input.trim()));
        }
        return status(predictions.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    private static Reply status(String status, String listKey, JsonArray list) {
        JsonObject reply = new JsonObject();
        reply.add(listKey, list);
        reply.addProperty("status", status);
        return Reply.json(reply);
    }

    private static JsonObject result(Gazetteer.Place place) {
        JsonArray components = new JsonArray();
        if ("city".equals(place.kind)) {
            components.add(component(place.name, place.name, "locality"));
            if (place.county != null) {
                components.add(component(place.county, place.county, "administrative_area_level_2"));
            }
        }
        Gazetteer.Place state = "state".equals(place.kind) ? place : place.state;
        if (state != null) {
            components.add(component(state.name, state.code, "administrative_area_level_1"));
        }
        Gazetteer.Place country = "country".equals(place.kind) ? place : place.country;
        components.add(component(country.name, country.code, "country"));

        JsonObject geometry = new JsonObject();
        geometry.add("location", latLng(place.lat, place.lng));
        geometry.addProperty("location_type", "APPROXIMATE");
        JsonObject viewport = new JsonObject();
        viewport.add("northeast", latLng(place.viewport[2], place.viewport[3]));
        viewport.add("southwest", latLng(place.viewport[0], place.viewport[1]));
        geometry.add("viewport", viewport);
        geometry.add("bounds", viewport.deepCopy());

        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("formatted_address", place.formattedAddress());
        result.add("geometry", geometry);
        result.addProperty("place_id", place.placeId());
        result.add("types", types(googleType(place.kind)));
        return result;
    }

    private static JsonObject prediction(Gazetteer.Place city, String input) {
        String description = city.formattedAddress();
        JsonArray matched = new JsonArray();
        int at = description.toLowerCase(Locale.ROOT).indexOf(input.toLowerCase(Locale.ROOT));
        if (at >= 0) {
            JsonObject match = new JsonObject();
            match.addProperty("length", input.length());
            match.addProperty("offset", at);
            matched.add(match);
        }
        JsonArray terms = new JsonArray();
        int offset = 0;
        for (String term : description.split(", ")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("offset", offset);
            entry.addProperty("value", term);
            terms.add(entry);
            offset += term.length() + 2;
        }
        JsonObject formatting = new JsonObject();
        formatting.addProperty("main_text", city.name);
        formatting.addProperty("secondary_text", description.substring(city.name.length() + 2));

        JsonObject prediction = new JsonObject();
        prediction.addProperty("description", description);
        prediction.add("matched_substrings", matched);
        prediction.addProperty("place_id", city.placeId());
        prediction.add("structured_formatting", formatting);
        prediction.add("terms", terms);
        prediction.add("types", types("locality", "geocode"));
        return prediction;
    }

    private static String googleType(String kind) {
        switch (kind) {
            case "city":
                return "locality";
            case "state":
                return "administrative_area_level_1";
            default:
                return "country";
        }
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        component.add("types", types(type));
        return component;
    }

    private static JsonArray types(String... types) {
        JsonArray array = new JsonArray();
        for (String type : types) {
            array.add(type);
        }
        array.add("political");
        return array;
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        return point;
    }
}
