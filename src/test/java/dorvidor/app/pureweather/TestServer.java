/*
 * Serves one fixed status and body to every request on a free local port, and records the request
 * count and last query string for assertions. The static helpers read sample answers from
 * stubs/data and store the server URL under weather_server_url. They also wait for background work
 * by alternating real sleeps with main-looper idling.
 */
package dorvidor.app.pureweather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import dorvidor.app.pureweather.util.PrefUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** A weather server on 127.0.0.1 for tests: every request gets the same status and body. */
public class TestServer {

    private final HttpServer server;
    /**
     * These fields are volatile because the handler writes them on the server's thread while the
     * test thread reads them.
     */
    private volatile int requests;
    private volatile String lastQuery;

    private TestServer(final int status, final String body) throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                lastQuery = exchange.getRequestURI().getQuery();
                requests++;
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The exact byte length of the UTF-8 body is sent as the content length, so
                // multi-byte text is counted correctly.
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public static TestServer start(int status, String body) throws Exception {
        return new TestServer(status, body);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int requests() {
        return requests;
    }

    public String lastQuery() {
        return lastQuery;
    }

    public void stop() {
        server.stop(0);
    }

    public static String sample(String code) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data", code + ".json")), StandardCharsets.UTF_8);
    }

    public static void useServer(Context context, TestServer server) {
        PrefUtils.putString(context, "weather_server_url", server.url());
    }

    /** Idles the main looper until cond holds; fails after 5 s. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before the deadline, so a condition that is already true
        // returns at once. While it stays false past 5 s, the assertion fails with "timed out".
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
