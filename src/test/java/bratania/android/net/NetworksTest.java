/*
 * Runs the Networks download and parameter helpers against a JDK HttpServer on the loopback
 * address. A fresh server on a free port is started before each test and stopped after it. Its
 * handlers serve a fixed page, a 302 to that page, an echo of the request method and body, a
 * 20,000-byte body and a 404 for anything else. The connectivity test instead drives Robolectric's
 * shadow ConnectivityManager with connected and disconnected networks.
 */
package bratania.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * J14: {@link Networks}: the network state, and HTTP GET/POST against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public final class NetworksTest {

    /**
     * Both fields are set by startServer before each test, and the /moved handler reads base when
     * it runs, to build its redirect target.
     */
    private HttpServer server;
    private String base;

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // For HttpServer a length of -1 means no body is sent, while 0 would mean a chunked body
        // of unknown length. The empty 302 therefore uses -1.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so parallel or repeated runs do not clash;
        // backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/page", exchange -> reply(exchange, 200, "Welcome to Liberia"));
        server.createContext("/moved", exchange -> {
            // The Location is absolute and points back to /page, so a single redirect hop reaches
            // the fixed page.
            exchange.getResponseHeaders().add("Location", base + "/page");
            reply(exchange, 302, "");
        });
        server.createContext("/echo", exchange -> {
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                final byte[] buffer = new byte[1024];
                // read returns -1 at the end of the request body, which ends the loop. Every chunk
                // read before that is appended in order.
                for (int n; (n = in.read(buffer)) >= 0; )
                    body.write(buffer, 0, n);
            }
            reply(exchange, 200, exchange.getRequestMethod() + " " + body.toString("UTF-8"));
        });
        // A new char array is all NULs, so replacing them gives 20,000 'x' characters; the test
        // expects this body to be refused with a message containing "exceeded".
        server.createContext("/big", exchange -> reply(exchange, 200, new String(new char[20_000]).replace('\0', 'x')));
        // HttpServer picks the context with the longest matching prefix, so this root context only
        // answers paths the others do not match.
        server.createContext("/", exchange -> reply(exchange, 404, "Not found"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The test fails if no IOException is thrown; otherwise the exception message must contain the
     * given text. The redirect limit is narrowed to a byte for Networks.
     */
    private static void assertFails(String url, HttpUrlConnectionBuilder builder, int maxRedirects, String message) {
        try {
            Networks.downloadAsText(url, builder, (byte) maxRedirects, 1000);
            fail("no IOException for " + url);
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void getFollowsRedirectsUpToTheMaximum() throws IOException {
        assertEquals("Welcome to Liberia", Networks.downloadAsText(base + "/page", null, (byte) 0, 1000));

        // Turning off HttpURLConnection's own redirect handling leaves the 302 to Networks. With a
        // limit of 1 the single hop to /page succeeds, and with 0 it fails.
        final HttpUrlConnectionBuilder byHand = connection -> connection.setInstanceFollowRedirects(false);
        assertEquals("Welcome to Liberia", Networks.downloadAsText(base + "/moved", byHand, (byte) 1, 1000));
        assertFails(base + "/moved", byHand, 0, "Too many redirects");
    }

    @Test
    public void postSendsTheEncodedParameters() throws IOException {
        final byte[] params = Networks.buildHttpParams(new String[]{"q", "lang"}, new Object[]{"a b&c", "en"});
        // The builder sets POST and writes the body before the response is read. The checked
        // IOException is rethrown as an AssertionError because the lambda cannot throw it.
        final String answer = Networks.downloadAsText(base + "/echo", connection -> {
            try {
                connection.setRequestMethod(Networks.METHOD_POST);
                connection.setDoOutput(true);
                connection.getOutputStream().write(params);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }, (byte) 0, 1000);
        assertEquals("POST q=a%20b%26c&lang=en", answer);
        // With no values the result is an empty array, even though one name is given.
        assertEquals(0, Networks.buildHttpParams(new String[]{"q"}, new Object[0]).length);
    }

    @Test
    public void errorsAndOversizedAnswersThrow() {
        // A 404 status surfaces as an IOException whose message contains the code, rather than as
        // the returned error page.
        assertFails(base + "/missing", null, 0, "404");
        assertFails(base + "/big", null, 0, "exceeded");
    }

    @Test
    public void networkIsAvailableOnlyWhenOneIsConnected() {
        final Context context = RuntimeEnvironment.getApplication();
        final ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no networks at all the device counts as offline.
        connectivity.clearAllNetworks();
        assertFalse(Networks.isNetworkAvailable(context));

        // A mobile network that is present but disconnected still does not count as available.
        connectivity.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(Networks.isNetworkAvailable(context));

        // Only a network in the CONNECTED state makes isNetworkAvailable return true.
        connectivity.addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Networks.isNetworkAvailable(context));
    }

}
