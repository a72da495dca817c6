// Stand-in of the app's API server for local runs and tests: agents/search/ (AgentSearchService),
// the agent picker's name/phone search and its location search.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class AgentSearchHandler {

    private final DataStore data;
    private final Agents agents;

    AgentSearchHandler(DataStore data, Agents agents) {
        this.data = data;
        this.agents = agents;
    }

    void register(Router router) {
        router.add("GET", "agents/search/", Router.Access.DEVICE, this::search);
    }

    /**
     * ?query= : active agents whose name holds every word of the query (any case), or, for a query
     * of only digits and phone punctuation, whose phone digits hold the query's digits. "agents"
     * lists every match, "featured" the featured ones among them.
     * ?country=&state=&city= (names or codes, any case; city may be empty): "featured" lists the
     * featured agents of the state, "agents" the other agents of the city (of the state when the
     * city is empty).
     * Reply: {results: {agents: [AgentResult], featured: [AgentResult]}}, featured first, then by name.
     */
    private Reply search(Call call) {
        String query = call.query("query");
        String country = call.query("country");
        String state = call.query("state");
        String city = call.query("city");

        List<JsonObject> agentList = new ArrayList<>();
        List<JsonObject> featuredList = new ArrayList<>();
        if (query != null) {
            for (JsonObject record : activeAgents()) {
                if (matchesQuery(record, query)) {
                    agentList.add(record);
                    if (Json.bool(record, "featured", false)) {
                        featuredList.add(record);
                    }
                }
            }
        } else if (country != null && state != null) {
            for (JsonObject record : activeAgents()) {
                if (!matches(country, record, "country", "country_code") || !matches(state, record, "state", "state_code")) {
                    continue;
                }
                if (Json.bool(record, "featured", false)) {
                    featuredList.add(record);
                } else if (city == null || city.trim().isEmpty() || matches(city, record, "city", "city")) {
                    agentList.add(record);
                }
            }
        } else {
            throw new ApiException(400, "Give query, or country and state (and city)");
        }

        String baseUrl = call.baseUrl();
        JsonObject results = new JsonObject();
        results.add("agents", toResults(agentList, baseUrl));
        results.add("featured", toResults(featuredList, baseUrl));
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return Reply.json(reply);
    }

    private List<JsonObject> activeAgents() {
        List<JsonObject> active = new ArrayList<>();
        for (JsonObject record : data.agents()) {
            if (Json.bool(record, "active", true)) {
                active.add(record);
            }
        }
        active.sort(Comparator.<JsonObject, Boolean>comparing(r -> !Json.bool(r, "featured", false))
                .thenComparing(r -> Json.string(r, "name", "").toLowerCase(Locale.ROOT)));
        return active;
    }

    private static boolean matchesQuery(JsonObject record, String query) {
        String trimmed = query.trim();
        if (trimmed.isEmpty()) {
            return false;
        }
        if (trimmed.matches("[0-9()+.\\-\\s]+")) {
            String digits = trimmed.replaceAll("\\D", "");
            return !digits.isEmpty() && Json.string(record, "phone", "").replaceAll("\\D", "").contains(digits);
        }
        String name = Json.string(record, "name", "").toLowerCase(Locale.ROOT);
        for (String word : trimmed.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(String wanted, JsonObject record, String nameKey, String codeKey) {
        String value = wanted.trim();
        return value.equalsIgnoreCase(Json.string(record, nameKey, "")) || value.equalsIgnoreCase(Json.string(record, codeKey, ""));
    }

    private JsonArray toResults(List<JsonObject> records, String baseUrl) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(agents.agentResult(record, baseUrl));
        }
        return array;
    }
}
