// Stand-in of the app's API server for local runs and tests. Serves http://127.0.0.1:PORT/api/v1/
// (point the app at it with -Drew.api.base=<that URL>). Start it from a test with
//   StubServer server = new StubServer(); server.start(0); ... server.baseUrl() ... server.stop();
// or from the command line with
//   java -cp <classes>:<gson jar> stubserver.StubServer [PORT] [--bootstrap ACCOUNT_ID] [--quiet]
// A bootstrap account (constructor argument, --bootstrap, or -Dstub.bootstrap.account=ID) is sent
// as bootstrap.account_id in the device-register reply, so the app skips the agent picker.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final String BOOTSTRAP_PROPERTY = "stub.bootstrap.account";

    private final DataStore data = new DataStore();
    private final Devices devices = new Devices();
    private final Users users = new Users();
    private final Messages messages = new Messages();
    private final AgentDesk agentDesk = new AgentDesk(data, devices, users, messages);
    private final String bootstrapAccount;
    private final PrintStream log;
    private HttpServer server;
    private ExecutorService executor;
    private RequestLineRelay relay;

    /** Bootstrap account from the system property stub.bootstrap.account (default none); no request log. */
    public StubServer() {
        this(System.getProperty(BOOTSTRAP_PROPERTY), null);
    }

    /**
     * @param bootstrapAccount account id sent as bootstrap.account_id on device register, or null
     *                         for none (the app then shows the agent picker)
     * @param log              where to print one line per request, or null
     */
    public StubServer(String bootstrapAccount, PrintStream log) {
        this.bootstrapAccount = bootstrapAccount == null || bootstrapAccount.isEmpty() ? null : bootstrapAccount;
        this.log = log;
        if (this.bootstrapAccount != null) {
            new Agents(data).activeAccount(this.bootstrapAccount);
        }
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started on port " + port());
        }
        Router router = new Router(devices, log);
        Agents agents = new Agents(data);
        new DeviceHandlers(data, devices, bootstrapAccount, log).register(router);
        new AccountInfoHandler(data, agents, users).register(router);
        new AgentSearchHandler(data, agents).register(router);
        new ImageHandler(data).register(router);
        new GoogleHandler(new Gazetteer()).register(router);
        new UserHandlers(data, agents, users).register(router);
        new ListingDetailsHandler(data, agents, users, messages, new Listings()).register(router);
        new MortgageHandler(agents).register(router);
        new StreetViewHandler(new Listings()).register(router);
        SavedSearchesHandler savedSearches = new SavedSearchesHandler(agents, users);
        savedSearches.register(router);
        new SearchHandler(data, agents, new Listings()).onAction(savedSearches::action).register(router);
        new FormHandler(agents).register(router);
        new PlacesHandler(agents, new Listings()).register(router);
        new MessagesHandler(agents, users, messages).register(router);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", router);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.start();
        relay = new RequestLineRelay(port, server.getAddress());
        return port();
    }

    public synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("Not started");
        }
        return relay.port();
    }

    /** The agents' side: writing to leads, and the push messages that sends their devices. */
    public AgentDesk agentDesk() {
        return agentDesk;
    }

    /** e.g. http://127.0.0.1:34567/api/v1/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + Router.API_ROOT;
    }

    /** The users (leads) registered while the server runs, with what they keep on it. */
    public Users users() {
        return users;
    }

    /** The message threads between users and agents. */
    public Messages messages() {
        return messages;
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                relay.stop();
            } catch (IOException e) {
                // Already closed.
            }
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        String bootstrap = System.getProperty(BOOTSTRAP_PROPERTY);
        boolean quiet = false;
        for (int i = 0; i < args.length; i++) {
            if ("--bootstrap".equals(args[i]) && i + 1 < args.length) {
                bootstrap = args[++i];
            } else if ("--quiet".equals(args[i])) {
                quiet = true;
            } else if (args[i].matches("\\d+")) {
                port = Integer.parseInt(args[i]);
            } else {
                System.err.println("Usage: StubServer [PORT] [--bootstrap ACCOUNT_ID] [--quiet]");
                System.exit(2);
            }
        }
        StubServer server = new StubServer(bootstrap, quiet ? null : System.err);
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
    }
}
