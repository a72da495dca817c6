// Part of the stand-in of the app's API server: its front socket. The JDK's HTTP server refuses a
// request line that holds a bare '%' (the app sends percent fields such as "5.875%" in a query it
// marks as encoded) before any handler runs, where a web server of the usual kind hands the value
// on with its '%'. Each connection is taken here: a bare '%' in the request line is sent on as
// %25, both sides are told the connection closes after the one exchange, and the rest is piped
// through to the HTTP server behind.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class RequestLineRelay {

    private final ServerSocket socket;
    private final InetSocketAddress target;
    private final ExecutorService pipes = Executors.newCachedThreadPool();

    RequestLineRelay(int port, InetSocketAddress target) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.target = target;
        pipes.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
        pipes.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pipes.execute(() -> relay(client));
            } catch (IOException e) {
                // Closed by stop().
            }
        }
    }

    private void relay(Socket client) {
        try (client; Socket server = new Socket(target.getAddress(), target.getPort())) {
            String request = head(client.getInputStream());
            if (request == null) {
                return;
            }
            int end = request.indexOf("\r\n");
            server.getOutputStream().write(closing(request.substring(0, end).replaceAll("%(?![0-9A-Fa-f]{2})", "%25")
                    + request.substring(end)));
            pipes.execute(() -> {
                try {
                    client.getInputStream().transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException e) {
                    // The exchange is over.
                }
            });
            String reply = head(server.getInputStream());
            if (reply != null) {
                client.getOutputStream().write(closing(reply));
                server.getInputStream().transferTo(client.getOutputStream());
            }
        } catch (IOException e) {
            // The client or the server went away; the connection ends.
        }
    }

    /** The message head through its blank line, or null when the stream ends first. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int last = 0;
        int b;
        while ((b = in.read()) >= 0) {
            bytes.write(b);
            last = last << 8 | b;
            if (last == 0x0d0a0d0a) {
                return bytes.toString(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** The message head with "Connection: close" after its first line, in place of any Connection header. */
    private static byte[] closing(String head) {
        int end = head.indexOf("\r\n");
        return (head.substring(0, end) + "\r\nConnection: close" + head.substring(end).replaceAll("(?i)\r\nConnection:[^\r]*", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
    }
}
