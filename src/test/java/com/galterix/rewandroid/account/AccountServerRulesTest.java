package com.galterix.rewandroid.account;

import static com.galterix.rewandroid.details.StandInClient.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galterix.rewandroid.details.StandInClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.StubServer;

/**
 * The stand-in server's account rules the login, register, profile and saved-search screens rest
 * on: each agent account's registration settings, sessions per device and account, the branded
 * agent picker, and the searches kept per user with the agent's recommendations.
 */
public class AccountServerRulesTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(null, null);
        server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anAccountWithPhoneAndPasswordRequiresThemToRegisterAndLogIn() throws Exception {
        StandInClient device = new StandInClient(server.baseUrl(), "rules-device-1");
        // 1004 asks for a phone number and a password.
        JsonObject missing = device.post("account/1004/register/",
                json("first_name", "Lea", "last_name", "Berg", "email", "lea@example.com")).json;
        assertEquals(Arrays.asList("Phone number is required.", "Password must be at least 6 characters."),
                strings(missing.getAsJsonArray("validation_errors")));
        JsonObject mismatch = device.post("account/1004/register/", json("first_name", "Lea", "last_name", "Berg",
                "email", "lea@example.com", "phone", "503-555-0123", "password", "secret1", "confirm_password", "secret2")).json;
        assertEquals(Arrays.asList("Passwords do not match."), strings(mismatch.getAsJsonArray("validation_errors")));
        JsonObject registered = device.post("account/1004/register/", json("first_name", "Lea", "last_name", "Berg",
                "email", "lea@example.com", "phone", "503-555-0123", "password", "secret1", "confirm_password", "secret1")).json;
        assertEquals("Lea", registered.getAsJsonObject("user_info").get("first_name").getAsString());

        // The session belongs to this device and this account only.
        assertEquals("lea@example.com", userInfo(device, "1004").get("email").getAsString());
        assertTrue(device.get("account/1001/android_info/?fast=true").json.get("user_info").isJsonNull());
        StandInClient other = new StandInClient(server.baseUrl(), "rules-device-2");
        assertTrue(other.get("account/1004/android_info/?fast=true").json.get("user_info").isJsonNull());

        assertEquals("Password is required.", strings(other.post("account/1004/login/",
                json("email", "lea@example.com")).json.getAsJsonArray("validation_errors")).get(0));
        assertEquals("The email address or password is incorrect.", strings(other.post("account/1004/login/",
                json("email", "lea@example.com", "password", "secret2")).json.getAsJsonArray("errors")).get(0));
        assertTrue(other.post("account/1004/login/", json("email", " LEA@example.com ", "password", "secret1")).json.has("user_info"));
        assertEquals("lea@example.com", userInfo(other, "1004").get("email").getAsString());

        // Logging one device out leaves the other logged in.
        assertTrue(other.post("account/1004/logout/", new JsonObject()).json.get("success").getAsBoolean());
        assertTrue(other.get("account/1004/android_info/?fast=true").json.get("user_info").isJsonNull());
        assertEquals("lea@example.com", userInfo(device, "1004").get("email").getAsString());
    }

    @Test
    public void theProfileKeepsItsEmailUniqueAndPushSettingsUnlessSent() throws Exception {
        StandInClient ann = new StandInClient(server.baseUrl(), "rules-device-3");
        StandInClient ben = new StandInClient(server.baseUrl(), "rules-device-4");
        assertEquals("Please log in to edit your profile.", strings(ann.post("account/1001/profile/",
                json("first_name", "Ann")).json.getAsJsonArray("errors")).get(0));
        ann.post("account/1001/register/", json("first_name", "Ann", "last_name", "Ames", "email", "ann@example.com"));
        ben.post("account/1001/register/", json("first_name", "Ben", "last_name", "Bo", "email", "ben@example.com"));

        JsonObject taken = ann.post("account/1001/profile/", json("first_name", "Ann", "last_name", "Ames",
                "email", "ben@example.com", "phone", "", "opt_searches", "", "opt_marketing", "")).json;
        assertEquals("The email ben@example.com belongs to another account.", strings(taken.getAsJsonArray("validation_errors")).get(0));

        JsonObject saved = ann.post("account/1001/profile/", json("first_name", "Ann", "last_name", "Ames",
                "email", "ann@example.com", "phone", "", "opt_searches", "true", "opt_marketing", "",
                "push_searches_android", "disabled")).json.getAsJsonObject("user_info");
        assertEquals("in", saved.get("opt_searches").getAsString());
        assertEquals("out", saved.get("opt_marketing").getAsString());
        assertEquals("disabled", saved.get("push_searches").getAsString());
        assertEquals("enabled", saved.get("push_messages").getAsString());
    }

    @Test
    public void onlyAStandaloneAccountOffersItsBrokeragesAgents() throws Exception {
        StandInClient device = new StandInClient(server.baseUrl(), "rules-device-5");
        JsonArray cedarMill = device.get("account/1005/agents/").json.getAsJsonObject("results").getAsJsonArray("agents");
        assertEquals(1, cedarMill.size());
        assertEquals("Elena Ruiz", cedarMill.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(0, device.get("account/1001/agents/").json.getAsJsonObject("results").getAsJsonArray("agents").size());

        JsonObject foreign = device.post("account/1005/register/", json("first_name", "Cy", "last_name", "Do",
                "email", "cy@example.com", "agent_id", "1001")).json;
        assertEquals("The selected agent is not available.", strings(foreign.getAsJsonArray("validation_errors")).get(0));
        JsonObject picked = device.post("account/1005/register/", json("first_name", "Cy", "last_name", "Do",
                "email", "cy@example.com", "agent_id", "1005")).json;
        assertEquals("1005", picked.getAsJsonObject("user_info").get("agent").getAsString());
    }

    @Test
    public void searchesKeepTheirCriteriaAndTheAgentsRecommendationsCanBeSavedOrDeleted() throws Exception {
        StandInClient device = new StandInClient(server.baseUrl(), "rules-device-6");
        assertEquals("Please log in to save searches.", strings(device.post("account/1002/search/?search_city=Portland",
                json("action", "save", "search_title", "Mine")).json.getAsJsonArray("errors")).get(0));
        device.post("account/1002/register/", json("first_name", "Di", "last_name", "Ek", "email", "di@example.com",
                "phone", "503-555-0100"));

        // 1002 recommends one search: new until it has been listed once.
        assertEquals(1, device.get("account/1002/searches/count/").json.get("count").getAsInt());
        JsonObject listed = device.get("account/1002/searches/").json;
        JsonObject recommended = listed.getAsJsonArray("recommended").get(0).getAsJsonObject();
        assertTrue(recommended.get("unread").getAsBoolean());
        assertEquals(0, device.get("account/1002/searches/count/").json.get("count").getAsInt());

        // A saved query keeps lists, the sort and the map shape as the app reads them back.
        assertEquals("Please give the search a name.", strings(device.post("account/1002/search/?search_city=Portland",
                json("action", "save", "search_title", " ")).json.getAsJsonArray("errors")).get(0));
        device.post("account/1002/search/?idx_search_id=7&refine=true&sortorder=ASC-ListingDOM&search_type%5B0%5D=Residential"
                + "&search_type%5B1%5D=Land&map%5Bradius%5D=%5B%2245.5,-122.6,2.0%22%5D&map%5Blatitude%5D=45.5",
                json("action", "save", "search_title", "Close in"));
        JsonObject saved = device.get("account/1002/searches/").json.getAsJsonArray("results").get(0).getAsJsonObject();
        JsonObject criteria = saved.getAsJsonObject("criteria");
        assertEquals("ASC", criteria.get("sort").getAsString());
        assertEquals("ListingDOM", criteria.get("order").getAsString());
        assertEquals(Arrays.asList("Residential", "Land"), strings(criteria.getAsJsonArray("search_type")));
        assertEquals("[\"45.5,-122.6,2.0\"]", criteria.getAsJsonObject("map").get("radius").getAsString());
        assertFalse(criteria.has("idx_search_id") || criteria.has("refine") || criteria.has("search_title"));
        assertEquals("Residential, Land · Map area", saved.get("summary").getAsString());

        assertEquals("That saved search no longer exists.", strings(device.post("account/1002/search/",
                json("action", "update", "search_id", "99", "search_title", "X")).json.getAsJsonArray("errors")).get(0));

        // Saving the recommended search makes it the user's own and takes it off the recommended list.
        String recommendedId = recommended.get("id").getAsString();
        device.post("account/1002/search/?search_city=Portland&maximum_price=650000",
                json("action", "save", "search_title", "Condos", "recommended_id", recommendedId));
        listed = device.get("account/1002/searches/").json;
        assertEquals(0, listed.getAsJsonArray("recommended").size());
        assertEquals(2, listed.getAsJsonArray("results").size());
        assertEquals(404, device.post("account/1002/searches/", json("action", "delete", "recommended_id", recommendedId)).status);
        int id = saved.get("id").getAsInt();
        assertTrue(device.post("account/1002/searches/", json("action", "delete", "id", String.valueOf(id))).json.get("deleted").getAsBoolean());
        assertEquals(1, device.get("account/1002/searches/").json.getAsJsonArray("results").size());
    }

    private static JsonObject userInfo(StandInClient device, String account) throws Exception {
        return device.get("account/" + account + "/android_info/?fast=true").json.getAsJsonObject("user_info");
    }

    private static java.util.List<String> strings(JsonArray array) {
        java.util.List<String> list = new java.util.ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }
}
