// Stand-in of the app's API server for local runs and tests: the people who register with an
// agent account (leads), in memory, with what each keeps on the server (favorites, listing notes,
// saved searches, the agent's recommendations they dismissed or have seen), and which device is
// logged in as whom. A device is logged in by its auth token, for the account it logged in under.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Users {

    /** One registered person; guarded by the Users instance. */
    public static final class User {
        public final String id;
        /** The agent account the person registered under. */
        public final String account;
        String firstName;
        String lastName;
        String email;
        String phone;
        String password;
        /** The agent picked at registration (standalone accounts), else the account itself. */
        String agentId;
        boolean optSearches;
        boolean optMarketing;
        String pushSearches = "enabled";
        String pushFavorites = "enabled";
        String pushMessages = "enabled";
        /** Favorites by listing uid (MLS number + type), oldest first. */
        final Map<String, Favorite> favorites = new LinkedHashMap<>();
        /** Listing notes by listing uid. */
        final Map<String, Note> notes = new LinkedHashMap<>();
        /** Saved searches by id, oldest first. */
        final Map<Integer, SavedSearch> searches = new LinkedHashMap<>();
        /** Recommendations the person has seen: listing uids opened, "search:ID" of searches listed. */
        final Set<String> seenRecommendations = new HashSet<>();
        /** Recommended listings (uids) the person took off their list. */
        final Set<String> dismissedListings = new HashSet<>();
        /** Recommended searches (ids) the person deleted or saved as their own. */
        final Set<Integer> dismissedSearches = new HashSet<>();

        User(String id, String account) {
            this.id = id;
            this.account = account;
        }

        public String email() {
            return email;
        }

        public String agentId() {
            return agentId;
        }
    }

    static final class Favorite {
        final String mls;
        final String type;
        final long added;

        Favorite(String mls, String type, long added) {
            this.mls = mls;
            this.type = type;
            this.added = added;
        }
    }

    static final class Note {
        final String body;
        final long created;
        final long updated;

        Note(String body, long created, long updated) {
            this.body = body;
            this.created = created;
            this.updated = updated;
        }
    }

    static final class SavedSearch {
        final int id;
        String title;
        /** The search as the app's DynamicSearch criteria: key -> string or [strings], "sort", "order", "map" {...}. */
        JsonObject criteria;
        long updated;

        SavedSearch(int id, String title, JsonObject criteria, long updated) {
            this.id = id;
            this.title = title;
            this.criteria = criteria;
            this.updated = updated;
        }
    }

    private final Map<String, User> byId = new LinkedHashMap<>();
    /** Device auth token -> user id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private int nextUserId = 5001;
    private int nextSearchId = 1;

    /** The user with this email under the account (any case), or null. */
    public synchronized User byEmail(String account, String email) {
        if (email == null) {
            return null;
        }
        for (User user : byId.values()) {
            if (user.account.equals(account) && user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byId(String id) {
        return byId.get(id);
    }

    synchronized User create(String account, String email) {
        User user = new User(String.valueOf(nextUserId++), account);
        user.email = email.trim();
        byId.put(user.id, user);
        return user;
    }

    synchronized int nextSearchId() {
        return nextSearchId++;
    }

    /** Logs the calling device in as the user (replacing whoever it was logged in as). */
    void logIn(Call call, User user) {
        sessions.put(call.session().token, user.id);
    }

    /** Logs the calling device out; the user it was logged in as, or null. */
    User logOut(Call call) {
        String id = sessions.remove(call.session().token);
        return id == null ? null : byId(id);
    }

    /** Auth tokens of the devices logged in as the user. */
    List<String> devicesOf(User user) {
        List<String> tokens = new ArrayList<>();
        for (Map.Entry<String, String> session : sessions.entrySet()) {
            if (session.getValue().equals(user.id)) {
                tokens.add(session.getKey());
            }
        }
        return tokens;
    }

    /**
     * The user the calling device is logged in as, for the account in the path, or null (a guest,
     * or logged in under another agent account).
     */
    public User current(Call call) {
        if (call.session() == null) {
            return null;
        }
        String id = sessions.get(call.session().token);
        User user = id == null ? null : byId(id);
        return user != null && user.account.equals(call.path("account")) ? user : null;
    }

    /** The logged-in user; for a guest, ApiException 401 with the message. */
    public User require(Call call, String message) {
        User user = current(call);
        if (user == null) {
            throw new ApiException(401, message);
        }
        return user;
    }

    /** user_info (rew/User, snake_case keys) of the calling device's user, or JSON null for a guest. */
    public JsonElement userInfo(Call call) {
        User user = current(call);
        return user == null ? JsonNull.INSTANCE : userInfo(user);
    }

    synchronized JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("first_name", user.firstName);
        info.addProperty("last_name", user.lastName);
        info.addProperty("email", user.email);
        info.addProperty("phone", user.phone);
        info.addProperty("receive_updates", user.optSearches ? "yes" : "no");
        info.addProperty("opt_marketing", user.optMarketing ? "in" : "out");
        info.addProperty("opt_searches", user.optSearches ? "in" : "out");
        info.addProperty("agent", user.agentId);
        info.addProperty("notify_favs", "enabled".equals(user.pushFavorites) ? "yes" : "no");
        info.addProperty("push_searches", user.pushSearches);
        info.addProperty("push_favorites", user.pushFavorites);
        info.addProperty("push_messages", user.pushMessages);
        return info;
    }

    /** Favorite uids of the user, newest first. */
    synchronized List<Favorite> favorites(User user) {
        List<Favorite> list = new ArrayList<>(user.favorites.values());
        java.util.Collections.reverse(list);
        return list;
    }

    /** Uids (MLS number + type) of the user's favorites, oldest first. */
    public synchronized List<String> favoriteUids(User user) {
        return new ArrayList<>(user.favorites.keySet());
    }

    /** The user's note on the listing, or null. */
    public synchronized String note(User user, String mls, String type) {
        Note note = user.notes.get(uid(mls, type));
        return note == null ? null : note.body;
    }

    /** Titles of the user's saved searches by id, oldest first. */
    public synchronized Map<Integer, String> searchTitles(User user) {
        Map<Integer, String> titles = new LinkedHashMap<>();
        user.searches.forEach((id, search) -> titles.put(id, search.title));
        return titles;
    }

    /** The stored criteria of the user's saved search (a copy), or null. */
    public synchronized JsonObject searchCriteria(User user, int id) {
        SavedSearch search = user.searches.get(id);
        return search == null ? null : search.criteria.deepCopy();
    }

    /** The user's profile as android_info's user_info shows it. */
    public JsonObject profile(User user) {
        return userInfo(user);
    }

    static String uid(String mls, String type) {
        return mls + (type == null ? "" : type);
    }
}
