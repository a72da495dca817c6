// Stand-in of the app's API server for local runs and tests: POST account/{account}/search/
// (AccountSearchService.search), the listing search. The query is DynamicSearch.toQueryMap():
// criteria (key=value or key[0]=..&key[1]=..), a map shape (map[radius], map[polygon] or
// map[bounds] with map[ne]/map[sw]), sortorder=DIR-Field, plus page_limit and p (page).
// A POST there whose body holds an "action" (saving a search) goes to the handler given to
// onAction, if any.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class SearchHandler {

    /** Query keys that are not criteria. */
    private static final Set<String> NOT_CRITERIA = Set.of("page_limit", "p", "sortorder", "sort", "order",
            "refine", "idx_search_id", "search_title");
    /** Location criteria, which name the search in its title. */
    private static final List<String> PLACE_KEYS = List.of("search_location", "search_city", "search_subdivision", "search_zip");
    private static final int DEFAULT_PAGE_LIMIT = 100;

    private final DataStore data;
    private final Agents agents;
    private final Listings listings;
    private Router.Handler actions;

    SearchHandler(DataStore data, Agents agents, Listings listings) {
        this.data = data;
        this.agents = agents;
        this.listings = listings;
    }

    /** Who answers POSTs to the search path whose JSON body has an "action" (save/update). */
    SearchHandler onAction(Router.Handler actions) {
        this.actions = actions;
        return this;
    }

    void register(Router router) {
        router.add("POST", "account/{account}/search/", Router.Access.DEVICE, this::post);
    }

    private Reply post(Call call) throws java.io.IOException {
        JsonObject body = objectBody(call.body());
        if (body != null && body.has("action")) {
            if (actions == null) {
                throw new ApiException(400, "Unknown search action: " + body.get("action"));
            }
            return actions.handle(call);
        }
        return Reply.json(search(call));
    }

    /**
     * {title, subtitle, results[], pagination{pages,start,end,page}, total, _err, _qry}: the
     * listings that pass every criterion and lie in the map shape, sorted, one page of them.
     */
    JsonObject search(Call call) {
        agents.activeAccount(call.path("account"));
        JsonObject feed = Json.object(data.feedFile(), "feed");

        Map<String, List<String>> criteria = criteria(call.queryMap());
        List<Predicate<JsonObject>> tests = new ArrayList<>();
        List<String> ignored = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : criteria.entrySet()) {
            Predicate<JsonObject> test = Listings.criterion(entry.getKey(), entry.getValue());
            if (test == null) {
                ignored.add(entry.getKey());
            } else {
                tests.add(test);
            }
        }
        boolean shaped = addShape(call, tests);

        List<JsonObject> found = Listings.filter(listings.all(), tests);
        found.sort(order(call, Json.string(feed, "date_field", "")));

        int limit = positive(call.query("page_limit"), DEFAULT_PAGE_LIMIT, "page_limit");
        int page = positive(call.query("p"), 1, "p");
        int total = found.size();
        int pages = Math.max(1, (total + limit - 1) / limit);
        int from = Math.min(total, (page - 1) * limit);
        int to = Math.min(total, from + limit);
        List<JsonObject> onPage = found.subList(from, to);

        JsonObject pagination = new JsonObject();
        pagination.addProperty("pages", pages);
        pagination.addProperty("start", onPage.isEmpty() ? 0 : from + 1);
        pagination.addProperty("end", to);
        pagination.addProperty("page", page);

        JsonObject reply = new JsonObject();
        reply.addProperty("title", title(call, criteria, feed, shaped));
        reply.addProperty("subtitle", total + (total == 1 ? " Listing" : " Listings"));
        reply.add("results", Listings.rows(onPage, call.baseUrl()));
        reply.add("pagination", pagination);
        reply.addProperty("total", total);
        reply.addProperty("_err", ignored.isEmpty() ? "" : "Not searchable here: " + String.join(", ", ignored));
        reply.addProperty("_qry", criteria.toString());
        return reply;
    }

    /** Criteria keys with their values; "key[0]", "key[1]" are gathered under "key". */
    static Map<String, List<String>> criteria(Map<String, List<String>> query) {
        Map<String, List<String>> criteria = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : query.entrySet()) {
            String key = entry.getKey();
            if (NOT_CRITERIA.contains(key) || key.startsWith("map[")) {
                continue;
            }
            String base = key.replaceFirst("\\[\\d*]$", "");
            for (String value : entry.getValue()) {
                if (!value.isEmpty()) {
                    criteria.computeIfAbsent(base, k -> new ArrayList<>()).add(value);
                }
            }
        }
        return criteria;
    }

    /** Adds the map shape's test, if the query has one; radius wins over polygon over bounds. */
    private static boolean addShape(Call call, List<Predicate<JsonObject>> tests) {
        String radius = call.query("map[radius]");
        String polygon = call.query("map[polygon]");
        if (radius != null && !radius.isEmpty()) {
            tests.add(Listings.radius(radius));
        } else if (polygon != null && !polygon.isEmpty()) {
            tests.add(Listings.polygon(polygon));
        } else if ("true".equals(call.query("map[bounds]")) || "1".equals(call.query("map[bounds]"))) {
            tests.add(Listings.bounds(call.query("map[ne]"), call.query("map[sw]")));
        } else {
            return false;
        }
        return true;
    }

    /** sortorder=DIR-Field, or sort=DIR and order=Field; highest price first when none. */
    private static java.util.Comparator<JsonObject> order(Call call, String feedDateField) {
        String sortorder = call.query("sortorder");
        if (sortorder != null && !sortorder.isEmpty()) {
            Map.Entry<String, String> parts = Listings.splitSort(sortorder);
            return Listings.order(parts.getValue(), parts.getKey(), feedDateField);
        }
        String field = call.query("order");
        String direction = call.query("sort");
        return Listings.order(field == null || field.isEmpty() ? "ListingPrice" : field,
                direction == null || direction.isEmpty() ? "DESC" : direction, feedDateField);
    }

    /** The saved search's title, else the places searched, else the area or the feed. */
    private static String title(Call call, Map<String, List<String>> criteria, JsonObject feed, boolean shaped) {
        String saved = call.query("search_title");
        if (saved != null && !saved.isEmpty()) {
            return saved;
        }
        Set<String> places = new LinkedHashSet<>();
        for (String key : PLACE_KEYS) {
            places.addAll(criteria.getOrDefault(key, List.of()));
        }
        if (!places.isEmpty()) {
            return String.join(", ", places);
        }
        return shaped ? "Map Area" : Json.string(feed, "name", "All Listings");
    }

    private static int positive(String value, int fallback, String name) {
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            int number = Integer.parseInt(value);
            if (number >= 1) {
                return number;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiException(400, name + " must be a whole number of at least 1");
    }

    private static JsonObject objectBody(String body) {
        try {
            JsonElement json = new JsonParser().parse(body);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
