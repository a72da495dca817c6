// Stand-in of the app's API server for local runs and tests: account/{account}/messages/
// (AccountMessagesService), the logged-in user's message threads with their agent. GET lists the
// threads, or with ?thread=ID the posts of one; POST acts on them by the body's "action": new,
// reply, mark (status read) and delete.
// Message objects carry the app's rew Message fields in snake_case: id, agent_id, subject,
// sent_from, user_read and agent_read ("Y"/"N"), date, timestamp (epoch seconds) and message, a
// list of {data} holding the text.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

final class MessagesHandler {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());
    private static final String LOGIN_FIRST = "Please log in to see your messages.";

    private final Agents agents;
    private final Users users;
    private final Messages messages;

    MessagesHandler(Agents agents, Users users, Messages messages) {
        this.agents = agents;
        this.users = users;
        this.messages = messages;
    }

    void register(Router router) {
        router.add("GET", "account/{account}/messages/", Router.Access.DEVICE, this::read);
        router.add("POST", "account/{account}/messages/", Router.Access.DEVICE, this::write);
    }

    /**
     * Without thread: {results: [one Message per thread, newest activity first, showing its latest
     * post; user_read "N" while it holds a post the user has not read], unread: posts not read}.
     * With thread=ID: {results: [one Message per post, oldest first], errors: []}; 404 for a thread
     * the user does not have.
     */
    private Reply read(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, LOGIN_FIRST);
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        String threadId = call.query("thread");
        synchronized (messages) {
            if (threadId == null) {
                for (Messages.Thread thread : messages.threads(user.id)) {
                    Messages.Post latest = thread.posts.get(thread.posts.size() - 1);
                    results.add(message(thread, thread.id, latest, thread.userRead));
                }
                reply.add("results", results);
                reply.addProperty("unread", messages.unread(user.id));
            } else {
                Messages.Thread thread = thread(user, threadId);
                for (int i = 0; i < thread.posts.size(); i++) {
                    Messages.Post post = thread.posts.get(i);
                    results.add(message(thread, i + 1, post, post.userRead));
                }
                reply.add("results", results);
                reply.add("errors", new JsonArray());
            }
        }
        return Reply.json(reply);
    }

    /**
     * Body {action: "new", subject, message}: starts a thread with the user's agent, {success, id}.
     * {action: "reply", id, message}: adds the user's post. {action: "mark", status: "read", id}:
     * the user has read the thread. {action: "delete", id}: removes it from the user's list.
     */
    private Reply write(Call call) {
        agents.activeAccount(call.path("account"));
        Users.User user = users.require(call, LOGIN_FIRST);
        JsonObject body = call.jsonBody();
        String action = Json.string(body, "action", "");
        JsonObject reply = new JsonObject();
        synchronized (messages) {
            switch (action) {
                case "new": {
                    String subject = Json.string(body, "subject", "").trim();
                    String text = required(body, "message");
                    if (subject.isEmpty()) {
                        throw new ApiException(400, "A new message needs a subject");
                    }
                    Messages.Thread thread = messages.start(user.id, user.agentId(), subject, Messages.FROM_LEAD, text);
                    reply.addProperty("id", thread.id);
                    break;
                }
                case "reply": {
                    Messages.Thread thread = thread(user, Json.string(body, "id"));
                    messages.add(thread, Messages.FROM_LEAD, required(body, "message"));
                    reply.addProperty("id", thread.id);
                    break;
                }
                case "mark": {
                    if (!"read".equals(Json.string(body, "status"))) {
                        throw new ApiException(400, "A thread can only be marked read");
                    }
                    Messages.Thread thread = thread(user, Json.string(body, "id"));
                    messages.markRead(thread);
                    reply.addProperty("id", thread.id);
                    break;
                }
                case "delete": {
                    Messages.Thread thread = thread(user, Json.string(body, "id"));
                    messages.delete(thread);
                    reply.addProperty("id", thread.id);
                    break;
                }
                default:
                    throw new ApiException(400, "Unknown action: " + action);
            }
        }
        reply.addProperty("success", true);
        return Reply.json(reply);
    }

    /** The user's thread with this id; 404 for another user's, a deleted or an unknown one. */
    private Messages.Thread thread(Users.User user, String id) {
        Messages.Thread thread = null;
        if (id != null && id.trim().matches("\\d{1,9}")) {
            thread = messages.thread(user.id, Integer.parseInt(id.trim()));
        }
        if (thread == null) {
            throw new ApiException(404, "No message thread " + id);
        }
        return thread;
    }

    private static String required(JsonObject body, String key) {
        String text = Json.string(body, key, "").trim();
        if (text.isEmpty()) {
            throw new ApiException(400, "The " + key + " is empty");
        }
        return text;
    }

    private static JsonObject message(Messages.Thread thread, int id, Messages.Post post, boolean userRead) {
        JsonObject data = new JsonObject();
        data.addProperty("data", post.text);
        JsonArray texts = new JsonArray();
        texts.add(data);

        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("agent_id", thread.agentId);
        message.addProperty("subject", thread.subject);
        message.addProperty("sent_from", post.from);
        message.addProperty("user_read", userRead ? "Y" : "N");
        message.addProperty("agent_read", Messages.FROM_AGENT.equals(post.from) || thread.agentRead ? "Y" : "N");
        message.addProperty("date", DATE.format(Instant.ofEpochSecond(post.time)));
        message.addProperty("timestamp", String.valueOf(post.time));
        message.add("message", texts);
        return message;
    }
}
