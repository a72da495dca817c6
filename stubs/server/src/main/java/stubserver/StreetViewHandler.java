// Stand-in of the app's API server for local runs and tests: the Google Street View metadata call
// the listing details make (google/streetview/GoogleStreetViewService), under the same Google
// base path as GoogleHandler (-Drew.google.base=http://127.0.0.1:PORT/api/v1/google/).
//   maps/api/streetview/metadata?location=TEXT or LAT,LNG&key=KEY
// The place is a listing of data/listings.json, named as the app names it (its location and
// state, e.g. "4180 NW Everett St #261, Portland, OR"), by its formatted address, or by
// coordinates within 50 m of it; its "street_view" flag says whether imagery exists there.
// Replies take Google's shape: HTTP 200 with a "status" of OK, ZERO_RESULTS, NOT_FOUND,
// INVALID_REQUEST or REQUEST_DENIED.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Locale;

final class StreetViewHandler {

    private static final double NEAR_MILES = 50 / 1609.344;

    private final Listings listings;

    StreetViewHandler(Listings listings) {
        this.listings = listings;
    }

    void register(Router router) {
        router.add("GET", GoogleHandler.PREFIX + "maps/api/streetview/metadata", Router.Access.PUBLIC, this::metadata);
    }

    /**
     * OK with the panorama's location (the listing's coordinates), pano_id, date and copyright
     * for a listing with imagery; ZERO_RESULTS for one without; NOT_FOUND for a place that is no
     * listing; REQUEST_DENIED without a key; INVALID_REQUEST without a location.
     */
    private Reply metadata(Call call) {
        String key = call.query("key");
        String location = call.query("location");
        if (key == null || key.trim().isEmpty()) {
            return status("REQUEST_DENIED");
        }
        if (location == null || location.trim().isEmpty()) {
            return status("INVALID_REQUEST");
        }
        JsonObject listing = find(location.trim());
        if (listing == null) {
            return status("NOT_FOUND");
        }
        if (!Json.bool(listing, "street_view", false)) {
            return status("ZERO_RESULTS");
        }
        JsonObject point = new JsonObject();
        point.addProperty("lat", Listings.lat(listing));
        point.addProperty("lng", Listings.lng(listing));
        JsonObject reply = statusObject("OK");
        reply.addProperty("copyright", "Stand-in imagery");
        reply.addProperty("date", Json.string(listing, "ListingDate", "").replaceFirst("-\\d\\d$", ""));
        reply.add("location", point);
        reply.addProperty("pano_id", "pano-" + Json.string(listing, "ListingMLS"));
        return Reply.json(reply);
    }

    private JsonObject find(String location) {
        String wanted = normal(location);
        for (JsonObject listing : listings.all()) {
            String named = normal(Json.string(listing, "location", "") + ", " + Json.string(listing, "AddressState", ""));
            if (wanted.equals(named) || wanted.equals(normal(Json.string(listing, "FormattedAddress", "")))) {
                return listing;
            }
        }
        String[] parts = location.split(",");
        if (parts.length == 2) {
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                JsonObject nearest = null;
                double best = NEAR_MILES;
                for (JsonObject listing : listings.all()) {
                    double distance = Listings.miles(lat, lng, Listings.lat(listing), Listings.lng(listing));
                    if (distance <= best) {
                        best = distance;
                        nearest = listing;
                    }
                }
                return nearest;
            } catch (NumberFormatException ignored) {
                // Not coordinates: no listing of that name.
            }
        }
        return null;
    }

    private static String normal(String text) {
        return text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    private static JsonObject statusObject(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    private static Reply status(String status) {
        return Reply.json(statusObject(status));
    }
}
