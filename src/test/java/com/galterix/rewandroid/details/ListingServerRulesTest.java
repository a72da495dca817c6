package com.galterix.rewandroid.details;

import static com.galterix.rewandroid.details.StandInClient.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.StubServer;

/**
 * The stand-in server's rules behind a listing's details: who may favorite and keep notes, the
 * agent's recommended listings and their count, how many listings a guest may open before
 * registering, the mortgage calculation's edge cases and the street-view answers.
 */
public class ListingServerRulesTest {

    private static final String CONDO = "mls_number=22500107&type=Residential";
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
    public void guestsCannotKeepFavoritesNotesOrInquiriesAndBadRequestsAreRefused() throws Exception {
        StandInClient guest = new StandInClient(server.baseUrl(), "listing-rules-1");
        assertEquals(401, guest.post("account/1001/listing/?" + CONDO, json("action", "favorite")).status);
        assertEquals(401, guest.post("account/1001/listing/note/?" + CONDO, json("note", "x")).status);
        assertEquals(401, guest.post("account/1001/inquire/?" + CONDO, json("comments", "x")).status);
        assertEquals(401, guest.get("account/1001/favorites/").status);
        assertFalse(guest.get("account/1001/listing/?" + CONDO).json.getAsJsonObject("listing").get("bookmarked").getAsBoolean());
        assertEquals(404, guest.get("account/1001/listing/?mls_number=1&type=Residential").status);
        assertEquals(404, guest.get("account/1001/listing/?mls_number=22500107&type=Land").status);

        guest.post("account/1001/register/", json("first_name", "Al", "last_name", "Ba", "email", "al@example.com"));
        assertEquals(400, guest.post("account/1001/listing/?" + CONDO, json("action", "like")).status);
        assertEquals("Please enter a message.", guest.post("account/1001/inquire/?" + CONDO, json("comments", "  "))
                .json.getAsJsonArray("errors").get(0).getAsString());
        assertFalse(guest.delete("account/1001/listing/note/?" + CONDO).json.get("deleted").getAsBoolean());
        JsonObject note = guest.post("account/1001/listing/note/?" + CONDO, json("note", "Corner unit")).json;
        assertEquals("Corner unit", note.getAsJsonObject("note").get("body").getAsString());
        JsonObject listing = guest.get("account/1001/listing/?" + CONDO).json.getAsJsonObject("listing");
        assertEquals("Corner unit", listing.getAsJsonObject("userNote").get("body").getAsString());
        assertTrue(guest.delete("account/1001/listing/note/?" + CONDO).json.get("deleted").getAsBoolean());
        assertTrue(guest.get("account/1001/listing/?" + CONDO).json.getAsJsonObject("listing").get("userNote").isJsonNull());
    }

    @Test
    public void recommendedListingsAreNewUntilOpenedAndLeaveWhenUnfavorited() throws Exception {
        StandInClient user = new StandInClient(server.baseUrl(), "listing-rules-2");
        user.post("account/1002/register/", json("first_name", "Bo", "last_name", "Cy", "email", "bo@example.com",
                "phone", "503-555-0111"));
        assertEquals(2, user.get("account/1002/favorites/?count=true").json.get("count").getAsInt());
        JsonArray recommended = user.get("account/1002/favorites/").json.getAsJsonArray("recommended");
        assertEquals(2, recommended.size());
        JsonObject first = recommended.get(0).getAsJsonObject();
        assertTrue(first.get("unread").getAsBoolean() && first.get("recommended").getAsBoolean());
        assertTrue(first.has("subtitleAlt") && !first.has("subtitle_alt"));

        String named = "mls_number=" + first.get("ListingMLS").getAsString() + "&type=Residential";
        user.get("account/1002/listing/?" + named);
        assertEquals(1, user.get("account/1002/favorites/?count=true").json.get("count").getAsInt());
        assertFalse(user.get("account/1002/favorites/").json.getAsJsonArray("recommended").get(0).getAsJsonObject()
                .get("unread").getAsBoolean());

        // Swiping a recommended listing away unfavorites it: it leaves the recommended list.
        user.post("account/1002/listing/?" + named, json("action", "unfavorite"));
        assertEquals(1, user.get("account/1002/favorites/").json.getAsJsonArray("recommended").size());
        assertEquals(0, user.get("account/1002/favorites/").json.getAsJsonArray("results").size());
    }

    @Test
    public void guestsAreAskedToRegisterAfterTheAccountsNumberOfListings() throws Exception {
        // 1006 requires registration after two listings; opening one of those again is still allowed.
        StandInClient guest = new StandInClient(server.baseUrl(), "listing-rules-3");
        assertTrue(guest.get("account/1006/listing/?mls_number=22500107&type=Residential").json.has("listing"));
        assertTrue(guest.get("account/1006/listing/?mls_number=22500114&type=Residential").json.has("listing"));
        JsonObject third = guest.get("account/1006/listing/?mls_number=22500121&type=Residential").json;
        assertTrue(third.get("registration_required").getAsBoolean());
        assertFalse(third.has("listing"));
        assertTrue(guest.get("account/1006/listing/?mls_number=22500107&type=Residential").json.has("listing"));
        guest.post("account/1006/register/", json("first_name", "Ed", "last_name", "Fu", "email", "ed@example.com",
                "phone", "503-555-0122"));
        assertTrue(guest.get("account/1006/listing/?mls_number=22500121&type=Residential").json.has("listing"));

        // 1002 offers registration alongside the third listing.
        StandInClient other = new StandInClient(server.baseUrl(), "listing-rules-4");
        other.get("account/1002/listing/?mls_number=22500107&type=Residential");
        assertFalse(other.get("account/1002/listing/?mls_number=22500114&type=Residential").json.has("registration_optional"));
        JsonObject offered = other.get("account/1002/listing/?mls_number=22500121&type=Residential").json;
        assertTrue(offered.has("registration_optional") && offered.has("listing"));
    }

    @Test
    public void mortgageEdgeCasesFollowTheLoanArithmetic() throws Exception {
        StandInClient device = new StandInClient(server.baseUrl(), "listing-rules-5");
        // At 0% the payment is the loan over the months, and the last payment clears the balance.
        JsonObject free = device.get("account/1001/mortgage/calculate/?mortgage_sale_price=%24100%2C000"
                + "&mortgage_down_percent=10%25&mortgage_interest_rate=0&mortgage_year_term=15").json.getAsJsonObject("data");
        assertEquals("$500.00", free.get("monthlyPayment").getAsString());
        assertEquals("$90,000.00", free.get("amountFinanced").getAsString());
        JsonArray years = free.getAsJsonObject("schedule").getAsJsonArray("years");
        assertEquals(15, years.size());
        assertEquals("0.00", years.get(14).getAsJsonObject().get("remainingBalance").getAsString());
        assertEquals("6000.00", years.get(0).getAsJsonObject().get("yearlyPayment").getAsString());

        JsonObject refused = device.get("account/1001/mortgage/calculate/?mortgage_sale_price=300000"
                + "&mortgage_down_percent=100&mortgage_interest_rate=5&mortgage_year_term=2.5").json;
        assertFalse(refused.has("data"));
        assertEquals("Down payment must be less than 100%.", refused.getAsJsonArray("errors").get(0).getAsString());
        assertEquals("Loan term must be a whole number of years from 1 to 50.", refused.getAsJsonArray("errors").get(1).getAsString());
        assertEquals("Interest rate is required.", device.get("account/1001/mortgage/calculate/?mortgage_sale_price=1"
                + "&mortgage_down_percent=0&mortgage_year_term=30").json.getAsJsonArray("errors").get(0).getAsString());
    }

    @Test
    public void streetViewAnswersFromTheListingsImagery() throws Exception {
        StandInClient device = new StandInClient(server.baseUrl(), "listing-rules-6");
        String path = "google/maps/api/streetview/metadata?key=k&location=";
        assertEquals("OK", device.get(path + URLEncoder.encode("4180 NW Everett St #261, Portland, OR", "UTF-8")).json.get("status").getAsString());
        // The land listing at 7948 SE 37th Ave has no imagery, by name or by a point 20 m away.
        assertEquals("ZERO_RESULTS", device.get(path + URLEncoder.encode("7948 SE 37th Ave, Portland, OR", "UTF-8")).json.get("status").getAsString());
        JsonObject land = device.get("account/1001/listing/?mls_number=22500184&type=Land").json.getAsJsonObject("listing");
        double lat = land.get("Latitude").getAsDouble() + 0.00018;
        assertEquals("ZERO_RESULTS", device.get(path + lat + "," + land.get("Longitude").getAsString()).json.get("status").getAsString());
        assertEquals("NOT_FOUND", device.get(path + "1%20Nowhere%20Rd").json.get("status").getAsString());
        assertEquals("REQUEST_DENIED", device.get("google/maps/api/streetview/metadata?location=x").json.get("status").getAsString());
    }
}
