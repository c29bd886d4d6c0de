/*
 * Robolectric tests of the cloud configs page. Each test gets a fresh LocalServer, started before
 * it and stopped after it, and posts configs to it as form posts. It then launches the main screen
 * and opens the page from the header. The helpers follow one pattern: act on the main thread, then
 * idle the main looper, or use waitFor where the work runs on other threads, such as the network
 * load. The tests cover listing, search, import into stored preferences and apply, sharing, and
 * what the page shows once the server stops answering.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import inc.trilokia.pubgfxtool.activities.BasicFragment;
import inc.trilokia.pubgfxtool.activities.CloudConfigFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.model.CloudConfig;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.DocumentsStandIn;
import standin.GameStandIn;
import standin.LocalServer;

/** Cloud configs: browse, search, import and share, against the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set to null by a test that stops the server itself, so stopServer then skips it.
     */
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void stopServer() {
        // SDK_INT is static, and one test lowers it to 34.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        if (server != null) server.stop();
    }

    /** Shares a config the way another user's app would: a form post to the service. */
    private void post(String sharedBy, String title, String preferences) throws Exception {
        // Posts to the same base URL the app reads, so the config appears on the page.
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.cloud_url) + "configs").openConnection();
        c.setDoOutput(true);
        // Each value is URL-encoded, since titles and names can hold spaces.
        String form = "sharedBy=" + URLEncoder.encode(sharedBy, StandardCharsets.UTF_8) + "&title="
                + URLEncoder.encode(title, StandardCharsets.UTF_8) + "&preferences=" + URLEncoder.encode(preferences, StandardCharsets.UTF_8);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** A shared config's preferences: a base set with the given key/value pairs over it. */
    private static String config(Object... pairs) throws Exception {
        // Base values that every config carries; JSONObject accepts the unquoted keys and
        // single-quoted strings.
        JSONObject o = new JSONObject("{a:'14',b:'Google',c:'Pixel 8',d:'1.0',e:'6',f:'4',g:'3',h:'5',i:'1',j:true,k:'2',"
                + "l:'4',m:'1',n:false,o:'1',p:'2',q:'2',r:false,s:'1',t:false,u:'1',v:'1',w:'1',x:false,'0':'0',"
                + "'1':false,'2':'1','3':false,'4':false,'5':'1','6':'2','7':'2','8':'1','9':'customize'}");
        // The pairs alternate key and value; a key that already exists is replaced and a new one
        // is added, and booleans are written as JSON booleans.
        for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        return o.toString();
    }

    private void twoConfigs() throws Exception {
        // The list shows configs in the order they were posted, so this one is row 0.
        post("Asha", "Smooth pixel", config("h", "4", "i", "3", "j", true, "x", true, "4", true, "u", "6", "9", "balanced"));
        post("Ravi", "Sharp", config("b", "OnePlus", "c", "CPH2449", "h", "99", "j", false, "u", "14", "8", "3", "9", "odd"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idles before each check, so main-thread callbacks from background work are
            // delivered; after ten seconds the test fails.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    private static PreferenceFragmentCompat page(MainActivity main) {
        return (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Opens the page from the header list, as a user taps it. */
    private static CloudConfigFragment openCloud(MainActivity main) {
        // performClick and then an idle, so the fragment transaction completes before the lookup.
        page(main).findPreference("header_cloud").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (CloudConfigFragment) main.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private static CloudConfigFragment loaded(MainActivity main) throws InterruptedException {
        CloudConfigFragment cloud = openCloud(main);
        // The page keeps the list hidden while loading and on error, so VISIBLE marks a finished
        // load.
        waitFor(() -> cloud.listView.getVisibility() == View.VISIBLE);
        return cloud;
    }

    /** The list's row on screen. */
    private static View row(CloudConfigFragment cloud, int position) {
        // setSelection brings the row on screen; the child index is counted from the first visible
        // position, since ListView only holds views for the rows it shows.
        cloud.listView.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return cloud.listView.getChildAt(position - cloud.listView.getFirstVisiblePosition());
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Each text is followed by '|', depth-first, so callers can match whole fields.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static boolean shows(MainActivity main, String text) {
        // Searches every view in the window, not only the page.
        return texts(main.getWindow().getDecorView()).contains(text);
    }

    private static void back(MainActivity main) {
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseListsTheSharedConfigsAndTurnsTheSearchHint() throws Exception {
        twoConfigs();
        MainActivity main = Launch.main().get();
        CloudConfigFragment cloud = loaded(main);
        // Both posted configs are listed, and the progress bar is gone.
        assertEquals(2, cloud.listView.getCount());
        assertEquals(View.GONE, cloud.progressBar.getVisibility());
        String first = texts(row(cloud, 0));
        // The row shows the sharer, the device model and a frame-rate label built from the config.
        assertTrue(first, first.contains("Asha|") && first.contains("Pixel 8|") && first.contains("40 FPS|"));
        assertTrue(texts(row(cloud, 1)).contains("Ravi|"));
        EditText search = cloud.searchBar.findViewById(R.id.search_src_text);
        assertEquals("Search Pixel..", search.getHint().toString());
        // The hint changes on a timer; 2.5 seconds of looper time is enough for one change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("Search S26..", search.getHint().toString());
    }

    @Test
    public void searchNarrowsTheListByTitleModelMakerOrSharerIgnoringCase() throws Exception {
        twoConfigs();
        post("Mina", "Night", config("b", "Samsung", "c", "S24"));
        MainActivity main = Launch.main().get();
        CloudConfigFragment cloud = loaded(main);
        // Each case is a query and the expected sharers joined by commas. Matching ignores case
        // and covers title, maker, model and sharer, and an empty query shows all three in posted
        // order.
        String[][] cases = {{"oneplus", "Ravi"}, {"SMOOTH", "Asha"}, {"s24", "Mina"}, {"mina", "Mina"}, {"nobody", ""}, {"", "Asha,Ravi,Mina"}};
        for (String[] c : cases) {
            // submit false, so filtering runs on the text-change path.
            cloud.searchBar.setQuery(c[0], false);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < cloud.listView.getCount(); i++) {
                shown.append(i > 0 ? "," : "").append(((CloudConfig) cloud.listView.getAdapter().getItem(i)).getSharedBy());
            }
            // The query is the message, so a failure names the case.
            assertEquals(c[0], c[1], shown.toString());
        }
    }

    @Test
    public void importWritesTheSettingsShownOnTheBasicPageAndItsApplyActionWritesTheGame() throws Exception {
        // Android 14: the apply writes through the game folder granted in the system picker.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        GameStandIn.install();
        DocumentsStandIn.register();
        twoConfigs();
        MainActivity main = Launch.main().get();
        CloudConfigFragment cloud = loaded(main);
        // Imports the first row's config.
        row(cloud, 0).findViewById(R.id.btn_import_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main, app.getString(R.string.vs_mm_done, "Asha")));
        // The config's graphics type is stored under kGraphicsType.
        assertEquals("balanced", prefs.getString(app.getString(R.string.kGraphicsType), null));
        // The Snackbar's Apply (verification passed) goes back to the header and applies.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DocumentsStandIn.pick(main, shadowOf(main).getNextStartedActivity());
        HeaderFragment header = (HeaderFragment) page(main);
        // running goes false once the apply thread finishes.
        waitFor(() -> !header.running);
        String file = new String(Files.readAllBytes(GameStandIn.userCustom(app.getString(R.string.globalPackage)).toPath()));
        // The imported style writes the same entry as choosing style "3" on the Basic page.
        assertTrue(file, file.contains(ApplyTest.STYLE + "4A\n"));
        page(main).findPreference("header_basic").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat basic = page(main);
        assertTrue(basic instanceof BasicFragment);
        // The Basic page reads the imported values back from the stored preferences.
        assertEquals("4", ((ListPreference) basic.findPreference(app.getString(R.string.kFps))).getValue());
        assertEquals("3", ((ListPreference) basic.findPreference(app.getString(R.string.kStyle))).getValue());
    }

    @Test
    public void importMapsProfileCodesBooleansAndUnknownValues() throws Exception {
        twoConfigs();
        post("Lee", "Plain", config("u", "0", "9", "fps"));
        MainActivity main = Launch.main().get();
        CloudConfigFragment cloud = loaded(main);
        // Profile 6 = graphics profile 14 at zero-lag level 2; booleans come through as written.
        row(cloud, 0).findViewById(R.id.btn_import_settings).performClick();
        // The click stores the values synchronously, so no looper idle is needed before reading.
        assertEquals("14", prefs.getString("key_graphicsp", null));
        assertEquals("2", prefs.getString("key_zeroprofile", null));
        assertTrue(prefs.getBoolean("key_shadow", false) && prefs.getBoolean("key_boost", false) && prefs.getBoolean("key_dynshadow", false));
        // Profile 14 is kept with level "8"; an fps outside fpsValue keeps the stored one; an
        // unknown graphics type becomes customize.
        row(cloud, 1).findViewById(R.id.btn_import_settings).performClick();
        assertEquals("14", prefs.getString("key_graphicsp", null));
        assertEquals("3", prefs.getString("key_zeroprofile", null));
        assertEquals("4", prefs.getString("key_ufps", null));
        assertFalse(prefs.getBoolean("key_shadow", true) || prefs.getBoolean("key_boost", true));
        assertEquals("customize", prefs.getString(app.getString(R.string.kGraphicsType), null));
        // An unknown profile code leaves both profile keys as they were; a preset type is kept.
        row(cloud, 2).findViewById(R.id.btn_import_settings).performClick();
        // The profile keys keep the values from row 1.
        assertEquals("14", prefs.getString("key_graphicsp", null));
        assertEquals("3", prefs.getString("key_zeroprofile", null));
        assertEquals("fps", prefs.getString(app.getString(R.string.kGraphicsType), null));
    }

    @Test
    public void shareYourOwnAddsARowAfterARefresh() throws Exception {
        twoConfigs();
        // Stored settings that the shared config has to carry.
        prefs.edit().putString(app.getString(R.string.kFps), "6").putString(app.getString(R.string.kGraphprof), "15")
                .putString(app.getString(R.string.kZeroProf), "2").putBoolean(app.getString(R.string.kShadow), false).commit();
        MainActivity main = Launch.main().get();
        CloudConfigFragment cloud = loaded(main);
        shadowOf(main).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.submittedby)).setText("Mina");
        ((EditText) dialog.findViewById(R.id.settingname)).setText("My balanced");
        // Positive posts in the background, and the cc_shared message shows that the post
        // returned.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(main, app.getString(R.string.cc_shared)));
        // Back, then reopen, so the list is fetched again; the new config shows as the third and
        // last row.
        back(main);
        CloudConfigFragment again = loaded(main);
        assertEquals(3, again.listView.getCount());
        CloudConfig mine = (CloudConfig) again.listView.getAdapter().getItem(2);
        assertEquals("Mina", mine.getSharedBy());
        assertEquals("My balanced", mine.getTitle());
        assertEquals("6", mine.getFPS());
        // The stored kGraphprof comes back as getZeroLagProfile and kZeroProf as getZeroGraphics.
        assertEquals("15", mine.getZeroLagProfile());
        assertEquals("2", mine.getZeroGraphics());
        assertFalse(mine.getShadow());
    }

    /** The server gone: its port held by a socket that drops every connection it takes. */
    private static ServerSocket dropAll(URI at) throws Exception {
        ServerSocket dead = new ServerSocket();
        for (int tries = 0; ; tries++) {
            try {
                // Binds the port the stopped server used, retrying for up to 240 waits of half a
                // second, since the port can stay held for a while after the server stops.
                dead.bind(new InetSocketAddress("127.0.0.1", at.getPort()));
                break;
            } catch (BindException busy) {
                if (tries == 240) throw busy;
                Thread.sleep(500);
            }
        }
        new Thread(() -> {
            while (true) {
                try (Socket s = dead.accept()) {
                    // Linger on with a zero timeout makes close send a reset, so the client sees a
                    // failed connection rather than an empty reply.
                    s.setSoLinger(true, 0);
                } catch (Exception closed) {
                    // accept throws once the socket is closed, which ends the thread.
                    return;
                }
            }
        }).start();
        return dead;
    }

    @Test
    public void serverDownShowsTheNetworkErrorOrTheListLoadedBefore() throws Exception {
        twoConfigs();
        MainActivity main = Launch.main().get();
        loaded(main);
        back(main);
        // Stopped here and set to null, so stopServer does not stop it again.
        server.stop();
        server = null;
        // try-with-resources closes the dropping socket at the end, which ends its thread.
        try (ServerSocket dead = dropAll(URI.create(app.getString(R.string.cloud_url)))) {
            // The list read before comes from the response cache.
            CloudConfigFragment cached = loaded(main);
            // The cached list has both configs, and no error is shown.
            assertEquals(2, cached.listView.getCount());
            assertFalse(shows(main, app.getString(R.string.networkerror)));
            back(main);
            // With nothing cached, the error shows and the page stops loading.
            for (File f : app.getCacheDir().listFiles()) f.delete();
            CloudConfigFragment cloud = openCloud(main);
            // The error can only appear after the load fails on another thread, so this waits for
            // it.
            waitFor(() -> shows(main, app.getString(R.string.networkerror)));
            assertEquals(View.GONE, cloud.progressBar.getVisibility());
            // After the error the progress bar is gone and the list is left invisible rather than
            // gone.
            assertEquals(View.INVISIBLE, cloud.listView.getVisibility());
        }
    }
}
