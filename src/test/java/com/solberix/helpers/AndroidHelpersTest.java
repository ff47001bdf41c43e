/*
 * Runs the HTTP helper under Robolectric against a local server that records each request's
 * method, raw query and body and answers with fixed text and a settable status. Tests cover a
 * successful form POST carrying the session and fixed fields, a server error routed to the fail
 * callback, the offline path that sends nothing, and preference storage. Static state in the
 * preference helper and the shared request queue is reset around each test, so no test sees an
 * earlier test's Context.
 */
package com.solberix.helpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.solberix.callbacks.VolleyAjaxCallbacks;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    private Context ctx;
    private HttpServer server;
    private final List<String> seen = new ArrayList<>(); // method, query, body per request
    /**
     * The status the server sends; a test sets it before the request to drive the fail path.
     */
    private int status = 200;
    private final List<String> outcome = new ArrayList<>();

    /**
     * Each callback appends one tagged entry, so outcome shows which path ran and with what data.
     */
    private final VolleyAjaxCallbacks cb = new VolleyAjaxCallbacks() {
        public void successCallback(String response) { outcome.add("ok:" + response); }
        public void failCallback(VolleyError error) { outcome.add("fail:" + error.networkResponse.statusCode); }
        public void noInternetCallback() { outcome.add("offline"); }
    };

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        setStatic(PreferenceHelper.class, "context", null); // keeps the first test's Context otherwise
        PreferenceHelper.initialize(ctx);
        // Port 0 takes a free port from the system, and url reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Locked because the server handles requests on its own thread while the test reads
            // seen.
            synchronized (seen) {
                seen.add(ex.getRequestMethod());
                seen.add(ex.getRequestURI().getRawQuery());
                seen.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] text = "hello from server".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, text.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(text); }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        Field q = AjaxClient.class.getDeclaredField("requestQueue");
        q.setAccessible(true);
        // Stops the queue's worker threads before the field is cleared.
        if (q.get(null) != null) ((RequestQueue) q.get(null)).stop();
        q.set(null, null); // the shared queue holds the finished test's Context
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Polls until a callback fires: idling the main looper runs queued deliveries and the sleep
     * gives the network thread time, while the test timeout bounds the loop.
     */
    private void awaitOutcome() throws InterruptedException {
        while (outcome.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle(); // Volley delivers on the main looper
            Thread.sleep(10);
        }
    }

    /**
     * Splits the url-encoded body into decoded pairs; the limit of 2 keeps any later equals sign
     * inside the value, and each pair needs at least one equals sign.
     */
    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p[1], StandardCharsets.UTF_8));
        }
        return m;
    }

    @Test(timeout = 10000)
    public void postsFormWithSessionFieldsAndDeliversServerText() throws Exception {
        // The stored base data must show up as basedata in the form.
        PreferenceHelper.save("SDK_BASE_DATA", "base-42");
        AjaxClient client = new AjaxClient(ctx, url("/api"), cb);
        // The space and ampersand must be encoded so the value decodes intact, and a null integer
        // is sent as an empty value.
        client.addParam("msg", "a b&c");
        client.addParam("count", (Integer) null);
        client.execute();
        awaitOutcome();

        assertEquals(List.of("ok:hello from server"), outcome);
        assertEquals("POST", seen.get(0));
        // A t parameter of digits is added to the query.
        assertTrue(seen.get(1).matches("t=\\d+"));
        Map<String, String> f = form(seen.get(2));
        assertEquals("a b&c", f.get("msg"));
        assertEquals("", f.get("count"));
        assertEquals("base-42", f.get("basedata"));
        assertEquals("mobileapp", f.get("callbackfn"));
        assertEquals("1", f.get("v2"));
        assertEquals("1", f.get("v3"));
        assertEquals("a", f.get("platform"));
        assertEquals("1", f.get("cc_sdk"));
        assertTrue(f.get("callback").matches(".+_\\d+"));
    }

    @Test(timeout = 10000)
    public void serverErrorReachesFailCallbackAndStampJoinsQuery() throws Exception {
        status = 500;
        AjaxClient client = new AjaxClient(ctx, url("/api?x=1"), cb);
        // With the callback disabled, no callback field is sent, and t is joined onto the existing
        // x=1 query with an ampersand.
        client.setCallbackEnabled(false);
        client.execute();
        awaitOutcome();

        assertEquals(List.of("fail:500"), outcome);
        assertTrue(seen.get(1).matches("x=1&t=\\d+"));
        Map<String, String> f = form(seen.get(2));
        assertEquals("", f.get("basedata")); // no session stored yet
        assertFalse(f.containsKey("callback"));
    }

    @Test(timeout = 10000)
    public void offlineCallsNoInternetAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AjaxClient client = new AjaxClient(ctx, url("/api"), cb);
        client.addParam("msg", "hi");
        client.execute();
        // No response will arrive to wait on, so a fixed sleep and a looper idle give any stray
        // request or callback time to surface.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("offline"), outcome);
        // The params are emptied even though nothing was sent.
        assertTrue(client.params.isEmpty());
        synchronized (seen) { assertTrue(seen.isEmpty()); }
    }

    @Test
    public void preferencesSurviveReinitializeAndCleanUpRemovesOnlyItsKeys() {
        PreferenceHelper.save("SDK_USERID", 7);
        PreferenceHelper.save("SDK_BASE_URL", "http://127.0.0.1/");
        PreferenceHelper.save("APP_OWN_KEY", "kept");
        // Initializing again keeps stored values, and the integer 7 reads back as the string 7.
        PreferenceHelper.initialize(ctx);
        assertEquals("7", PreferenceHelper.get("SDK_USERID"));
        assertEquals("kept", PreferenceHelper.get("APP_OWN_KEY"));

        // cleanUp removes the two SDK keys saved here but leaves the app's own key.
        PreferenceHelper.cleanUp();
        assertFalse(PreferenceHelper.contains("SDK_USERID"));
        assertNull(PreferenceHelper.get("SDK_BASE_URL"));
        assertEquals("kept", PreferenceHelper.get("APP_OWN_KEY"));
    }
}
