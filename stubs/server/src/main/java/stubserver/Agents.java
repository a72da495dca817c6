// Stand-in of the app's API server for local runs and tests: turns the agent records of
// data/agents.json into the shapes the app parses (AgentResult for agent search, InfoAgent for
// android_info; snake_case keys of the app's fields).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;

/**
 * Builds the JSON the app parses about agents from the agent records that DataStore loads:
 * agentResult makes one search hit, and infoAgent makes the agent part of the account context,
 * nesting account and then assignedAgent inside it. All image URLs are rooted at the caller's base
 * URL, so the same record gives different links on different hosts. activeAccount checks an
 * account id and hands back its record, which a caller such as AccountInfoHandler.info then passes
 * to infoAgent. The assigned agent is a second lookup by id in the same DataStore.
 */
final class Agents {

    private final DataStore data;

    Agents(DataStore data) {
        this.data = data;
    }

    /** The active agent account with this id; 404 otherwise. */
    JsonObject activeAccount(String id) {
        // The literal "{account}" means the route template reached the server unfilled.
        // AccountInfoHandler.info answers that case itself before calling here, so from there this
        // throw is not reached.
        if ("{account}".equals(id)) {
            throw new ApiException(404, "No account chosen: the {account} path segment was sent unfilled");
        }
        JsonObject record = data.agent(id);
        if (record == null) {
            throw new ApiException(404, "Unknown account: " + id);
        }
        // True is passed as the fallback, so a record without an "active" key counts as active and
        // only an explicit false is refused.
        if (!Json.bool(record, "active", true)) {
            throw new ApiException(404, "Account " + id + " is no longer active");
        }
        return record;
    }

    /** Photo URL served by this server, or "" for an agent without a photo. */
    static String imageUrl(JsonObject record, String baseUrl) {
        return Json.bool(record, "photo", false)
                ? baseUrl + "images/agents/" + Json.string(record, "id") + "/photo.png"
                : "";
    }

    /** rew/agent/AgentResult: id, account_id, name, active, featured, image, phone, broker_name, metadata, feed_name, country, state, tagline. */
    JsonObject agentResult(JsonObject record, String baseUrl) {
        String id = Json.string(record, "id");
        JsonObject office = Json.object(record, "office");
        JsonObject metadata = new JsonObject();
        metadata.addProperty("city", Json.string(record, "city"));
        metadata.addProperty("address", Json.string(office, "address"));

        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        // The record's id serves as both the agent id and the account id.
        result.addProperty("account_id", id);
        result.addProperty("name", Json.string(record, "name"));
        result.addProperty("active", Json.bool(record, "active", true));
        // Featured goes out as the string "Y" or "N", while active above stays a JSON boolean.
        result.addProperty("featured", Json.bool(record, "featured", false) ? "Y" : "N");
        result.addProperty("image", imageUrl(record, baseUrl));
        result.addProperty("phone", Json.string(record, "phone", ""));
        result.addProperty("broker_name", Json.string(record, "broker_name"));
        result.add("metadata", metadata);
        // This is read from the shared feed file, so every result carries the same feed name
        // whichever agent it is.
        result.addProperty("feed_name", Json.string(Json.object(data.feedFile(), "feed"), "name"));
        result.addProperty("country", Json.string(record, "country"));
        result.addProperty("state", Json.string(record, "state"));
        result.addProperty("tagline", Json.string(record, "tagline"));
        return result;
    }

    /** rew/info/InfoAgent with its account, metadata and assigned agent. */
    JsonObject infoAgent(JsonObject record, String baseUrl) {
        // Each registration flag and standalone falls back to false when app_settings lacks it.
        JsonObject settings = Json.object(record, "app_settings");
        JsonObject info = new JsonObject();
        info.addProperty("url", Json.string(settings, "url"));
        info.addProperty("standalone", Json.bool(settings, "standalone", false));
        info.addProperty("registration_phone", Json.bool(settings, "registration_phone", false));
        info.addProperty("registration_password", Json.bool(settings, "registration_password", false));
        info.addProperty("registration_toggle_checked", Json.bool(settings, "registration_toggle_checked", false));
        Json.copy(settings, "registration_toggle_label", info, "registration_toggle_label");
        Json.copy(settings, "registration_consent", info, "registration_consent");
        info.add("disable_features", Json.array(settings, "disable_features"));
        Json.copy(settings, "platform", info, "platform");
        info.add("push_types", Json.array(settings, "push_types"));
        // The nested account is built from the same record, not looked up again.
        info.add("account", account(record, baseUrl));
        return info;
    }

    private JsonObject account(JsonObject record, String baseUrl) {
        String website = Json.string(record, "website");
        JsonObject recordMetadata = Json.object(record, "metadata");
        JsonObject metadata = new JsonObject();
        metadata.addProperty("address", Json.string(Json.object(record, "office"), "address"));
        Json.copy(recordMetadata, "bre", metadata, "bre");
        Json.copy(recordMetadata, "dre", metadata, "dre");
        // When the record's metadata has no branding_phone, the agent's own phone is sent in its
        // place.
        metadata.addProperty("branding_phone", Json.string(recordMetadata, "branding_phone", Json.string(record, "phone")));
        metadata.addProperty("website_domain", website == null ? null : URI.create(website).getHost());
        Json.copy(recordMetadata, "privacy_policy", metadata, "privacy_policy");

        JsonObject account = new JsonObject();
        account.addProperty("account_id", Json.string(record, "id"));
        account.addProperty("name", Json.string(record, "name"));
        account.addProperty("image", imageUrl(record, baseUrl));
        account.addProperty("phone", Json.string(record, "phone"));
        account.addProperty("tagline", Json.string(record, "tagline"));
        account.addProperty("website", website);
        account.addProperty("email", Json.string(record, "email"));
        account.add("metadata", metadata);
        // The app reads the assigned agent without null checks; an account without one is its own.
        String assignedId = Json.string(record, "assigned_agent", Json.string(record, "id"));
        // The assigned agent's fields come from its own record, found by id in DataStore, not from
        // the account's record.
        account.add("assigned_agent", assignedAgent(data.agent(assignedId), baseUrl));
        return account;
    }

    /** rew/info/InfoAgentAccountAssignedAgent; its phone list keeps the key "phoneTypes". */
    private static JsonObject assignedAgent(JsonObject record, String baseUrl) {
        JsonObject agent = new JsonObject();
        agent.addProperty("account_id", Json.string(record, "id"));
        agent.addProperty("name", Json.string(record, "name"));
        agent.addProperty("image", imageUrl(record, baseUrl));
        agent.addProperty("phone", Json.string(record, "phone"));
        agent.addProperty("tagline", Json.string(record, "tagline"));
        agent.addProperty("email", Json.string(record, "email"));
        agent.addProperty("bio", Json.string(record, "bio"));
        JsonArray phoneTypes = Json.array(record, "phone_types");
        agent.add("phoneTypes", phoneTypes);
        return agent;
    }
}
