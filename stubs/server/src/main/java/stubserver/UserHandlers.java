// Stand-in of the app's API server for local runs and tests: the account endpoints of a user
// (lead) of an agent account: register/, login/, logout/, profile/ (AccountRegisterService,
// AccountLoginService, AccountLogoutService, AccountProfileService) and agents/, the agents a
// standalone account lets a registering user pick (BrandedAgentSearchService).
// Failures the app must show come as 200 replies with "validation_errors" (or "errors"), since
// the app reads no body of a non-2xx reply.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

final class UserHandlers {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MIN_PASSWORD = 6;

    private final DataStore data;
    private final Agents agents;
    private final Users users;

    UserHandlers(DataStore data, Agents agents, Users users) {
        this.data = data;
        this.agents = agents;
        this.users = users;
    }

    void register(Router router) {
        router.add("POST", "account/{account}/register/", Router.Access.DEVICE, this::registerUser);
        router.add("POST", "account/{account}/login/", Router.Access.DEVICE, this::login);
        router.add("POST", "account/{account}/logout/", Router.Access.DEVICE, this::logout);
        router.add("POST", "account/{account}/profile/", Router.Access.DEVICE, this::profile);
        router.add("GET", "account/{account}/agents/", Router.Access.DEVICE, this::brandedAgents);
    }

    /**
     * Body: first_name, last_name, email, phone, opt_searches ("true" or absent), and agent_id
     * (AccountRegisterBody) or password and confirm_password (AccountRegisterPasswordBody, for
     * accounts with registration_password). Phone is required where the account has
     * registration_phone. An email already registered with the account is refused. On success
     * the device is logged in as the new user: {success, user_info}.
     */
    private Reply registerUser(Call call) {
        String account = call.path("account");
        JsonObject settings = Json.object(agents.activeAccount(account), "app_settings");
        JsonObject body = call.jsonBody();
        String firstName = trimmed(body, "first_name");
        String lastName = trimmed(body, "last_name");
        String email = trimmed(body, "email");
        String phone = trimmed(body, "phone");

        List<String> errors = new ArrayList<>();
        requireName(errors, firstName, lastName);
        requireEmail(errors, email);
        if (Json.bool(settings, "registration_phone", false) && phone.isEmpty()) {
            errors.add("Phone number is required.");
        }
        if (Json.bool(settings, "registration_password", false)) {
            String password = Json.string(body, "password", "");
            if (password.length() < MIN_PASSWORD) {
                errors.add("Password must be at least " + MIN_PASSWORD + " characters.");
            } else if (!password.equals(Json.string(body, "confirm_password", ""))) {
                errors.add("Passwords do not match.");
            }
        }
        String agentId = Json.string(body, "agent_id", "");
        if (!agentId.isEmpty() && !isBrandedAgent(account, agentId)) {
            errors.add("The selected agent is not available.");
        }

        synchronized (users) {
            if (errors.isEmpty() && users.byEmail(account, email) != null) {
                errors.add("An account with the email " + email + " already exists. Please log in instead.");
            }
            if (!errors.isEmpty()) {
                return validationErrors(errors);
            }
            Users.User user = users.create(account, email);
            user.firstName = firstName;
            user.lastName = lastName;
            user.phone = phone;
            user.password = Json.string(body, "password");
            user.agentId = agentId.isEmpty() ? Json.string(agents.activeAccount(account), "assigned_agent", account) : agentId;
            user.optSearches = "true".equals(Json.string(body, "opt_searches"));
            user.optMarketing = false;
            users.logIn(call, user);
            return success(user);
        }
    }

    /**
     * Body: {email} or {email, password}; the password is required and checked where the account
     * has registration_password. On success the device is logged in: {success, user_info}.
     */
    private Reply login(Call call) {
        String account = call.path("account");
        JsonObject settings = Json.object(agents.activeAccount(account), "app_settings");
        JsonObject body = call.jsonBody();
        String email = trimmed(body, "email");

        List<String> errors = new ArrayList<>();
        requireEmail(errors, email);
        boolean passwordRequired = Json.bool(settings, "registration_password", false);
        String password = Json.string(body, "password", "");
        if (passwordRequired && password.isEmpty()) {
            errors.add("Password is required.");
        }
        if (!errors.isEmpty()) {
            return validationErrors(errors);
        }
        synchronized (users) {
            Users.User user = users.byEmail(account, email);
            if (user == null) {
                return errors("No account was found for " + email + ". Please register first.");
            }
            if (passwordRequired && !password.equals(user.password)) {
                return errors("The email address or password is incorrect.");
            }
            users.logIn(call, user);
            return success(user);
        }
    }

    /** Form field empty_field; logs the device out. {success, email of who was logged out or null}. */
    private Reply logout(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.logOut(call);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("logged_out", user == null ? null : user.email);
        return Reply.json(reply);
    }

    /**
     * Body: AccountProfileBody (first_name, last_name, email, phone, opt_searches and
     * opt_marketing "true" or "", push_*_android "enabled"/"disabled", absent = unchanged).
     * {success, user_info} with the stored profile, or validation_errors.
     */
    private Reply profile(Call call) {
        String account = call.path("account");
        JsonObject settings = Json.object(agents.activeAccount(account), "app_settings");
        Users.User user = users.current(call);
        if (user == null) {
            return errors("Please log in to edit your profile.");
        }
        JsonObject body = call.jsonBody();
        String firstName = trimmed(body, "first_name");
        String lastName = trimmed(body, "last_name");
        String email = trimmed(body, "email");
        String phone = trimmed(body, "phone");

        List<String> errors = new ArrayList<>();
        requireName(errors, firstName, lastName);
        requireEmail(errors, email);
        if (Json.bool(settings, "registration_phone", false) && phone.isEmpty()) {
            errors.add("Phone number is required.");
        }
        synchronized (users) {
            Users.User other = users.byEmail(account, email);
            if (errors.isEmpty() && other != null && other != user) {
                errors.add("The email " + email + " belongs to another account.");
            }
            if (!errors.isEmpty()) {
                return validationErrors(errors);
            }
            user.firstName = firstName;
            user.lastName = lastName;
            user.email = email;
            user.phone = phone;
            user.optSearches = "true".equals(Json.string(body, "opt_searches"));
            user.optMarketing = "true".equals(Json.string(body, "opt_marketing"));
            user.pushSearches = push(body, "push_searches_android", user.pushSearches);
            user.pushMessages = push(body, "push_messages_android", user.pushMessages);
            user.pushFavorites = push(body, "push_favorites_android", user.pushFavorites);
            return success(user);
        }
    }

    /**
     * The agents of a standalone account's brokerage (same broker name), active ones only, the
     * account's own first: {results: {agents: [AgentResult]}}. Other accounts have no picker.
     */
    private Reply brandedAgents(Call call) {
        JsonObject account = agents.activeAccount(call.path("account"));
        JsonArray list = new JsonArray();
        if (Json.bool(Json.object(account, "app_settings"), "standalone", false)) {
            for (JsonObject record : brandedAgents(call.path("account"))) {
                list.add(agents.agentResult(record, call.baseUrl()));
            }
        }
        JsonObject results = new JsonObject();
        results.add("agents", list);
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return Reply.json(reply);
    }

    private List<JsonObject> brandedAgents(String account) {
        String broker = Json.string(data.agent(account), "broker_name", "");
        List<JsonObject> list = new ArrayList<>();
        list.add(data.agent(account));
        for (JsonObject record : data.agents()) {
            if (!Json.string(record, "id").equals(account) && Json.bool(record, "active", true)
                    && broker.equalsIgnoreCase(Json.string(record, "broker_name", ""))) {
                list.add(record);
            }
        }
        return list;
    }

    private boolean isBrandedAgent(String account, String agentId) {
        if (!Json.bool(Json.object(data.agent(account), "app_settings"), "standalone", false)) {
            return false;
        }
        for (JsonObject record : brandedAgents(account)) {
            if (Json.string(record, "id").equals(agentId)) {
                return true;
            }
        }
        return false;
    }

    private Reply success(Users.User user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("user_info", users.userInfo(user));
        return Reply.json(reply);
    }

    private static void requireName(List<String> errors, String firstName, String lastName) {
        if (firstName.isEmpty()) {
            errors.add("First name is required.");
        }
        if (lastName.isEmpty()) {
            errors.add("Last name is required.");
        }
    }

    private static void requireEmail(List<String> errors, String email) {
        if (email.isEmpty()) {
            errors.add("Email address is required.");
        } else if (!EMAIL.matcher(email).matches()) {
            errors.add("Email address is not valid.");
        }
    }

    private static String push(JsonObject body, String key, String current) {
        String value = Json.string(body, key);
        if (value == null) {
            return current;
        }
        String lower = value.toLowerCase(Locale.ROOT);
        if (!lower.equals("enabled") && !lower.equals("disabled")) {
            throw new ApiException(400, key + " must be enabled or disabled");
        }
        return lower;
    }

    private static String trimmed(JsonObject body, String key) {
        return Json.string(body, key, "").trim();
    }

    static Reply validationErrors(List<String> messages) {
        JsonArray list = new JsonArray();
        messages.forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.add("validation_errors", list);
        return Reply.json(reply);
    }

    static Reply errors(String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        JsonObject reply = new JsonObject();
        reply.add("errors", list);
        return Reply.json(reply);
    }
}
