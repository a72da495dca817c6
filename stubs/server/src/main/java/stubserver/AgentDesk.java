// Stand-in of the app's API server for local runs and tests: the agent's own side of the system,
// which the app does not show. An agent writes to a lead, in a new thread or in one they have;
// each such post is pushed to the lead's devices that are logged in as the lead and have sent a
// push token (device/update/), unless the lead turned message pushes off. Push messages go to an
// outbox, since there is no push service here; a run or test hands them to the app through the
// GCM stand-in (MyGcmListenerService), e.g. with the extras of Push.data.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AgentDesk {

    /** The sender id the app registers its push token for (its gcm_defaultSenderId). */
    public static final String SENDER_ID = "000000000000";

    /** A push message for one device. */
    public static final class Push {
        public final String pushToken;
        public final String from;
        /** The message data: "message" is a JSON string {title, message, meta {type, id, user}}. */
        public final Map<String, String> data;

        Push(String pushToken, String from, Map<String, String> data) {
            this.pushToken = pushToken;
            this.from = from;
            this.data = Collections.unmodifiableMap(data);
        }
    }

    private final DataStore data;
    private final Devices devices;
    private final Users users;
    private final Messages messages;
    private final List<Push> outbox = new ArrayList<>();

    AgentDesk(DataStore data, Devices devices, Users users, Messages messages) {
        this.data = data;
        this.devices = devices;
        this.users = users;
        this.messages = messages;
    }

    /** The lead with this email under the agent account; IllegalArgumentException if there is none. */
    public Users.User lead(String account, String email) {
        Users.User user = users.byEmail(account, email);
        if (user == null) {
            throw new IllegalArgumentException("No lead " + email + " under account " + account);
        }
        return user;
    }

    /** The lead's threads, newest activity first. */
    public List<Messages.Thread> threads(Users.User lead) {
        return messages.threads(lead.id);
    }

    /** How many posts the lead has not read, as messages/ reports it to the lead's app. */
    public int unread(Users.User lead) {
        return messages.unread(lead.id);
    }

    /** The agent starts a thread with the lead; the lead has not read it. */
    public Messages.Thread start(Users.User lead, String subject, String text) {
        Messages.Thread thread = messages.start(lead.id, lead.agentId(), subject, Messages.FROM_AGENT, text);
        push(lead, thread, text);
        return thread;
    }

    /** The agent answers in the thread; the lead has not read it. */
    public Messages.Post reply(Messages.Thread thread, String text) {
        Messages.Post post = messages.add(thread, Messages.FROM_AGENT, text);
        Users.User lead = users.byId(thread.userId);
        if (lead != null) {
            push(lead, thread, text);
        }
        return post;
    }

    /** Push messages not yet taken, oldest first; they leave the outbox. */
    public synchronized List<Push> takePushes() {
        List<Push> taken = new ArrayList<>(outbox);
        outbox.clear();
        return taken;
    }

    /**
     * title: the thread's subject; message: "Agent Name: text" (the app shows what comes before the
     * colon as the sender); meta: type "message", the thread id and the lead's user id.
     */
    private void push(Users.User lead, Messages.Thread thread, String text) {
        if (!"enabled".equals(lead.pushMessages)) {
            return;
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("type", "message");
        meta.addProperty("id", String.valueOf(thread.id));
        meta.addProperty("user", lead.id);
        JsonObject message = new JsonObject();
        message.addProperty("title", thread.subject);
        message.addProperty("message", Json.string(data.agent(thread.agentId), "name", "Your agent") + ": " + text);
        message.add("meta", meta);
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("message", Reply.GSON.toJson(message));

        for (String token : users.devicesOf(lead)) {
            Devices.Session session = devices.byToken(token);
            if (session != null && session.pushToken != null) {
                synchronized (this) {
                    outbox.add(new Push(session.pushToken, SENDER_ID, payload));
                }
            }
        }
    }
}
