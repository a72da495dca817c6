// Stand-in of the app's API server for local runs and tests: one incoming request, with its path
// parameters, query, headers, body and the device session its auth token names.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {

    private final HttpExchange exchange;
    private final String body;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> query;
    private Devices.Session session;

    Call(HttpExchange exchange, Map<String, String> pathParams) throws IOException {
        this.exchange = exchange;
        this.pathParams = pathParams;
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    /** First value of a query parameter, or null when absent. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public List<String> queryAll(String name) {
        return query.getOrDefault(name, Collections.emptyList());
    }

    /** Every query parameter with its values, in request order. */
    public Map<String, List<String>> queryMap() {
        return Collections.unmodifiableMap(query);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String body() {
        return body;
    }

    /** The body as a JSON object; a body that is not one is a 400. */
    public JsonObject jsonBody() {
        try {
            JsonElement json = new JsonParser().parse(body);
            if (json != null && json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (JsonSyntaxException ignored) {
        }
        throw new ApiException(400, "The request body must be a JSON object");
    }

    /** Fields of an application/x-www-form-urlencoded body. */
    public Map<String, List<String>> formBody() {
        return parseForm(body);
    }

    /** Base URL of the API as the client reached it, e.g. http://127.0.0.1:8080/api/v1/. */
    public String baseUrl() {
        String host = header("Host");
        if (host == null || host.isEmpty()) {
            host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + Router.API_ROOT;
    }

    public Devices.Session session() {
        return session;
    }

    void setSession(Devices.Session session) {
        this.session = session;
    }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }
}
