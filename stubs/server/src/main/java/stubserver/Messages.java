// Stand-in of the app's API server for local runs and tests: message threads between each user
// (lead) and their agent, in memory. A listing inquiry starts a thread here; the messages
// endpoints read and extend the same threads.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Messages {

    /** Who wrote a post, as the app's Message.sent_from names it. */
    public static final String FROM_LEAD = "lead";
    public static final String FROM_AGENT = "agent";

    /** One conversation; guarded by the Messages instance. */
    public static final class Thread {
        public final int id;
        public final String userId;
        public final String agentId;
        public final String subject;
        /** Who started the thread. */
        public final String sentFrom;
        public final List<Post> posts = new ArrayList<>();
        public boolean userRead;
        public boolean agentRead;
        public boolean deleted;

        Thread(int id, String userId, String agentId, String subject, String sentFrom) {
            this.id = id;
            this.userId = userId;
            this.agentId = agentId;
            this.subject = subject;
            this.sentFrom = sentFrom;
        }

        /** Time of the latest post, in epoch seconds. */
        public long updated() {
            return posts.isEmpty() ? 0 : posts.get(posts.size() - 1).time;
        }
    }

    /** One message in a thread. */
    public static final class Post {
        public final String from;
        public final String text;
        /** Epoch seconds. */
        public final long time;
        /** Whether the lead has read it: their own posts always, the agent's once they open the thread. */
        public boolean userRead;

        Post(String from, String text, long time) {
            this.from = from;
            this.text = text;
            this.time = time;
            this.userRead = FROM_LEAD.equals(from);
        }
    }

    private final List<Thread> threads = new ArrayList<>();
    private int nextId = 1;

    /**
     * Starts a thread with its first post. A thread the lead starts is read by the lead and unread
     * by the agent, and the other way round.
     */
    public synchronized Thread start(String userId, String agentId, String subject, String from, String text) {
        Thread thread = new Thread(nextId++, userId, agentId, subject, from);
        thread.posts.add(new Post(from, text, System.currentTimeMillis() / 1000));
        thread.userRead = FROM_LEAD.equals(from);
        thread.agentRead = FROM_AGENT.equals(from);
        threads.add(thread);
        return thread;
    }

    /** Adds a post to the thread; the other side has not read it yet. */
    public synchronized Post add(Thread thread, String from, String text) {
        Post post = new Post(from, text, System.currentTimeMillis() / 1000);
        thread.posts.add(post);
        thread.userRead = FROM_LEAD.equals(from);
        thread.agentRead = FROM_AGENT.equals(from);
        if (thread.userRead) {
            // The lead answers what is in front of them: every post so far counts as read.
            markRead(thread);
        }
        return post;
    }

    /** The lead has read the thread and every post in it. */
    public synchronized void markRead(Thread thread) {
        thread.userRead = true;
        for (Post post : thread.posts) {
            post.userRead = true;
        }
    }

    /** Takes the thread off the lead's list; it is no longer found. */
    public synchronized void delete(Thread thread) {
        thread.deleted = true;
    }

    /** How many posts in the user's threads the user has not read yet. */
    public synchronized int unread(String userId) {
        int count = 0;
        for (Thread thread : threads(userId)) {
            for (Post post : thread.posts) {
                if (!post.userRead) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The user's threads that are not deleted, newest activity first. */
    public synchronized List<Thread> threads(String userId) {
        List<Thread> list = new ArrayList<>();
        for (Thread thread : threads) {
            if (thread.userId.equals(userId) && !thread.deleted) {
                list.add(thread);
            }
        }
        list.sort((a, b) -> Long.compare(b.updated(), a.updated()) != 0
                ? Long.compare(b.updated(), a.updated()) : Integer.compare(b.id, a.id));
        return Collections.unmodifiableList(list);
    }

    /** The user's thread with this id, or null (another user's threads are not found). */
    public synchronized Thread thread(String userId, int id) {
        for (Thread thread : threads) {
            if (thread.id == id && thread.userId.equals(userId) && !thread.deleted) {
                return thread;
            }
        }
        return null;
    }
}
