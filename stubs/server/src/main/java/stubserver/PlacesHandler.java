// Stand-in of the app's API server for local runs and tests: places autocomplete
// (AccountSearchService.autocomplete), matching the typed input against the cities, subdivisions
// and zip codes of the listings data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

final class PlacesHandler {

    /** Most places listed per section. */
    private static final int SECTION_LIMIT = 10;

    /** A kind of place: the listing field it comes from and its section title. */
    private enum Place {
        CITY("AddressCity", "Cities"),
        SUBDIVISION("AddressSubdivision", "Neighborhoods"),
        ZIP("AddressZipCode", "Zip Codes");

        final String field;
        final String title;

        Place(String field, String title) {
            this.field = field;
            this.title = title;
        }
    }

    private final Agents agents;
    private final Listings listings;

    PlacesHandler(Agents agents, Listings listings) {
        this.agents = agents;
        this.listings = listings;
    }

    void register(Router router) {
        router.add("GET", "account/{account}/places/autocomplete/", Router.Access.DEVICE, this::autocomplete);
    }

    /**
     * ?input=&types[]=&feed= : AutoCompleteData {data: {sections: [{title, items: [{title, value}]}]}},
     * one section per kind of place asked for (types[] search_location: all kinds; TYPE_CITY or
     * search_city, TYPE_SUBDIVISION or search_subdivision, TYPE_ZIP or search_zip: that kind; none:
     * all kinds). A place matches when its name holds the input, ignoring case, spaces, commas and
     * periods (the form library strips those from what is typed). Names that start with the input
     * come first, then the others, each alphabetically; sections without a match are left out.
     */
    private Reply autocomplete(Call call) {
        agents.activeAccount(call.path("account"));
        String input = normalize(call.query("input") == null ? "" : call.query("input"));

        JsonArray sections = new JsonArray();
        if (!input.isEmpty()) {
            for (Place place : places(call.queryAll("types[]"))) {
                JsonArray items = new JsonArray();
                for (String name : matches(place, input)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", name);
                    item.addProperty("value", name);
                    items.add(item);
                }
                if (items.size() > 0) {
                    JsonObject section = new JsonObject();
                    section.addProperty("title", place.title);
                    section.add("items", items);
                    sections.add(section);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("sections", sections);
        JsonObject reply = new JsonObject();
        reply.add("data", result);
        return Reply.json(reply);
    }

    private static Set<Place> places(List<String> types) {
        Set<Place> places = new LinkedHashSet<>();
        if (types.isEmpty()) {
            places.add(Place.CITY);
            places.add(Place.SUBDIVISION);
            places.add(Place.ZIP);
        }
        for (String type : types) {
            switch (type) {
                case "search_location":
                    places.add(Place.CITY);
                    places.add(Place.SUBDIVISION);
                    places.add(Place.ZIP);
                    break;
                case "TYPE_CITY":
                case "search_city":
                    places.add(Place.CITY);
                    break;
                case "TYPE_SUBDIVISION":
                case "search_subdivision":
                    places.add(Place.SUBDIVISION);
                    break;
                case "TYPE_ZIP":
                case "search_zip":
                    places.add(Place.ZIP);
                    break;
                default:
                    throw new ApiException(400, "Unknown autocomplete type: " + type);
            }
        }
        return places;
    }

    private List<String> matches(Place place, String input) {
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject listing : listings.all()) {
            String name = Json.string(listing, place.field);
            if (name != null && !name.isEmpty() && normalize(name).contains(input)) {
                names.add(name);
            }
        }
        List<String> ordered = new ArrayList<>(names);
        ordered.sort(Comparator.comparing((String name) -> !normalize(name).startsWith(input)));
        return ordered.subList(0, Math.min(SECTION_LIMIT, ordered.size()));
    }

    private static String normalize(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[\\s,.]+", "");
    }
}
