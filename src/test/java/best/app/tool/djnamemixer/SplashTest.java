/*
 * Tests the launcher's promoted-apps fetch against a local JDK HTTP server that answers at the
 * package's .json path with a body each test may change. A recording subclass notes what the
 * fetcher hands to onSplashResult, then passes it on to the launcher. Every launch is checked to
 * open the creations list and finish. The cases are a full answer, answers lacking data or a link,
 * a stopped server and a later exit fetch, with checks on the saved JSON, the links put in
 * FontManager and the handed results.
 */
package best.app.tool.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import app.splash.SplashFetcher;
import best.app.tool.djnamemixer.activity.name_CreationListActivity;
import best.app.tool.djnamemixer.activity.name_SplashActivity;
import com.sun.net.httpserver.HttpServer;
import font.FontManager;
import model.AppItem;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * One app with both links; the saved copy is compared against this exact text.
     */
    static final String APPS = "{\"privacy_link\":\"http://p\",\"ac_link\":\"http://a\",\"data\":["
            + "{\"application_name\":\"One\",\"application_link\":\"http://one\",\"icon_link\":\"http://one.png\"}]}";
    HttpServer server;
    String body = APPS;

    /** The launcher, noting what the fetch hands its callback. */
    public static class RecordingSplash extends name_SplashActivity {
        /**
         * Set by the callback, which waitFor polls while running main looper tasks.
         */
        boolean called;
        ArrayList<AppItem> results;
        boolean isExit;

        @Override
        public void onSplashResult(ArrayList<AppItem> results, boolean isExit) {
            this.called = true;
            this.results = results;
            this.isExit = isExit;
            super.onSplashResult(results, isExit);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Cleared so the link checks see only this test's fetch.
        FontManager.privacyLink = null;
        FontManager.acLink = null;
        // Port 0 takes a free loopback port, and baseUrl is then pointed at it, so the fetch asks
        // for localhost:port/ plus the package name plus .json.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/best.app.tool.djnamemixer.json", exchange -> {
            byte[] bytes = body.getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        FontManager.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private RecordingSplash launch() throws InterruptedException {
        RecordingSplash splash = Robolectric.setupActivity(RecordingSplash.class);
        // The fetch finishes off the main thread, so the test waits for the callback before
        // checking the started screen.
        TestSupport.waitFor(() -> splash.called);
        assertEquals(name_CreationListActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return splash;
    }

    private static String saved(Context context, String key) {
        return context.getSharedPreferences("splash", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void serverAnswerIsSavedAndHandsOverTheAppsThenTheListOpens() throws Exception {
        RecordingSplash splash = launch();

        // The saved JSON has each slash escaped with a backslash, so the escapes are undone before
        // the text is compared.
        assertEquals(APPS, saved(splash, "splash_json").replace("\\/", "/"));
        assertEquals("http://p", FontManager.privacyLink);
        assertEquals("http://a", FontManager.acLink);
        assertEquals(1, splash.results.size());
        assertEquals("One", splash.results.get(0).getName());
        assertEquals("http://one", splash.results.get(0).getLink());
    }

    @Test
    public void answerWithoutDataOrALinkHandsOverNullAndTheListOpens() throws Exception {
        // The first body lacks data and the second lacks ac_link with an empty data list, and both
        // hand over null.
        for (String partial : new String[]{"{\"privacy_link\":\"http://p\",\"ac_link\":\"http://a\"}",
                "{\"privacy_link\":\"http://p\",\"data\":[]}"}) {
            body = partial;
            RecordingSplash splash = launch();
            assertNull(partial, splash.results);
        }
    }

    @Test
    public void serverDownHandsOverNullAndTheListOpens() throws Exception {
        // With the server stopped before launch the request fails, yet the callback still runs and
        // the list still opens.
        server.stop(0);

        assertNull(launch().results);
    }

    @Test
    public void exitFetchIsSavedUnderExitJson() throws Exception {
        RecordingSplash splash = launch();
        // Reset so that the wait below sees the second callback, not the first.
        splash.called = false;

        // The exit flag makes the fetch save its answer under exit_json and pass true back.
        new SplashFetcher().fetchSplash(splash, splash.getPackageName(), true);
        TestSupport.waitFor(() -> splash.called);

        assertTrue(splash.isExit);
        assertEquals(1, splash.results.size());
        assertEquals(APPS, saved(splash, "exit_json").replace("\\/", "/"));
    }
}
