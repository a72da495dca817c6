// Part of the stand-in of the app's API server: options read from system properties on every
// request, so a test or a person can change them while the server runs.
//   stub.super.devices  comma-separated device uids that device register marks as super users
//                       (reply key "super"; the app then shows its Debug settings)
//   stub.eula.version   the version of the EULA in the feed's compliance (default: feed.json's),
//                       raised to have the app ask users who agreed to an older one again
//   stub.latency.ms     milliseconds each reply waits before it is sent (default 0), as a device's
//                       network takes a while where the loopback takes none
package stubserver;

import com.google.gson.JsonObject;

public final class StubOptions {

    public static final String SUPER_DEVICES_PROPERTY = "stub.super.devices";
    public static final String EULA_VERSION_PROPERTY = "stub.eula.version";
    public static final String LATENCY_PROPERTY = "stub.latency.ms";

    private StubOptions() {}

    static void waitLatency() {
        try {
            Thread.sleep(Long.parseLong(System.getProperty(LATENCY_PROPERTY, "0").trim()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static boolean isSuperUser(String uid) {
        String list = System.getProperty(SUPER_DEVICES_PROPERTY, "");
        for (String superUid : list.split(",")) {
            if (!superUid.trim().isEmpty() && superUid.trim().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** Sets compliance.eula.version from stub.eula.version when that is given. */
    static void applyEulaVersion(JsonObject compliance) {
        String version = System.getProperty(EULA_VERSION_PROPERTY);
        if (version != null && !version.trim().isEmpty() && compliance != null && compliance.has("eula")) {
            compliance.getAsJsonObject("eula").addProperty("version", Integer.parseInt(version.trim()));
        }
    }
}
