// Part of the stand-in of the app's API server: the places of data/gazetteer.json (countries,
// states, cities with their centres and viewports) and the lookups GoogleHandler answers from.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class Gazetteer {

    /** A country, state or city. */
    static final class Place {
        final String kind;
        final String name;
        final String code;
        final String county;
        final Place state;
        final Place country;
        final List<String> aliases;
        final double lat;
        final double lng;
        /** south, west, north, east */
        final double[] viewport;

        Place(String kind, JsonObject record, Place state, Place country) {
            this.kind = kind;
            this.name = Json.string(record, "name");
            this.code = Json.string(record, "code", name);
            this.county = Json.string(record, "county");
            this.state = state;
            this.country = country;
            List<String> names = new ArrayList<>();
            for (JsonElement alias : Json.array(record, "aliases")) {
                names.add(alias.getAsString());
            }
            this.aliases = Collections.unmodifiableList(names);
            JsonArray center = record.getAsJsonArray("center");
            this.lat = center.get(0).getAsDouble();
            this.lng = center.get(1).getAsDouble();
            JsonArray box = record.getAsJsonArray("viewport");
            this.viewport = new double[] {box.get(0).getAsDouble(), box.get(1).getAsDouble(),
                    box.get(2).getAsDouble(), box.get(3).getAsDouble()};
        }

        boolean contains(double pointLat, double pointLng) {
            return pointLat >= viewport[0] && pointLat <= viewport[2] && pointLng >= viewport[1] && pointLng <= viewport[3];
        }

        /** Squared distance in degrees, enough to rank nearby centres. */
        double distance(double pointLat, double pointLng) {
            double dLat = pointLat - lat;
            double dLng = (pointLng - lng) * Math.cos(Math.toRadians(lat));
            return dLat * dLat + dLng * dLng;
        }

        /** Its name, its code, or one of its aliases, in any case. */
        boolean isNamed(String text) {
            String wanted = text.trim();
            if (wanted.equalsIgnoreCase(name) || wanted.equalsIgnoreCase(code)) {
                return true;
            }
            for (String alias : aliases) {
                if (wanted.equalsIgnoreCase(alias)) {
                    return true;
                }
            }
            return false;
        }

        /** As Google writes it: "Portland, OR, USA", "Oregon, USA", "United States". */
        String formattedAddress() {
            String countryName = country == null ? null : (country.aliases.isEmpty() ? country.name : country.aliases.get(0));
            switch (kind) {
                case "city":
                    return name + ", " + state.code + ", " + countryName;
                case "state":
                    return name + ", " + countryName;
                default:
                    return name;
            }
        }

        String placeId() {
            StringBuilder id = new StringBuilder("stub-").append(kind).append('-').append(name);
            if (state != null) {
                id.append('-').append(state.code);
            }
            if (country != null) {
                id.append('-').append(country.code);
            }
            return id.toString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9-]", "-");
        }
    }

    private final List<Place> countries = new ArrayList<>();
    private final List<Place> states = new ArrayList<>();
    private final List<Place> cities = new ArrayList<>();

    Gazetteer() {
        JsonObject file = load("gazetteer.json");
        for (JsonElement record : Json.array(file, "countries")) {
            countries.add(new Place("country", record.getAsJsonObject(), null, null));
        }
        for (JsonElement record : Json.array(file, "states")) {
            JsonObject object = record.getAsJsonObject();
            states.add(new Place("state", object, null, find(countries, Json.string(object, "country"))));
        }
        for (JsonElement record : Json.array(file, "cities")) {
            JsonObject object = record.getAsJsonObject();
            Place state = find(states, Json.string(object, "state"));
            cities.add(new Place("city", object, state, state.country));
        }
    }

    /**
     * The places at a point, most precise first: the city whose viewport holds it and whose
     * centre is nearest, then its state, then its country. Empty when no known place holds it.
     */
    List<Place> at(double lat, double lng) {
        List<Place> found = new ArrayList<>();
        Place city = nearestHolding(cities, lat, lng);
        Place state = city != null ? city.state : nearestHolding(states, lat, lng);
        Place country = state != null ? state.country : nearestHolding(countries, lat, lng);
        if (city != null) {
            found.add(city);
        }
        if (state != null) {
            found.add(state);
        }
        if (country != null) {
            found.add(country);
        }
        return found;
    }

    /**
     * The place a free-text address names, read as Google reads "City, ST, Country" (any case;
     * the state and country parts are optional but must fit when given; a trailing postal code
     * in the state part is ignored). A single part may also name a state or a country.
     */
    Place named(String address) {
        String[] parts = address.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        String first = parts[0];
        String statePart = parts.length > 1 ? parts[1].replaceAll("\\s+\\d{5}(-\\d{4})?$", "") : null;
        String countryPart = parts.length > 2 ? parts[2] : null;
        for (Place city : cities) {
            if (city.isNamed(first)
                    && (statePart == null || city.state.isNamed(statePart))
                    && (countryPart == null || city.country.isNamed(countryPart))) {
                return city;
            }
        }
        for (Place state : states) {
            if (state.isNamed(first) && (statePart == null || state.country.isNamed(statePart))) {
                return state;
            }
        }
        return parts.length == 1 ? find(countries, first) : null;
    }

    /** Cities whose name, or a word of it, starts with the text (any case); by name. */
    List<Place> citiesStartingWith(String text) {
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        List<Place> found = new ArrayList<>();
        if (wanted.isEmpty()) {
            return found;
        }
        for (Place city : cities) {
            String name = city.name.toLowerCase(Locale.ROOT);
            boolean matches = name.startsWith(wanted) || city.formattedAddress().toLowerCase(Locale.ROOT).startsWith(wanted);
            for (String word : name.split("\\s+")) {
                matches |= word.startsWith(wanted);
            }
            if (matches) {
                found.add(city);
            }
        }
        found.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return found;
    }

    private static Place nearestHolding(List<Place> places, double lat, double lng) {
        Place best = null;
        for (Place place : places) {
            if (place.contains(lat, lng) && (best == null || place.distance(lat, lng) < best.distance(lat, lng))) {
                best = place;
            }
        }
        return best;
    }

    private static Place find(List<Place> places, String name) {
        for (Place place : places) {
            if (name != null && place.isNamed(name)) {
                return place;
            }
        }
        return null;
    }

    private static JsonObject load(String name) {
        try (InputStream in = Gazetteer.class.getResourceAsStream("/data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("Missing data file data/" + name);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
