/*
 * Drives the kit's screens and data classes (open-source list, promoted apps, release notes)
 * through the real main screen under Robolectric. UI tests start the app through Launch and click
 * the row or button leading to a kit screen. They then build that activity from the intent the
 * main screen started, as the system would, and use list() to find the ListView in whatever layout
 * it inflated. Tests needing remote data start LocalServer before launching and stop it in
 * finally. The last two tests call PromoRepository and ReleaseNotesManager directly, turning their
 * suspend functions into blocking calls with await.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static inc.trilokia.pubgfxtool.UiSteps.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import app.core.PromoApp;
import app.core.PromoRepository;
import app.core.ReleaseNote;
import app.core.ReleaseNotesManager;
import app.core.ReleaseNotesSource;
import app.core.UpdateNotAvailable;

import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.publishly.kit.oss.OpenSourceActivity;
import inc.trilokia.publishly.kit.promo.MoreAppsActivity;
import inc.trilokia.publishly.kit.whatsnew.WhatsNewActivity;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.BuildersKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class KitTest {
    /**
     * This is the application Robolectric creates for each test, so package-manager and preference
     * changes made through it are seen by every activity the test builds.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by whichever path launched the app, so helpers can read the intents it started from its
     * shadow.
     */
    private MainActivity main;

    /** The About page, opened from the main screen's header as a user taps it. */
    private AboutFragment about() {
        main = Launch.main().get();
        PreferenceFragmentCompat header = (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.settings);
        // The click is expected to replace the fragment in R.id.settings. Idling lets that
        // transaction commit before the container is looked up again.
        header.findPreference("header_about").performClick();
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.settings);
        // The failure message is the fragment actually found, so a failing run names what was
        // shown instead.
        assertTrue(String.valueOf(shown), shown instanceof AboutFragment);
        return (AboutFragment) shown;
    }

    /** The kit activity that a click on the About row key started, created as the system would. */
    private <T extends Activity> T openFromAbout(String key, Class<T> type) {
        about().findPreference(key).performClick();
        // The About row must start a separate activity, and the started intent's component must
        // name the requested class.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible with exactly the
        // intent the row sent.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Searches the view tree depth-first for the first ListView and returns null if there is none.
     * A ListView is returned before its own children are searched.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ListView list(Activity a) {
        // Starting at the window's decor view finds the list whatever layout or fragment the
        // activity placed it in.
        return list(a.getWindow().getDecorView());
    }

    private static String packageOf(Object row) {
        // Adapter rows are cast to PromoApp, so a row of any other type throws ClassCastException.
        return ((PromoApp) row).packageName;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Only the package name is filled in, which is enough for the app to see the package as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The installed version of this app, as after an update to (or a downgrade from) it. */
    static void installedVersion(int code) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits in place the package info the shadow hands out, so later getPackageInfo calls by
        // the app report this versionCode for the rest of the test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    @Test
    public void openSourceListsTheShippedLibrariesAndARowOpensItsPage() throws Exception {
        OpenSourceActivity oss = openFromAbout("open_source", OpenSourceActivity.class);
        ListView list = list(oss);
        JSONArray shipped;
        // The expected list is read from the raw aboutlibraries resource itself, so adding or
        // removing a library there needs no change to the test.
        try (java.io.InputStream in = app.getResources().openRawResource(R.raw.aboutlibraries)) {
            shipped = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("libraries");
        }
        assertEquals(shipped.length(), list.getAdapter().getCount());
        app.core.Library first = (app.core.Library) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(oss).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The expected link is the library's website, or its source-control URL when it has no
        // website.
        assertEquals(first.website != null ? first.website : first.scm.url, page.getDataString());
        // A library without a page (Play's) opens its licence from the row's licence line.
        for (int at = 0; at < list.getAdapter().getCount(); at++) {
            app.core.Library lib = (app.core.Library) list.getAdapter().getItem(at);
            // Skips each library that has a website or a source link. The first library with
            // neither has its row built and its licence line clicked, and the loop then returns.
            if (lib.website != null || lib.scm != null) continue;
            ((ViewGroup) list.getAdapter().getView(at, null, list)).getChildAt(2).performClick();
            // The expected target is the URL of the library's first licence in iteration order.
            String licence = ((app.core.LicenseInfo) lib.licenses.iterator().next()).url;
            assertEquals(licence, shadowOf(oss).getNextStartedActivity().getDataString());
            return;
        }
        // Reached only when every library has a website or a source link.
        throw new AssertionError("no library without a page");
    }

    @Test
    public void moreAppsListsTheServersPromosLessTheInstalledOnesAndATapOpensTheStorePage() throws Exception {
        // The local server supplies the promo list. It is stopped in finally so it shuts down even
        // when an assertion fails.
        LocalServer server = LocalServer.start();
        try {
            // Installed before launch so that its promo is filtered out, leaving the single row
            // com.example.timer that the asserts below expect.
            install("com.example.notes");
            main = Launch.main().get();
            main.findViewById(R.id.btn_floating_more).performClick();
            idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class, started).setup().get();
            ListView list = list(more);
            // The adapter fills asynchronously, so waitFor polls until rows arrive before the
            // count is checked.
            waitFor(() -> list.getAdapter().getCount() > 0);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("com.example.timer", packageOf(list.getAdapter().getItem(0)));
            ImageView icon = list.getAdapter().getView(0, null, list).findViewById(MoreAppsActivity.ICON_VIEW_ID);
            // The icon also loads asynchronously, so the test waits for a drawable on a freshly
            // built row view.
            waitFor(() -> icon.getDrawable() != null);
            assertNotNull("no icon", icon.getDrawable());
            list.performItemClick(null, 0, 0);
            Intent store = shadowOf(more).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // A tap opens the store's details page for the package as an https URL.
            assertEquals("https://play.google.com/store/apps/details?id=com.example.timer", store.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void moreAppsFallsBackToTheBundledListWithTheServerDown() throws Exception {
        // No LocalServer runs here, so the remote promo fetch cannot succeed and the screen must
        // fall back to the list carried in the intent.
        main = Launch.main().get();
        main.findViewById(R.id.btn_floating_more).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class, started).setup().get();
        ListView list = list(more);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The bundled list travels as the JSON string extra bundled_json, holding a promos array.
        // Every bundled entry must appear as a row, so none of them is filtered out here.
        JSONArray bundled = new JSONObject(started.getStringExtra("bundled_json")).getJSONArray("promos");
        assertEquals(bundled.length(), list.getAdapter().getCount());
    }

    @Test
    public void whatsNewListsTheShippedNotes() throws Exception {
        WhatsNewActivity screen = openFromAbout("whats_new", WhatsNewActivity.class);
        ListView list = list(screen);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The expected count is recomputed from ReleaseNotesSource's own fetch and parse, so the
        // test tracks whatever notes ship.
        List<ReleaseNote> shipped = ReleaseNotesSource.parse(new ReleaseNotesSource().fetch());
        assertEquals(shipped.size(), list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void afterAnUpdateTheMainScreenShowsTheUnseenNotesOnce() throws Exception {
        // Marks 319 as the last seen version before launch. With the installed build at 320, one
        // note is unseen and the main screen should show it.
        app.getSharedPreferences("kit_whats_new", Context.MODE_PRIVATE).edit().putInt("seen_version_code", 319).commit();
        LocalServer server = LocalServer.start();
        try {
            main = Launch.main().get();
            // The dialog appears only after background work, so the test polls until one exists.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("no what's-new dialog", dialog);
            String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            assertEquals(app.getString(R.string.kit_whats_new_in, version), shadowOf(dialog).getTitle().toString());
            // The message must be the text of the note at index 1 of the parsed shipped list.
            assertEquals(ReleaseNotesSource.parse(new ReleaseNotesSource().fetch()).get(1).getText(),
                    shadowOf(dialog).getMessage().toString());
            // Pressing OK should record the notes as seen. reset clears the shadow's record of
            // dialogs so that the relaunch starts from none.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowAlertDialog.reset();
            main = Launch.main().get();
            // Copies main into an effectively final local so that the lambda below can capture it.
            MainActivity again = main;
            // The relaunch is judged once its update check has settled on UpdateNotAvailable. By
            // then no what's-new dialog may have been shown.
            waitFor(() -> again.updateChecker.getInstallState().getValue() == UpdateNotAvailable.INSTANCE);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.stop();
        }
    }

    /** Runs a suspend call to its end on this thread. */
    @SuppressWarnings("unchecked")
    private static <T> T await(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation, Object> call) throws InterruptedException {
        // runBlocking drives the coroutine on the calling test thread until it finishes. The
        // lambda passes runBlocking's continuation to the suspend call, and the raw result is cast
        // to the caller's type without a check.
        return (T) BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.invoke(cont));
    }

    @Test
    public void promosLeaveOutThisAppAndInstalledAppsAndSortByPriority() throws Exception {
        // Installed so that the repository must drop the promo for this package.
        install("com.example.installed");
        String json = "{\"promos\": ["
                + "{\"package\": \"com.example.b\", \"priority\": 3},"
                + "{\"package\": \"" + app.getPackageName() + "\", \"priority\": 0},"
                + "{\"package\": \"com.example.a\", \"priority\": 2},"
                + "{\"package\": \"com.example.installed\", \"priority\": 1},"
                + "{\"name\": \"no package\"},"
                + "{\"package\": \"com.example.c\", \"priority\": 2}]}";
        // The repository is built from an inline JSON string whose inputs include an entry without
        // a package and an entry for this app itself.
        PromoRepository repo = new PromoRepository(Robolectric.setupActivity(Activity.class), null, json, null);
        List<PromoApp> shown = await(c -> repo.getUninstalledPromos(c));
        List<String> order = new ArrayList<>();
        for (PromoApp p : shown) order.add(p.packageName);
        // This app, the installed package and the entry without a package are dropped. The rest
        // sort by ascending priority: a (2) before c (2) as in the input order, then b (3).
        assertEquals(List.of("com.example.a", "com.example.c", "com.example.b"), order);
    }

    @Test
    public void onlyNotesNewerThanTheSeenVersionAreUnseen() throws Exception {
        android.content.SharedPreferences state = app.getSharedPreferences("kit_whats_new", Context.MODE_PRIVATE);
        // The manager keeps its state in the kit_whats_new preferences read here. Its third
        // argument, 86,400,000 ms, is one day.
        ReleaseNotesManager manager = new ReleaseNotesManager(app, new ReleaseNotesSource(), 86_400_000L);
        // First run: nothing shows, and the installed version (320) counts as seen.
        assertTrue(((List<?>) await(c -> manager.getUnseenNotes(c))).isEmpty());
        // With no seen_version_code stored, the first call stores the installed code instead of
        // returning notes.
        assertEquals(320, state.getInt("seen_version_code", 0));
        // From version 319 to 320: the note of version 320 only; from 319 to 321, still only the notes up to 321.
        state.edit().putInt("seen_version_code", 319).commit();
        List<ReleaseNote> unseen = await(c -> manager.getUnseenNotes(c));
        // Seen 319 and installed 320 leave one unseen note, the one with versionCode 320.
        assertEquals(List.of(320), List.of(unseen.get(0).getVersionCode()));
        assertEquals(1, unseen.size());
        installedVersion(321);
        // Raising the installed code to 321 while 319 stays seen still yields a single note.
        assertEquals(1, ((List<?>) await(c -> manager.getUnseenNotes(c))).size());
        // A downgrade shows nothing; untagged notes drop the first entry.
        installedVersion(319);
        state.edit().putInt("seen_version_code", 320).commit();
        // Installed 319 below a seen 320 is a downgrade, and the list comes back empty.
        assertTrue(((List<?>) await(c -> manager.getUnseenNotes(c))).isEmpty());
        installedVersion(320);
        // Stores a cached body with a current fetch time under the bundled source's keys, so the
        // manager is expected to read these two untagged notes instead of the shipped ones.
        state.edit().putInt("seen_version_code", 319).putString("body:bundled://release-notes", "[{\"text\": \"old\"}, {\"text\": \"new\"}]")
                .putLong("fetched_at:bundled://release-notes", System.currentTimeMillis()).commit();
        List<ReleaseNote> untagged = await(c -> manager.getUnseenNotes(c));
        // With no version tags, only the last entry, "new", counts as unseen, and "old" is
        // dropped.
        assertEquals(1, untagged.size());
        assertEquals("new", untagged.get(0).getText());
    }
}
