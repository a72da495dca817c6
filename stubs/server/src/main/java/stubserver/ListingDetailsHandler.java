// Stand-in of the app's API server for local runs and tests: one listing and what a user does
// with it. account/{account}/listing/ (AccountListingService: details, favorite/unfavorite,
// note/), inquire/ (AccountInquireService, recorded as a message thread to the agent) and
// favorites/ (AccountFavoritesService: the user's favorites and the agent's recommended
// listings, and their count). Listings come from data/listings.json; the photo branding and the
// guest registration rules from data/details.json; recommendations from
// data/recommendations.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ListingDetailsHandler {

    /** Keys of a search row that the app's favorites parser (plain Gson) reads in camelCase. */
    private static final String[][] CAMEL_KEYS = {
            {"url_details", "urlDetails"}, {"subtitle_alt", "subtitleAlt"},
            {"subtitle_details", "subtitleDetails"}, {"hide_logo", "hideLogo"}};

    private final DataStore data;
    private final Agents agents;
    private final Users users;
    private final Messages messages;
    private final Listings listings;
    private final JsonObject details = load("details.json");
    private final JsonObject recommendations = load("recommendations.json");
    /** Guest device token -> uids of the listings it opened. */
    private final Map<String, Set<String>> guestViews = new ConcurrentHashMap<>();

    ListingDetailsHandler(DataStore data, Agents agents, Users users, Messages messages, Listings listings) {
        this.data = data;
        this.agents = agents;
        this.users = users;
        this.messages = messages;
        this.listings = listings;
    }

    void register(Router router) {
        router.add("GET", "account/{account}/listing/", Router.Access.DEVICE, this::details);
        router.add("POST", "account/{account}/listing/", Router.Access.DEVICE, this::favorite);
        router.add("POST", "account/{account}/listing/note/", Router.Access.DEVICE, this::setNote);
        router.add("DELETE", "account/{account}/listing/note/", Router.Access.DEVICE, this::deleteNote);
        router.add("POST", "account/{account}/inquire/", Router.Access.DEVICE, this::inquire);
        router.add("GET", "account/{account}/favorites/", Router.Access.DEVICE, this::favorites);
    }

    /**
     * ?mls_number=&type=: {listing: the search row's fields plus the details block (images,
     * basics, details, InquireDefault, ShareDefault), bookmarked and userNote for the logged-in
     * user, disclaimer_config (the feed's details disclaimer) and listing_photos_config}. For a
     * guest over the account's limit of opened listings: {registration_required: true} without
     * the listing, or registration_optional alongside it.
     */
    private Reply details(Call call) {
        String account = call.path("account");
        agents.activeAccount(account);
        JsonObject record = listing(call);
        String uid = uid(record);
        Users.User user = users.current(call);

        JsonObject reply = new JsonObject();
        if (user == null) {
            JsonObject rules = Json.object(Json.object(details, "guest_registration"), account);
            Set<String> viewed = guestViews.computeIfAbsent(call.session().token, t -> ConcurrentHashMap.newKeySet());
            int others = viewed.size() - (viewed.contains(uid) ? 1 : 0);
            if (rules.has("registration_required_after") && others >= rules.get("registration_required_after").getAsInt()) {
                reply.addProperty("registration_required", true);
                return Reply.json(reply);
            }
            if (rules.has("registration_optional_after") && others >= rules.get("registration_optional_after").getAsInt()) {
                reply.addProperty("registration_optional", true);
            }
            viewed.add(uid);
        }

        String baseUrl = call.baseUrl();
        JsonObject listing = Listings.resultRow(record, baseUrl);
        for (Map.Entry<String, JsonElement> entry : DataStore.expand(Json.object(record, "details"), baseUrl).getAsJsonObject().entrySet()) {
            listing.add(entry.getKey(), entry.getValue());
        }
        synchronized (users) {
            listing.addProperty("bookmarked", user != null && user.favorites.containsKey(uid));
            Users.Note note = user == null ? null : user.notes.get(uid);
            listing.add("userNote", note == null ? JsonNull.INSTANCE : noteJson(note));
            if (user != null && recommended(user).contains(uid)) {
                user.seenRecommendations.add(uid);
            }
        }
        JsonObject compliance = Json.object(data.feedFile(), "compliance");
        listing.add("disclaimer_config", DataStore.expand(Json.object(Json.object(compliance, "details"), "disclaimer_config"), baseUrl));
        listing.add("listing_photos_config", DataStore.expand(Json.object(details, "listing_photos_config"), baseUrl));
        reply.add("listing", listing);
        return Reply.json(reply);
    }

    /**
     * ?mls_number=&type=, body {action: "favorite" | "unfavorite"}; logged-in users only.
     * Unfavoriting a recommended listing that is not a favorite takes it off the recommended
     * list. {success, action, bookmarked, count (the user's favorites)}.
     */
    private Reply favorite(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, "Log in to keep favorites");
        JsonObject record = listing(call);
        String uid = uid(record);
        String action = Json.string(call.jsonBody(), "action", "");
        synchronized (users) {
            if ("favorite".equals(action)) {
                user.favorites.putIfAbsent(uid, new Users.Favorite(Json.string(record, "ListingMLS"),
                        Json.string(record, "ListingType"), System.currentTimeMillis()));
                user.dismissedListings.remove(uid);
            } else if ("unfavorite".equals(action)) {
                if (user.favorites.remove(uid) == null && recommended(user).contains(uid)) {
                    user.dismissedListings.add(uid);
                }
            } else {
                throw new ApiException(400, "Unknown listing action: " + action);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("action", action);
            reply.addProperty("bookmarked", user.favorites.containsKey(uid));
            reply.addProperty("count", user.favorites.size());
            return Reply.json(reply);
        }
    }

    /** ?mls_number=&type=, body {note}: stores the user's note on the listing. {success, note}. */
    private Reply setNote(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, "Log in to keep notes");
        String uid = uid(listing(call));
        String body = Json.string(call.jsonBody(), "note");
        if (body == null) {
            throw new ApiException(400, "note is required");
        }
        long now = System.currentTimeMillis() / 1000;
        synchronized (users) {
            Users.Note old = user.notes.get(uid);
            Users.Note note = new Users.Note(body, old == null ? now : old.created, now);
            user.notes.put(uid, note);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.add("note", noteJson(note));
            return Reply.json(reply);
        }
    }

    /** ?mls_number=&type=: removes the user's note. {success, deleted (whether there was one)}. */
    private Reply deleteNote(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, "Log in to keep notes");
        String uid = uid(listing(call));
        synchronized (users) {
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("deleted", user.notes.remove(uid) != null);
            return Reply.json(reply);
        }
    }

    /**
     * ?mls_number=&type=, body {comments}: starts a message thread from the user to their agent
     * about the listing. {success, message_id}, or errors for empty comments.
     */
    private Reply inquire(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, "Log in to contact the agent");
        JsonObject record = listing(call);
        String comments = Json.string(call.jsonBody(), "comments", "").trim();
        if (comments.isEmpty()) {
            return UserHandlers.errors("Please enter a message.");
        }
        String subject = "Inquiry: " + Json.string(record, "FormattedAddress", Json.string(record, "Address"))
                + " (" + Json.string(record, "FormattedListingMLS", Json.string(record, "ListingMLS")) + ")";
        Messages.Thread thread = messages.start(user.id, user.agentId, subject, Messages.FROM_LEAD, comments);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message_id", thread.id);
        return Reply.json(reply);
    }

    /**
     * {results: the user's favorites, newest first; recommended: the agent's recommended
     * listings the user has not removed}, as search rows with bookmarked, recommended and unread
     * (recommended and not opened yet). With count=true: {count: recommended listings not opened
     * yet}.
     */
    private Reply favorites(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, "Log in to see favorites");
        String baseUrl = call.baseUrl();
        JsonObject reply = new JsonObject();
        synchronized (users) {
            List<String> recommended = recommended(user);
            if ("true".equals(call.query("count"))) {
                int unseen = 0;
                for (String uid : recommended) {
                    if (!user.seenRecommendations.contains(uid)) {
                        unseen++;
                    }
                }
                reply.addProperty("count", unseen);
                return Reply.json(reply);
            }
            JsonArray results = new JsonArray();
            for (Users.Favorite favorite : users.favorites(user)) {
                JsonObject record = listings.byMls(favorite.mls, favorite.type);
                if (record != null) {
                    results.add(favoriteRow(record, baseUrl, true, false, false));
                }
            }
            JsonArray recommendedRows = new JsonArray();
            for (String uid : recommended) {
                JsonObject record = byUid(uid);
                recommendedRows.add(favoriteRow(record, baseUrl, user.favorites.containsKey(uid), true,
                        !user.seenRecommendations.contains(uid)));
            }
            reply.add("results", results);
            reply.add("recommended", recommendedRows);
        }
        return Reply.json(reply);
    }

    /** Uids of the listings the user's agent account recommends that the user has not removed. */
    private List<String> recommended(Users.User user) {
        List<String> uids = new ArrayList<>();
        JsonArray mlsNumbers = Json.array(Json.object(Json.object(recommendations, "accounts"), user.account), "listings");
        for (JsonElement mls : mlsNumbers) {
            JsonObject record = listings.byMls(mls.getAsString(), null);
            if (record != null && !user.dismissedListings.contains(uid(record))) {
                uids.add(uid(record));
            }
        }
        return uids;
    }

    private JsonObject byUid(String uid) {
        for (JsonObject record : listings.all()) {
            if (uid(record).equals(uid)) {
                return record;
            }
        }
        throw new IllegalStateException("No listing " + uid);
    }

    private static JsonObject favoriteRow(JsonObject record, String baseUrl, boolean bookmarked, boolean recommended, boolean unread) {
        JsonObject row = Listings.resultRow(record, baseUrl);
        for (String[] keys : CAMEL_KEYS) {
            if (row.has(keys[0])) {
                row.add(keys[1], row.remove(keys[0]));
            }
        }
        row.addProperty("bookmarked", bookmarked);
        row.addProperty("recommended", recommended);
        row.addProperty("unread", unread);
        return row;
    }

    /** The listing named by mls_number and type; 400 without mls_number, 404 when unknown. */
    private JsonObject listing(Call call) {
        String mls = call.query("mls_number");
        if (mls == null || mls.isEmpty()) {
            throw new ApiException(400, "mls_number is required");
        }
        JsonObject record = listings.byMls(mls, call.query("type"));
        if (record == null) {
            throw new ApiException(404, "No listing " + mls + " of type " + call.query("type"));
        }
        return record;
    }

    private static String uid(JsonObject record) {
        return Users.uid(Json.string(record, "ListingMLS"), Json.string(record, "ListingType"));
    }

    /** rew/listing/details/note/ListingNote: body, timestamp_created, timestamp_updated (epoch seconds). */
    private static JsonObject noteJson(Users.Note note) {
        JsonObject json = new JsonObject();
        json.addProperty("body", note.body);
        json.addProperty("timestamp_created", note.created);
        json.addProperty("timestamp_updated", note.updated);
        return json;
    }

    static JsonObject load(String name) {
        try (InputStream in = ListingDetailsHandler.class.getResourceAsStream("/data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("Missing data file data/" + name);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
