/*
 * Robolectric tests that launch the main screen, open its Advance page from the header, and drive
 * privileged access there. They cover two modes, Shizuku and a companion shell stored as "gltool",
 * the two-step access panel, the fix row that empties the game files, and the plain shell command
 * runner. The tests change static state in PrivilegedAccess and ShizukuHelper, and stopHosts
 * clears it after each test. Access checks for the companion run on another thread, so tests poll
 * PrivilegedAccess.pendingRunnables before asserting. The helpers find the panel's row and its
 * steps in the page's RecyclerView, so assertions read the views a user would see.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static inc.trilokia.pubgfxtool.UiSteps.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import app.core.PrivilegedAccess;
import app.core.ShizukuHelper;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.other.CommandUtil;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameStandIn;
import standin.ShellStandIn;
import standin.ShizukuStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrivilegedAccessTest {
    /**
     * Set by open(). Tests read the activities it started through shadowOf(main).
     */
    private MainActivity main;

    /** The main screen as the launcher starts it, then its Advance page from the header. */
    private AdvanceFragment open() {
        // Each call replaces main, so later shadowOf(main) calls see only the newest launch.
        main = Launch.main().get();
        // The last HeaderFragment in the list wins. If there is none, header stays null and the
        // click below throws a NullPointerException.
        HeaderFragment header = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HeaderFragment) header = (HeaderFragment) f;
        }
        // The header row replaces the content of R.id.settings. idle() runs before the lookup so
        // the page is there to be found.
        header.findPreference("header_advance").performClick();
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.settings);
        // The message is the shown fragment as text, or "null", so a failure names what was shown
        // instead.
        assertTrue(String.valueOf(shown), shown instanceof AdvanceFragment);
        return (AdvanceFragment) shown;
    }

    /**
     * Runs after every test, pass or fail.
     */
    @After
    public void stopHosts() throws InterruptedException {
        // a companion access check still running on its thread finishes first
        for (int i = 0; i < 100 && !PrivilegedAccess.pendingRunnables.isEmpty(); i++) Thread.sleep(20);
        ShizukuStandIn.stop();
        // Static fields set during a test are cleared here so the next test does not start with a
        // granted permission, a cached status or an error.
        ShizukuHelper.permissionGranted = false;
        PrivilegedAccess.cachedStatus = null;
        PrivilegedAccess.lastError = null;
    }

    /** The access panel's row as shown in the page's list. */
    private static View panel(AdvanceFragment page) {
        // A RecyclerView only binds rows near the visible area. Without the scroll and idle,
        // findViewHolderForAdapterPosition can return null, which the assertNotNull below reports.
        page.scrollToPreference(page.accessSteps);
        idle();
        RecyclerView list = page.getListView();
        // The preference list's adapter implements PreferencePositionCallback, which maps the
        // preference to its row index.
        int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(page.accessSteps);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Access mode as an earlier visit stored it: the master flag and the mode. */
    private static void storedMode(String mode) {
        // commit() writes synchronously, so both values are stored before open() builds the page.
        // Tests call this before open().
        prefs().edit().putBoolean(str(R.string.kshizuku), true).putString(str(R.string.kaccessmode), mode).commit();
    }

    private static View step(View panel, int row) {
        // Any row other than 1 selects the second step.
        return panel.findViewById(row == 1 ? R.id.access_step1 : R.id.access_step2);
    }

    private static Button button(View panel, int row) {
        return step(panel, row).findViewById(R.id.step_button);
    }

    /** Waits for the shell's work on the executor: the last file deleted and made again. */
    private static void awaitReset() throws InterruptedException {
        // The active save of the package is the last file the reset recreates. The loop waits up
        // to 5 s for it to exist with length 0.
        File last = GameStandIn.activeSave("com.tencent.ig");
        long until = System.currentTimeMillis() + 5000;
        while (!(last.exists() && last.length() == 0) && System.currentTimeMillis() < until) Thread.sleep(20);
        Thread.sleep(100);
    }

    private static void assertGameFilesEmpty() {
        // A reset must leave every one of these three files present and empty, not removed. The
        // second file sits in the same directory as UserCustom, under the name from
        // R.string.userSettings.
        for (File f : new File[]{GameStandIn.userCustom("com.tencent.ig"),
                new File(GameStandIn.userCustom("com.tencent.ig").getParentFile(), str(R.string.userSettings)),
                GameStandIn.activeSave("com.tencent.ig")}) {
            assertTrue(f + " exists", f.exists());
            assertEquals(f.getName(), 0, f.length());
        }
    }

    /**
     * start(true) gives a running service with the permission already granted; start(false) in a
     * later test leaves the grant step open. Choosing Shizuku stores the flag and the mode, and
     * unchecks the companion mode.
     */
    @Test
    public void shizukuModeIsStoredWhenShizukuRuns() {
        ShizukuStandIn.install();
        ShizukuStandIn.start(true);
        AdvanceFragment page = open();
        page.shizukuMode.performClick();
        idle();
        assertTrue(prefs().getBoolean(str(R.string.kshizuku), false));
        assertEquals("shizuku", prefs().getString(str(R.string.kaccessmode), ""));
        assertTrue(page.shizukuMode.isChecked());
        assertFalse(page.glTool.isChecked());
        assertEquals(str(R.string.shizuku_sum_active), page.shizukuMode.getSummary().toString());
    }

    @Test
    public void shizukuModeWithoutTheShizukuAppIsRefused() {
        AdvanceFragment page = open();
        page.shizukuMode.performClick();
        idle();
        assertEquals(str(R.string.shizuku_missing_try_gltool), ShadowToast.getTextOfLatestToast());
        assertFalse(page.shizukuMode.isChecked());
        assertFalse(prefs().getBoolean(str(R.string.kshizuku), false));
        assertFalse(page.accessSteps.isVisible());

        // With the companion mode working, the toast says so, and the companion mode stays.
        ShellStandIn.install();
        page.glTool.performClick();
        idle();
        page.shizukuMode.performClick();
        idle();
        assertEquals(str(R.string.shizuku_missing_gltool_on), ShadowToast.getTextOfLatestToast());
        assertEquals("gltool", prefs().getString(str(R.string.kaccessmode), ""));
        assertTrue(page.glTool.isChecked());
    }

    /**
     * The service runs without the permission, so one step is left: the plural is formatted with
     * count 1. The fix row stays disabled until the grant button is used.
     */
    @Test
    public void accessPanelGrantStepAsksShizukuAndEndsReady() {
        ShizukuStandIn.install();
        ShizukuStandIn.start(false);
        storedMode("shizuku");
        AdvanceFragment page = open();
        View panel = panel(page);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.access_steps_left, 1, 1),
                text(panel, R.id.access_header));
        assertEquals("✓", text(step(panel, 1), R.id.step_num));
        assertEquals(str(R.string.shz_step_service_chip), text(step(panel, 1), R.id.step_chip));
        assertEquals("2", text(step(panel, 2), R.id.step_num));
        assertEquals(str(R.string.shz_step_perm_btn), button(panel, 2).getText().toString());
        assertFalse(page.fixShizuku.isEnabled());

        button(panel, 2).performClick();
        idle();
        // The row is looked up again because the list can rebind it to another view after the
        // refresh.
        panel = panel(page);
        assertEquals(str(R.string.access_ready), text(panel, R.id.access_header));
        assertEquals("✓", text(step(panel, 2), R.id.step_num));
        assertTrue(prefs().getBoolean(str(R.string.kgrashizuku), false));
        assertTrue(page.fixShizuku.isEnabled());
    }

    @Test
    public void statusFollowsTheShizukuServiceWhileThePageIsOpen() {
        ShizukuStandIn.install();
        storedMode("shizuku");
        AdvanceFragment page = open();
        assertFalse(prefs().getBoolean(str(R.string.ksershizuku), true));
        assertEquals(str(R.string.access_sum_steps), page.shizukuMode.getSummary().toString());

        ShizukuStandIn.start(true);
        idle();
        assertTrue(prefs().getBoolean(str(R.string.ksershizuku), false));
        assertTrue(prefs().getBoolean(str(R.string.kgrashizuku), false));
        assertEquals(str(R.string.shizuku_sum_active), page.shizukuMode.getSummary().toString());
        assertTrue(page.fixShizuku.isEnabled());

        ShizukuStandIn.stop();
        idle();
        assertFalse(prefs().getBoolean(str(R.string.ksershizuku), true));
        assertFalse(prefs().getBoolean(str(R.string.kgrashizuku), true));
        assertFalse(page.fixShizuku.isEnabled());
    }

    @Test
    public void fixRowResetsTheGameFilesThroughShizukuAndRunStartsTheGame() throws Exception {
        // The game files must exist before the fix row can empty them.
        GameStandIn.install();
        // the game version as the header's version list stores it
        prefs().edit().putString(str(R.string.kVersion), "6").commit();
        ShizukuStandIn.install();
        ShizukuStandIn.start(true);
        storedMode("shizuku");
        AdvanceFragment page = open();
        page.fixShizuku.performClick();
        awaitReset();
        assertGameFilesEmpty();
        // Moves the main looper's clock on 1.6 s, so work posted with a delay up to that span runs
        // and the tip dialog can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertFalse(page.progress.isVisible());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The tip's positive button must start the launcher activity of the same package whose
        // files were reset.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GameStandIn.launcher("com.tencent.ig"), started.getComponent());
    }

    @Test
    public void companionModeChecksItsShellAndResetsTheGameFilesThroughIt() throws Exception {
        GameStandIn.install();
        ShellStandIn.install();
        AdvanceFragment page = open();
        page.glTool.performClick();
        // the access check of the companion shell runs on its own thread, then refreshes the page
        long until = System.currentTimeMillis() + 5000;
        while (!PrivilegedAccess.pendingRunnables.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(20);
        // Lets the refresh queued by the finished check run on the main looper, so accessChecking
        // and the summary hold their final values.
        idle();
        assertFalse(page.accessChecking);
        assertEquals("gltool", prefs().getString(str(R.string.kaccessmode), ""));
        assertTrue(page.glTool.isChecked());
        assertEquals(str(R.string.gltool_sum_active), page.glTool.getSummary().toString());
        View panel = panel(page);
        assertEquals(str(R.string.access_ready), text(panel, R.id.access_header));

        page.fixShizuku.performClick();
        awaitReset();
        assertGameFilesEmpty();
        idle();
    }

    @Test
    public void accessStepRules() {
        // Shizuku installed, its service down: the permission step waits, the first opens Shizuku.
        ShizukuStandIn.install();
        storedMode("shizuku");
        AdvanceFragment page = open();
        View panel = panel(page);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.access_steps_left, 2, 2),
                text(panel, R.id.access_header));
        assertEquals(str(R.string.shz_step_perm_wait), text(step(panel, 2), R.id.step_summary));
        assertFalse(button(panel, 2).isEnabled());
        button(panel, 1).performClick();
        // getNextStartedActivity takes the oldest start not yet read. Because this start is read
        // here, the checks below see only the companion's starts.
        assertEquals(ShizukuStandIn.PACKAGE, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        // Companion mode whose app has not allowed this app yet: switching it on opens the
        // companion's access screen; the shell step is done, the permission step's button opens
        // that screen again.
        ShellStandIn.install(false, true);
        page.glTool.performClick();
        idle();
        // Switching the mode on starts the companion's access screen at once, before any button is
        // tapped.
        assertEquals(ShellStandIn.ACCESS_ACTIVITY, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        panel = panel(page);
        assertEquals("✓", text(step(panel, 1), R.id.step_num));
        assertEquals(str(R.string.gl_step_perm_todo), text(step(panel, 2), R.id.step_summary));
        assertFalse(page.fixShizuku.isEnabled());
        button(panel, 2).performClick();
        Intent access = shadowOf(main).getNextStartedActivity();
        assertEquals(ShellStandIn.ACCESS_ACTIVITY, access.getComponent().getClassName());
    }

    @Test
    public void plainShellCommandGivesAllOfAnOutputLargerThanThePipe() throws Exception {
        // 100,000 bytes on stdout and on stderr, more than a pipe holds (64 KiB) on each.
        String out = CompletableFuture.supplyAsync(() -> CommandUtil.getSingleInstance()
                .exec("head -c 100000 /dev/zero | tr '\\0' x; head -c 100000 /dev/zero >&2")).get(10, TimeUnit.SECONDS);
        // 100,000 is exactly the stdout part, so the returned text holds all of stdout and none of
        // the stderr bytes.
        assertEquals(100_000, out.length());
    }
}
