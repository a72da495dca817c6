// Stand-in of the app's API server for local runs and tests: routes requests under /api/v1/ by
// method and path pattern ("account/{account}/android_info/"), checks the headers the app's
// interceptors send (X-Nonce, X-Auth-Token) and turns failures into JSON error replies.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Router implements HttpHandler {

    public static final String API_ROOT = "/api/v1/";
    static final String HEADER_AUTH_TOKEN = "X-Auth-Token";
    static final String HEADER_NONCE = "X-Nonce";
    private static final int REMEMBERED_NONCES = 10000;

    /** What a route asks of the caller. */
    public enum Access {
        /** Nothing: plain fetches such as images, which the app loads outside its API client. */
        PUBLIC,
        /** A fresh X-Nonce, as NonceInterceptor adds to every API call. */
        NONCE,
        /** A fresh X-Nonce and an X-Auth-Token issued by device register. */
        DEVICE
    }

    @FunctionalInterface
    public interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Access access;
        final Handler handler;

        Route(String method, String pattern, Access access, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.access = access;
            this.handler = handler;
        }

        /** Path parameters when the path fits the pattern, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Devices devices;
    private final PrintStream log;
    private final Set<String> seenNonces = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > REMEMBERED_NONCES;
        }
    });

    Router(Devices devices, PrintStream log) {
        this.devices = devices;
        this.log = log;
    }

    /** Adds a route; the pattern is relative to /api/v1/ and a trailing slash is optional. */
    public Router add(String method, String pattern, Access access, Handler handler) {
        routes.add(new Route(method, pattern, access, handler));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubOptions.waitLatency();
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (ApiException e) {
            reply = Reply.error(e.getStatus(), e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "Server error: " + e);
        }
        if (log != null) {
            log.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        if (rawPath == null || !(rawPath + "/").startsWith(API_ROOT)) {
            throw new ApiException(404, "Not found: " + rawPath);
        }
        String[] path = split(rawPath.substring(Math.min(rawPath.length(), API_ROOT.length())));
        String method = exchange.getRequestMethod();
        boolean pathKnown = false;

        for (Route route : routes) {
            Map<String, String> params = route.match(path);
            if (params == null) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(method) || ("HEAD".equals(method) && "GET".equals(route.method))) {
                Call call = new Call(exchange, params);
                checkAccess(route.access, call);
                return route.handler.handle(call);
            }
        }
        throw pathKnown
                ? new ApiException(405, "Method " + method + " not allowed on " + rawPath)
                : new ApiException(404, "Not found: " + rawPath);
    }

    private void checkAccess(Access access, Call call) {
        if (access == Access.PUBLIC) {
            return;
        }
        String nonce = call.header(HEADER_NONCE);
        if (nonce == null || nonce.isEmpty()) {
            throw new ApiException(400, "Missing " + HEADER_NONCE + " header");
        }
        synchronized (seenNonces) {
            if (!seenNonces.add(nonce)) {
                throw new ApiException(409, "Nonce already used: " + nonce);
            }
        }
        if (access == Access.DEVICE) {
            String token = call.header(HEADER_AUTH_TOKEN);
            if (token == null || token.isEmpty()) {
                throw new ApiException(401, "Missing " + HEADER_AUTH_TOKEN + " header: register the device first");
            }
            Devices.Session session = devices.byToken(token);
            if (session == null) {
                throw new ApiException(401, "Unknown device token: register the device again");
            }
            call.setSession(session);
        }
    }

    /** Path segments, percent-decoded one by one ('+' stays a plus sign); empty segments dropped. */
    private static String[] split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return segments.toArray(new String[0]);
    }
}
