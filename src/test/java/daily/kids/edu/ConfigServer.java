package daily.kids.edu;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The config server on this machine that res/values/strings.xml points the app at
 * (127.0.0.1:18089); it serves the texts put in `files`, by path, and 404 for the rest.
 */
public class ConfigServer {
    /**
     * The app asks for MAIN first and for BACKUP when MAIN gives no usable config.
     */
    public static final String MAIN = "/cfg/cfg_data.txt", BACKUP = "/cfg_backup/cfg_data.txt";
    public final Map<String, String> files = new ConcurrentHashMap<String, String>();
    /**
     * Counts requests per path after the delay and before the answer is sent, so a hit means the
     * request arrived but was not yet handled.
     */
    public final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
    /** How long each answer waits, in ms. */
    public volatile long delay;
    final HttpServer server;

    public ConfigServer() throws Exception {
        // The port is fixed, so only one instance can be bound at a time.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // An interrupted wait ends the exchange without any answer.
                return;
            }
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            String body = files.get(path);
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // Length -1 sends a 404 with no body; a 200 carries the exact byte length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            if (body != null)
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
