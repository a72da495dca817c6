// Stand-in of the app's API server for local runs and tests: one HTTP answer (status, type, bytes).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {

    /** Keeps JSON nulls (e.g. "user_info": null) and writes HTML in strings unescaped. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(JsonElement json) {
        return json(200, json);
    }

    public static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply png(byte[] png) {
        return new Reply(200, "image/png", png);
    }

    public static Reply error(int status, String message) {
        JsonArray errors = new JsonArray();
        errors.add(message);
        JsonObject json = new JsonObject();
        json.add("errors", errors);
        return json(status, json);
    }
}
