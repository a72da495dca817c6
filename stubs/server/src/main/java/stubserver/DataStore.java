// Stand-in of the app's API server for local runs and tests: the data files it serves from
// (src/main/resources/data/*.json), read once at start. Strings in them may hold ${base}, which
// is replaced per request by the API base URL the client used.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataStore {

    private final Map<String, JsonObject> agents = new LinkedHashMap<>();
    private final JsonObject feed;
    private final JsonObject theme;

    DataStore() {
        for (JsonElement agent : load("agents.json").getAsJsonObject().getAsJsonArray("agents")) {
            JsonObject record = agent.getAsJsonObject();
            agents.put(record.get("id").getAsString(), record);
        }
        feed = load("feed.json").getAsJsonObject();
        theme = load("theme.json").getAsJsonObject();

        for (JsonObject record : agents.values()) {
            String assigned = Json.string(record, "assigned_agent");
            if (assigned != null && !agents.containsKey(assigned)) {
                throw new IllegalStateException("Agent " + record.get("id") + " names unknown assigned agent " + assigned);
            }
        }
    }

    /** The agent account with this id, or null. */
    public JsonObject agent(String id) {
        return id == null ? null : agents.get(id);
    }

    public List<JsonObject> agents() {
        return Collections.unmodifiableList(new ArrayList<>(agents.values()));
    }

    /** feed.json: {"feed": {...}, "compliance": {...}}. */
    public JsonObject feedFile() {
        return feed;
    }

    /** theme.json: {"android": Style, "android_tablet": Style (optional), "buttons_android": [...]}. */
    public JsonObject theme() {
        return theme;
    }

    /** A deep copy of the element with every "${base}" in its strings replaced by baseUrl. */
    public static JsonElement expand(JsonElement element, String baseUrl) {
        if (element == null || element.isJsonNull()) {
            return element;
        }
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), expand(entry.getValue(), baseUrl));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(expand(item, baseUrl));
            }
            return copy;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isString() && primitive.getAsString().contains("${base}")) {
            return new JsonPrimitive(primitive.getAsString().replace("${base}", baseUrl));
        }
        return primitive;
    }

    private static JsonElement load(String name) {
        try (InputStream in = DataStore.class.getResourceAsStream("/data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("Missing data file data/" + name);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
