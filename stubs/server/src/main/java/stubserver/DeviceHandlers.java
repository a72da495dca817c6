// Stand-in of the app's API server for local runs and tests: the device endpoints the app calls
// before an agent is chosen (DeviceRegisterService, DeviceUpdateService).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

final class DeviceHandlers {

    private final DataStore data;
    private final Devices devices;
    private final String bootstrapAccount;
    private final PrintStream log;

    /** @param log where to print the device and app versions of each register, or null */
    DeviceHandlers(DataStore data, Devices devices, String bootstrapAccount, PrintStream log) {
        this.data = data;
        this.devices = devices;
        this.bootstrapAccount = bootstrapAccount;
        this.log = log;
    }

    void register(Router router) {
        router.add("POST", "device/register/", Router.Access.NONCE, this::registerDevice);
        router.add("POST", "device/update/", Router.Access.DEVICE, this::updateDevice);
    }

    /**
     * Body: DeviceRegisterBody (uid, name, model, app_version, device_version, signature, app_name,
     * platform, environment, super_user, badge_simulation, large_screen). The signature must be
     * the lowercase hex MD5 of uid + name + app_name, as rew/device/Device builds it.
     * Reply: {token, bootstrap: {account_id (only with a bootstrap account), theme_cfg}, super (only
     * for the uids of StubOptions.SUPER_DEVICES_PROPERTY)}.
     */
    private Reply registerDevice(Call call) {
        JsonObject body = call.jsonBody();
        String uid = Json.string(body, "uid");
        if (uid == null || uid.isEmpty()) {
            throw new ApiException(400, "uid is required");
        }
        String expected = md5(uid + Json.string(body, "name") + Json.string(body, "app_name"));
        if (!expected.equalsIgnoreCase(Json.string(body, "signature", ""))) {
            throw new ApiException(403, "Invalid device signature");
        }

        Devices.Session session = devices.register(uid, body);
        if (log != null) {
            log.println("device/register: uid " + uid + ", app_version " + Json.string(body, "app_version")
                    + ", device_version " + Json.string(body, "device_version"));
        }

        JsonObject bootstrap = new JsonObject();
        if (bootstrapAccount != null) {
            bootstrap.addProperty("account_id", bootstrapAccount);
        }
        bootstrap.add("theme_cfg", themeConfig(call.baseUrl()));

        JsonObject reply = new JsonObject();
        reply.addProperty("token", session.token);
        reply.add("bootstrap", bootstrap);
        if (StubOptions.isSuperUser(uid)) {
            reply.addProperty("super", true);
        }
        return Reply.json(reply);
    }

    /** theme_cfg: the Style for handsets and tablets (tablets fall back to the handset one) and the button list. */
    private JsonObject themeConfig(String baseUrl) {
        JsonObject theme = data.theme();
        JsonElement handset = theme.get("android");
        JsonElement tablet = theme.has("android_tablet") ? theme.get("android_tablet") : handset;
        JsonObject themeConfig = new JsonObject();
        themeConfig.add("android", DataStore.expand(handset, baseUrl));
        themeConfig.add("android_tablet", DataStore.expand(tablet, baseUrl));
        themeConfig.add("buttons_android", DataStore.expand(Json.array(theme, "buttons_android"), baseUrl));
        return themeConfig;
    }

    /** Form field push_token; the reply echoes what was stored. */
    private Reply updateDevice(Call call) {
        List<String> pushToken = call.formBody().get("push_token");
        if (pushToken == null || pushToken.get(0).isEmpty()) {
            throw new ApiException(400, "push_token is required");
        }
        Devices.Session session = call.session();
        session.pushToken = pushToken.get(0);

        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("uid", session.uid);
        reply.addProperty("push_token", session.pushToken);
        return Reply.json(reply);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
