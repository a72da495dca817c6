// Stand-in of the app's API server for local runs and tests: account/{account}/android_info/
// (AccountInfoService), the context the app loads for the chosen agent account.
package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class AccountInfoHandler {

    private final DataStore data;
    private final Agents agents;
    private final Users users;

    AccountInfoHandler(DataStore data, Agents agents, Users users) {
        this.data = data;
        this.agents = agents;
        this.users = users;
    }

    void register(Router router) {
        router.add("GET", "account/{account}/android_info/", Router.Access.DEVICE, this::info);
    }

    /**
     * Deep: {feed, compliance, mock_data, user_info, agent}. With fast=true (the app's shallow
     * update, which does not re-read the feed) feed and compliance are left out.
     * mock_data is a JSON string: empty_listing_image_url, the placeholder image this server
     * draws. It holds no user_location, so the app uses the device's own location.
     */
    private Reply info(Call call) {
        if ("{account}".equals(call.path("account"))) {
            // No agent chosen yet: a context with no feed, agent or user, after which the app
            // shows its agent picker.
            JsonObject none = new JsonObject();
            none.add("user_info", JsonNull.INSTANCE);
            return Reply.json(none);
        }
        JsonObject record = agents.activeAccount(call.path("account"));
        String baseUrl = call.baseUrl();
        boolean fast = "true".equalsIgnoreCase(call.query("fast"));

        JsonObject reply = new JsonObject();
        if (!fast) {
            JsonObject feedFile = data.feedFile();
            reply.add("feed", DataStore.expand(feedFile.get("feed"), baseUrl));
            reply.add("compliance", DataStore.expand(feedFile.get("compliance"), baseUrl));
            StubOptions.applyEulaVersion(reply.getAsJsonObject("compliance"));
        }

        JsonObject mockData = new JsonObject();
        mockData.addProperty("empty_listing_image_url", baseUrl + "images/listings/placeholder.png");
        reply.addProperty("mock_data", Reply.GSON.toJson(mockData));

        // The user this device is logged in as under the account, or null for a guest.
        reply.add("user_info", users.userInfo(call));
        reply.add("agent", agents.infoAgent(record, baseUrl));
        return Reply.json(reply);
    }
}
