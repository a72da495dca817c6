// Stand-in of the app's API server for local runs and tests: registered devices, in memory. Each
// device uid gets one random token on its first registration and keeps it while the server runs.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Devices {

    /** What the server knows about one registered device. */
    public static final class Session {
        public final String uid;
        public final String token;
        /** The body of the device's latest register call. */
        volatile JsonObject registration;
        /** Set by device/update. */
        volatile String pushToken;

        Session(String uid, String token, JsonObject registration) {
            this.uid = uid;
            this.token = token;
            this.registration = registration;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> byUid = new ConcurrentHashMap<>();
    private final Map<String, Session> byToken = new ConcurrentHashMap<>();

    Session register(String uid, JsonObject registration) {
        Session session = byUid.computeIfAbsent(uid, u -> {
            Session created = new Session(u, newToken(), registration);
            byToken.put(created.token, created);
            return created;
        });
        session.registration = registration;
        return session;
    }

    Session byToken(String token) {
        return byToken.get(token);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
