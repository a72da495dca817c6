package com.galterix.rewandroid.details;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.UUID;

/**
 * Talks to the stand-in server as one device of the app does: registered once, then every call
 * with a fresh X-Nonce and the device's X-Auth-Token. Replies are the JSON body and the status.
 */
public final class StandInClient {

    public static final class Answer {
        public final int status;
        public final JsonObject json;

        Answer(int status, JsonObject json) {
            this.status = status;
            this.json = json;
        }
    }

    private final String base;
    private final String token;

    /** Registers a device with this uid on the server at base (…/api/v1/). */
    public StandInClient(String base, String uid) throws Exception {
        this.base = base;
        String name = "Robolectric";
        String app = "ExampleAgentAndroid";
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        body.addProperty("name", name);
        body.addProperty("app_name", app);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((uid + name + app).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        body.addProperty("signature", hex.toString());
        this.token = send("POST", "device/register/", body.toString(), null).json.get("token").getAsString();
    }

    public Answer get(String path) throws IOException {
        return send("GET", path, null, token);
    }

    public Answer post(String path, JsonObject body) throws IOException {
        return send("POST", path, body.toString(), token);
    }

    public Answer delete(String path) throws IOException {
        return send("DELETE", path, null, token);
    }

    private Answer send(String method, String path, String body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Nonce", UUID.randomUUID().toString());
        if (token != null) {
            connection.setRequestProperty("X-Auth-Token", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new Answer(status, new JsonParser().parse(scanner.hasNext() ? scanner.next() : "{}").getAsJsonObject());
        }
    }

    public static JsonObject json(String... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }
}
