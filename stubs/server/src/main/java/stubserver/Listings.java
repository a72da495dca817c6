// Stand-in of the app's API server for local runs and tests: the listings of the feed area
// (src/main/resources/data/listings.json), read once at start, and the rules that pick, order and
// shape them for a search: criteria, map shapes (radius, polygon, bounds) and sort orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class Listings {

    /** Mean earth radius in miles, for radius searches (the app sends miles). */
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final List<JsonObject> all = new ArrayList<>();

    Listings() {
        try (InputStream in = Listings.class.getResourceAsStream("/data/listings.json")) {
            if (in == null) {
                throw new IllegalStateException("Missing data file data/listings.json");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (JsonElement listing : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("listings")) {
                    all.add(listing.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every listing record, as stored (with its "details" block). */
    public List<JsonObject> all() {
        return Collections.unmodifiableList(all);
    }

    /** The listing with this MLS number (and type, when given), or null. */
    public JsonObject byMls(String mls, String type) {
        for (JsonObject listing : all) {
            if (listing.get("ListingMLS").getAsString().equals(mls)
                    && (type == null || type.isEmpty() || type.equalsIgnoreCase(Json.string(listing, "ListingType")))) {
                return listing;
            }
        }
        return null;
    }

    /**
     * A search row (ListingResult) for the record: its fields without the details block and the
     * photo list, with ListingDOM (days since ListingDate) added and ${base} filled in.
     */
    public static JsonObject resultRow(JsonObject listing, String baseUrl) {
        JsonObject row = DataStore.expand(listing, baseUrl).getAsJsonObject();
        row.remove("details");
        row.remove("photos");
        row.addProperty("ListingDOM", daysOnMarket(listing));
        return row;
    }

    /** Days since the listing date; 0 for a listing without one. */
    static long daysOnMarket(JsonObject listing) {
        try {
            LocalDate listed = LocalDate.parse(Json.string(listing, "ListingDate", ""));
            return Math.max(0, ChronoUnit.DAYS.between(listed, LocalDate.now()));
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Criteria

    /**
     * The test a listing must pass for one criterion, keyed as the refine form and the feed's
     * search panels and location fields name them (several values of one key: any may match).
     * Returns null for a key this server does not search by.
     */
    static Predicate<JsonObject> criterion(String key, List<String> values) {
        switch (key) {
            case "minimum_price":     return l -> number(l, "ListingPrice") >= amount(values);
            case "maximum_price":     return l -> number(l, "ListingPrice") <= amount(values);
            case "minimum_bedrooms":  return l -> number(l, "NumberOfBedrooms") >= amount(values);
            case "maximum_bedrooms":  return l -> number(l, "NumberOfBedrooms") <= amount(values);
            case "minimum_bathrooms": return l -> number(l, "NumberOfBathrooms") >= amount(values);
            case "maximum_bathrooms": return l -> number(l, "NumberOfBathrooms") <= amount(values);
            case "minimum_sqft":      return l -> number(l, "NumberOfSqFt") >= amount(values);
            case "maximum_sqft":      return l -> number(l, "NumberOfSqFt") <= amount(values);
            case "minimum_acres":     return l -> number(l, "NumberOfAcres") >= amount(values);
            case "maximum_acres":     return l -> number(l, "NumberOfAcres") <= amount(values);
            case "search_type":       return l -> anyEquals(values, Json.string(l, "ListingType"));
            case "search_subtype":    return l -> anyEquals(values, Json.string(l, "ListingSubType"));
            case "search_city":       return l -> anyEquals(values, Json.string(l, "AddressCity"));
            case "search_subdivision": return l -> anyEquals(values, Json.string(l, "AddressSubdivision"));
            case "search_zip":        return l -> anyEquals(values, Json.string(l, "AddressZipCode"));
            case "search_mls":        return l -> anyEquals(values, Json.string(l, "ListingMLS"));
            case "search_location":   return l -> anyContained(values, Json.string(l, "AddressCity"),
                    Json.string(l, "AddressSubdivision"), Json.string(l, "AddressZipCode"), Json.string(l, "Address"));
            default:                  return null;
        }
    }

    /** The first value as a number, ignoring "$", "," and other non-numeric marks. */
    private static double amount(List<String> values) {
        String digits = values.get(0).replaceAll("[^0-9.\\-]", "");
        if (digits.isEmpty()) {
            throw new ApiException(400, "Not a number: " + values.get(0));
        }
        return Double.parseDouble(digits);
    }

    private static double number(JsonObject listing, String field) {
        String value = Json.string(listing, field);
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static boolean anyEquals(List<String> values, String field) {
        for (String value : values) {
            if (field != null && value.trim().equalsIgnoreCase(field)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyContained(List<String> values, String... fields) {
        for (String value : values) {
            String needle = value.trim().toLowerCase(Locale.ROOT);
            for (String field : fields) {
                if (field != null && field.toLowerCase(Locale.ROOT).contains(needle)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Map shapes, in the formats of the app's SearchShape.toQueryMap

    /** map[radius] = ["lat,lng,miles"]: within that many miles of the centre (great circle). */
    static Predicate<JsonObject> radius(String value) {
        double[] parts = numbers(unwrap(value).split(","), 3, "map[radius]");
        return l -> miles(parts[0], parts[1], lat(l), lng(l)) <= parts[2];
    }

    /** map[polygon] = ["lat lng,lat lng,..."]: inside the ring (even-odd rule). */
    static Predicate<JsonObject> polygon(String value) {
        String[] pairs = unwrap(value).split(",");
        if (pairs.length < 3) {
            throw new ApiException(400, "map[polygon] needs at least three points");
        }
        double[][] ring = new double[pairs.length][];
        for (int i = 0; i < pairs.length; i++) {
            ring[i] = numbers(pairs[i].trim().split("\\s+"), 2, "map[polygon]");
        }
        return l -> inside(ring, lat(l), lng(l));
    }

    /** map[bounds]=true with map[ne], map[sw] = "lat,lng": inside the box. */
    static Predicate<JsonObject> bounds(String ne, String sw) {
        if (ne == null || sw == null) {
            throw new ApiException(400, "map[bounds] needs map[ne] and map[sw]");
        }
        double[] northEast = numbers(ne.split(","), 2, "map[ne]");
        double[] southWest = numbers(sw.split(","), 2, "map[sw]");
        return l -> lat(l) <= northEast[0] && lat(l) >= southWest[0]
                && lng(l) <= northEast[1] && lng(l) >= southWest[1];
    }

    /** Drops the [" and "] the app wraps radius and polygon values in. */
    private static String unwrap(String value) {
        String trimmed = value.trim();
        if (trimmed.startsWith("[")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.endsWith("]")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed.replace("\"", "").trim();
    }

    private static double[] numbers(String[] parts, int count, String what) {
        if (parts.length != count) {
            throw new ApiException(400, "Malformed " + what);
        }
        double[] out = new double[count];
        try {
            for (int i = 0; i < count; i++) {
                out[i] = Double.parseDouble(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Malformed " + what);
        }
        return out;
    }

    static double lat(JsonObject listing) {
        return Double.parseDouble(listing.get("Latitude").getAsString());
    }

    static double lng(JsonObject listing) {
        return Double.parseDouble(listing.get("Longitude").getAsString());
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }

    private static boolean inside(double[][] ring, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            double latI = ring[i][0], lngI = ring[i][1], latJ = ring[j][0], lngJ = ring[j][1];
            if ((latI > lat) != (latJ > lat) && lng < (lngJ - lngI) * (lat - latI) / (latJ - latI) + lngI) {
                in = !in;
            }
        }
        return in;
    }

    // ---------------------------------------------------------------------------------------
    // Sort orders

    /**
     * The order for a sort field and direction, as the app sends them (sortorder=DIR-Field):
     * ListingPrice, ListingDOM (days on market), Created (when the listing entered the feed), or
     * a date field of the feed (such as ListingDate). Ties keep MLS-number order.
     */
    static Comparator<JsonObject> order(String field, String direction, String feedDateField) {
        Comparator<JsonObject> by;
        switch (field) {
            case "ListingPrice":
                by = Comparator.comparingDouble(l -> number(l, "ListingPrice"));
                break;
            case "ListingDOM":
                by = Comparator.comparingLong(Listings::daysOnMarket);
                break;
            case "Created":
                by = Comparator.comparing(l -> Json.string(l, "timestamp_created", ""));
                break;
            default:
                if (!field.equals(feedDateField)) {
                    throw new ApiException(400, "Unknown sort field: " + field);
                }
                by = Comparator.comparing(l -> Json.string(l, field, ""));
        }
        if ("DESC".equalsIgnoreCase(direction)) {
            by = by.reversed();
        } else if (!"ASC".equalsIgnoreCase(direction)) {
            throw new ApiException(400, "Unknown sort direction: " + direction);
        }
        return by.thenComparing(l -> l.get("ListingMLS").getAsString());
    }

    /** Keeps only the listings every test passes. */
    static List<JsonObject> filter(List<JsonObject> listings, List<Predicate<JsonObject>> tests) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject listing : listings) {
            boolean keep = true;
            for (Predicate<JsonObject> test : tests) {
                if (!test.test(listing)) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                out.add(listing);
            }
        }
        return out;
    }

    static JsonArray rows(List<JsonObject> listings, String baseUrl) {
        JsonArray rows = new JsonArray();
        for (JsonObject listing : listings) {
            rows.add(resultRow(listing, baseUrl));
        }
        return rows;
    }

    static Map.Entry<String, String> splitSort(String sortorder) {
        int dash = sortorder.indexOf('-');
        if (dash < 0) {
            throw new ApiException(400, "Malformed sortorder: " + sortorder);
        }
        return Map.entry(sortorder.substring(0, dash), sortorder.substring(dash + 1));
    }
}
