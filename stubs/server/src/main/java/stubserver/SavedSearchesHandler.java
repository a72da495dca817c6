// Stand-in of the app's API server for local runs and tests: a user's saved searches and the
// searches their agent recommends (data/recommendations.json). account/{account}/searches/ and
// searches/count/ (AccountSearchesService: list, count, delete), and the save and update actions
// posted to account/{account}/search/ (AccountSearchService.saveSearch, updateSearch,
// saveRecommendedSearch), which SearchHandler passes on here.
// A search is stored as the criteria the app's DynamicSearch reads back: criteria keys with a
// string or, for key[0]=..&key[1]=.., an array of strings; "sort" and "order" from
// sortorder=DIR-Field; and "map" {radius|polygon|bounds, ne, sw, latitude, longitude} from map[..].
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SavedSearchesHandler {

    /** Query keys that describe the request, not the search. */
    private static final Set<String> NOT_SAVED = Set.of("page_limit", "p", "refine", "idx_search_id", "search_title");
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final Agents agents;
    private final Users users;
    private final JsonObject recommendations = ListingDetailsHandler.load("recommendations.json");

    SavedSearchesHandler(Agents agents, Users users) {
        this.agents = agents;
        this.users = users;
    }

    void register(Router router) {
        router.add("GET", "account/{account}/searches/", Router.Access.DEVICE, this::list);
        router.add("GET", "account/{account}/searches/count/", Router.Access.DEVICE, this::count);
        router.add("POST", "account/{account}/searches/", Router.Access.DEVICE, this::delete);
    }

    /**
     * {results: the user's saved searches, newest change first; recommended: the agent's
     * recommended searches the user has not deleted or saved}, each {id, title, criteria,
     * summary, timestamp_updated, unread}. A recommended search is unread until it has been
     * listed once.
     */
    private Reply list(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, "Log in to see saved searches");
        JsonObject reply = new JsonObject();
        synchronized (users) {
            List<Users.SavedSearch> saved = new ArrayList<>(user.searches.values());
            saved.sort((a, b) -> Long.compare(b.updated, a.updated) != 0 ? Long.compare(b.updated, a.updated) : b.id - a.id);
            JsonArray results = new JsonArray();
            for (Users.SavedSearch search : saved) {
                results.add(searchJson(search.id, search.title, search.criteria,
                        TIMESTAMP.format(Instant.ofEpochMilli(search.updated)), false));
            }
            JsonArray recommended = new JsonArray();
            for (JsonObject search : recommended(user)) {
                int id = search.get("id").getAsInt();
                recommended.add(searchJson(id, Json.string(search, "title"), Json.object(search, "criteria"),
                        Json.string(search, "updated"), !user.seenRecommendations.contains("search:" + id)));
                user.seenRecommendations.add("search:" + id);
            }
            reply.add("results", results);
            reply.add("recommended", recommended);
        }
        return Reply.json(reply);
    }

    /** {count: recommended searches the user has not been shown yet}. */
    private Reply count(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, "Log in to see saved searches");
        int count = 0;
        synchronized (users) {
            for (JsonObject search : recommended(user)) {
                if (!user.seenRecommendations.contains("search:" + search.get("id").getAsInt())) {
                    count++;
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", count);
        return Reply.json(reply);
    }

    /**
     * Body {action: "delete", id} deletes a saved search; {action: "delete", recommended_id}
     * takes a recommended search off the user's list. {success, deleted}.
     */
    private Reply delete(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, "Log in to change saved searches");
        JsonObject body = call.jsonBody();
        if (!"delete".equals(Json.string(body, "action"))) {
            throw new ApiException(400, "Unknown searches action: " + Json.string(body, "action"));
        }
        boolean deleted;
        synchronized (users) {
            if (body.has("recommended_id")) {
                int id = number(Json.string(body, "recommended_id"), "recommended_id");
                deleted = recommendedSearch(user, id) != null && user.dismissedSearches.add(id);
            } else {
                deleted = user.searches.remove(number(Json.string(body, "id"), "id")) != null;
            }
        }
        if (!deleted) {
            throw new ApiException(404, "No such search");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("deleted", true);
        return Reply.json(reply);
    }

    /**
     * POST account/{account}/search/ with a body action, the query being the search
     * (DynamicSearch.toQueryMap()). {action: "save", search_title} saves a new search;
     * {action: "save", search_title, recommended_id} saves a recommended one as the user's own
     * (it leaves the recommended list); {action: "update", search_id, search_title} renames a
     * saved search and stores the query as its criteria. {success, search: {id, title}}, or
     * {errors: [...]} (a guest, an empty title, an unknown search).
     */
    Reply action(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.current(call);
        if (user == null) {
            return UserHandlers.errors("Please log in to save searches.");
        }
        JsonObject body = call.jsonBody();
        String action = Json.string(body, "action", "");
        String title = Json.string(body, "search_title", "").trim();
        if (title.isEmpty()) {
            return UserHandlers.errors("Please give the search a name.");
        }
        JsonObject criteria = criteria(call.queryMap());
        long now = System.currentTimeMillis();
        Users.SavedSearch search;
        synchronized (users) {
            if ("save".equals(action)) {
                if (body.has("recommended_id")) {
                    int recommendedId = number(Json.string(body, "recommended_id"), "recommended_id");
                    if (recommendedSearch(user, recommendedId) == null) {
                        return UserHandlers.errors("That recommended search is no longer available.");
                    }
                    user.dismissedSearches.add(recommendedId);
                }
                search = new Users.SavedSearch(users.nextSearchId(), title, criteria, now);
                user.searches.put(search.id, search);
            } else if ("update".equals(action)) {
                search = user.searches.get(number(Json.string(body, "search_id"), "search_id"));
                if (search == null) {
                    return UserHandlers.errors("That saved search no longer exists.");
                }
                search.title = title;
                search.criteria = criteria;
                search.updated = now;
            } else {
                throw new ApiException(400, "Unknown search action: " + action);
            }
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("id", search.id);
        saved.addProperty("title", search.title);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("search", saved);
        return Reply.json(reply);
    }

    /** The query map of a search request as stored criteria (see the top of this file). */
    static JsonObject criteria(Map<String, List<String>> query) {
        JsonObject criteria = new JsonObject();
        JsonObject map = new JsonObject();
        Map<String, JsonArray> lists = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : query.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().get(entry.getValue().size() - 1);
            if (NOT_SAVED.contains(key)) {
                continue;
            }
            if (key.equals("sortorder")) {
                Map.Entry<String, String> sort = Listings.splitSort(value);
                criteria.addProperty("sort", sort.getKey());
                criteria.addProperty("order", sort.getValue());
            } else if (key.startsWith("map[") && key.endsWith("]")) {
                map.addProperty(key.substring(4, key.length() - 1), value);
            } else if (key.matches(".+\\[\\d+]")) {
                String base = key.substring(0, key.lastIndexOf('['));
                for (String each : entry.getValue()) {
                    lists.computeIfAbsent(base, k -> new JsonArray()).add(each);
                }
            } else {
                criteria.addProperty(key, value);
            }
        }
        lists.forEach(criteria::add);
        if (map.size() > 0) {
            criteria.add("map", map);
        }
        return criteria;
    }

    /** A line describing the criteria, e.g. "Portland · $300,000 to $500,000 · 3+ beds". */
    static String summary(JsonObject criteria) {
        List<String> parts = new ArrayList<>();
        for (String key : List.of("search_location", "search_city", "search_subdivision", "search_zip", "search_type", "search_subtype")) {
            if (criteria.has(key)) {
                parts.add(values(criteria.get(key)));
            }
        }
        String min = criteria.has("minimum_price") ? money(Json.string(criteria, "minimum_price")) : null;
        String max = criteria.has("maximum_price") ? money(Json.string(criteria, "maximum_price")) : null;
        if (min != null && max != null) {
            parts.add(min + " to " + max);
        } else if (min != null) {
            parts.add(min + " and up");
        } else if (max != null) {
            parts.add("Up to " + max);
        }
        if (criteria.has("minimum_bedrooms")) {
            parts.add(Json.string(criteria, "minimum_bedrooms") + "+ beds");
        }
        if (criteria.has("minimum_bathrooms")) {
            parts.add(Json.string(criteria, "minimum_bathrooms") + "+ baths");
        }
        if (criteria.has("map")) {
            parts.add("Map area");
        }
        return parts.isEmpty() ? "All listings" : String.join(" · ", parts);
    }

    private static String values(JsonElement value) {
        if (!value.isJsonArray()) {
            return value.getAsString();
        }
        List<String> list = new ArrayList<>();
        value.getAsJsonArray().forEach(v -> list.add(v.getAsString()));
        return String.join(", ", list);
    }

    private static String money(String amount) {
        try {
            return "$" + new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(amount.replaceAll("[^0-9.]", "")));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    private static JsonObject searchJson(int id, String title, JsonObject criteria, String updated, boolean unread) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("title", title);
        json.add("criteria", criteria.deepCopy());
        json.addProperty("summary", summary(criteria));
        json.addProperty("timestamp_updated", updated);
        json.addProperty("unread", unread);
        return json;
    }

    /** The account's recommended searches the user has not deleted or saved. */
    private List<JsonObject> recommended(Users.User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement search : Json.array(Json.object(Json.object(recommendations, "accounts"), user.account), "searches")) {
            if (!user.dismissedSearches.contains(search.getAsJsonObject().get("id").getAsInt())) {
                list.add(search.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject recommendedSearch(Users.User user, int id) {
        for (JsonObject search : recommended(user)) {
            if (search.get("id").getAsInt() == id) {
                return search;
            }
        }
        return null;
    }

    private static int number(String value, String name) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(400, name + " must be a search id");
        }
    }
}
