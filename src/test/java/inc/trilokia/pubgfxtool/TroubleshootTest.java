/*
 * Robolectric tests for the troubleshooting page, which open() reaches from the main screen by
 * saving a floating-bar icon list and clicking the fix button there. Each test clicks one page
 * button, reads the latest dialog through the UiSteps helpers, presses one of its buttons and then
 * checks the started intent, the toast or the saved preferences. Some tests first register a
 * Settings activity, prepare game files and a running service through GameStandIn and
 * ShizukuStandIn, or fake the SDK level, and put shared static state back in finally blocks.
 * detectIssuesRules calls AppLaunchTracker.detectIssues directly, without the page.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static inc.trilokia.pubgfxtool.UiSteps.*;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.core.AppLaunchTracker;
import app.core.ConfigChecker;
import app.core.ShizukuHelper;

import inc.trilokia.pubgfxtool.activities.BasicFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.pubgfxtool.model.IssueItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.GameStandIn;
import standin.ShizukuStandIn;

/**
 * Robolectric gives each test a fresh application with empty preferences, so values committed in
 * one test do not reach another; static fields set by a test are put back by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class TroubleshootTest {
    /**
     * Set by open(); nextStarted() reads this activity's started queue, so each test calls open()
     * before looking for started intents.
     */
    private MainActivity main;

    /**
     * The main screen as the launcher starts it, with the Troubleshoot button put on the floating
     * bar (as the bar customizer saves it), then that button.
     */
    private TroubleshootFragment open() {
        // commit() writes synchronously, so the activity launched next already reads the saved bar
        // icon list.
        prefs().edit().putString(str(R.string.kBarIcons), "other,fix,share,more").commit();
        main = Launch.main().get();
        main.findViewById(R.id.btn_floating_fix).performClick();
        // Runs the fragment transaction the click posted, so the settings pane holds the new page
        // before it is looked up.
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.settings);
        // The failure message is the found fragment's description, so a failure names the page
        // shown instead.
        assertTrue(String.valueOf(shown), shown instanceof TroubleshootFragment);
        return (TroubleshootFragment) shown;
    }

    private void click(TroubleshootFragment page, int id) {
        page.requireView().findViewById(id).performClick();
        // Idling after each click runs whatever the click posted, so dialogs and started intents
        // are in place for the checks that follow.
        idle();
    }

    private Intent nextStarted() {
        Intent i = shadowOf(main).getNextStartedActivity();
        // The activity's queue is tried first and the application's second, since the app can
        // start activities from either; each read removes the intent it returns.
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void selfCheckReportsMissingShizuku() {
        TroubleshootFragment page = open();
        click(page, R.id.btn_self_check);
        AlertDialog d = dialog();
        String msg = message(d);
        // Only resource strings are compared, so the test keeps passing when the wording in
        // resources changes.
        assertTrue(msg, msg.startsWith(str(R.string.schk8)));
        assertTrue(msg, msg.contains(str(R.string.schk2)));
        assertTrue(msg, msg.contains(str(R.string.schk4)));
        // Some service check passed, so the button offers the guide video.
        assertEquals(str(R.string.schk12), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(d, AlertDialog.BUTTON_POSITIVE);
        Intent video = nextStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // Only the host part of the link is checked, not the full address.
        assertTrue(video.getDataString().contains("youtube.com"));
    }

    @Test
    public void selfCheckOnAndroid14ReportsNoFolderAndTheGrantStoresThePickedOne() {
        TroubleshootFragment page = open();
        // The folder line and the folder grant are offered on Android 11 to 14.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        // The page was opened before the level changed, so only the checks run after this point
        // see 34; the finally block sets 35 again even when an assertion fails.
        try {
            click(page, R.id.btn_self_check);
            AlertDialog check = dialog();
            assertTrue(message(check), message(check).contains(str(R.string.schk5)));
            // With no folder granted, the positive button turns into the grant action schk11
            // instead of the video offer.
            assertEquals(str(R.string.schk11), check.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            press(check, AlertDialog.BUTTON_POSITIVE);
            AlertDialog grant = dialog();
            assertEquals(str(R.string.safmessage1), message(grant));
            press(grant, AlertDialog.BUTTON_POSITIVE);

            Intent picker = nextStarted();
            // OPEN_DOCUMENT_TREE is the system action for picking a folder tree.
            assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", picker.getAction());
            Uri initial = picker.getParcelableExtra("android.provider.extra.INITIAL_URI", Uri.class);
            // The picker starts at the game's data folder, with slashes URL-encoded as %2F.
            assertTrue(String.valueOf(initial), initial.toString().endsWith("Android%2Fdata%2Fcom.tencent.ig%2F"));
            Uri picked = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.ig");
            // receiveResult hands the activity the picker's answer as if the user chose this tree,
            // with read, write and persistable grant flags.
            shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
            idle();
            assertTrue(prefs().getBoolean("STORAGE_PATH_FLAG", false));
            assertEquals(picked.toString(), prefs().getString("BASEURI", ""));
            assertEquals(picked.toString(), prefs().getString("com.tencent.ig", ""));
            assertTrue(page.hasGameAccess());

            // A second self check after the grant must drop the schk5 line, so the check reads the
            // stored grant rather than an earlier result.
            click(page, R.id.btn_self_check);
            assertFalse(message(dialog()).contains(str(R.string.schk5)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void fixStorageAccessOpensTheFilesAppSettingsAndForgetsTheFolder() {
        // The device's Settings app shows an app's details page.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AppDetails");
        // A Settings activity that accepts ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI
        // is registered, so the details intent the fix sends has a target to resolve to.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(settings);
        IntentFilter details = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("package");
        pm.addIntentFilterForActivity(settings, details);
        // A stored folder grant and kVersion 6; afterwards the three folder keys must be gone
        // while kVersion stays at 6.
        prefs().edit().putBoolean("STORAGE_PATH_FLAG", true).putString("BASEURI", "content://x")
                .putString("com.tencent.ig", "content://x").putString(str(R.string.kVersion), "6").commit();

        TroubleshootFragment page = open();
        click(page, R.id.btn_fix_saf);
        AlertDialog d = dialog();
        assertEquals(str(R.string.fix4), message(d));
        press(d, AlertDialog.BUTTON_POSITIVE);
        Intent opened = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The details page opened is for the files app named in this package URI, not for this
        // app.
        assertEquals("package:com.google.android.documentsui", opened.getDataString());
        assertEquals(str(R.string.fix7), ShadowToast.getTextOfLatestToast());
        // The keys are removed rather than set to empty values, so contains() is false for all
        // three.
        assertFalse(prefs().contains("STORAGE_PATH_FLAG") || prefs().contains("BASEURI") || prefs().contains("com.tencent.ig"));
        assertEquals("6", prefs().getString(str(R.string.kVersion), null));
    }

    @Test
    public void resetGraphicsEmptiesTheGameFilesThroughTheShizukuShell() throws Exception {
        // Game files and a running service are set up before the page opens, since the reset works
        // through them.
        GameStandIn.install();
        ShizukuStandIn.install();
        ShizukuStandIn.start(true);
        // Shizuku mode as the Advance page stores it with the service running and granted.
        prefs().edit().putBoolean(str(R.string.kshizuku), true).putString(str(R.string.kaccessmode), "shizuku")
                .putBoolean(str(R.string.ksershizuku), true).putBoolean(str(R.string.kgrashizuku), true)
                .putString(str(R.string.kVersion), "6").commit();
        try {
            TroubleshootFragment page = open();
            click(page, R.id.btn_reset_graphics);
            press(dialog(), AlertDialog.BUTTON_POSITIVE);
            File save = GameStandIn.activeSave("com.tencent.ig");
            // The reset runs off the main thread, so the test polls the real clock in 20 ms steps
            // for up to 5 s until the active save exists and is empty; the extra 100 ms lets the
            // remaining writes finish.
            long until = System.currentTimeMillis() + 5000;
            while (!(save.exists() && save.length() == 0) && System.currentTimeMillis() < until) Thread.sleep(20);
            Thread.sleep(100);
            File custom = GameStandIn.userCustom("com.tencent.ig");
            // All three files, the custom file, the userSettings file beside it and the active
            // save, must still exist with zero length, so the reset empties them instead of
            // deleting them.
            for (File f : new File[]{custom, new File(custom.getParentFile(), str(R.string.userSettings)), save}) {
                assertTrue(f + " exists", f.exists());
                assertEquals(f.getName(), 0, f.length());
            }
            // The fix offers to start the game, and Proceed starts it after the page has switched
            // to the graphics settings.
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
            assertEquals(str(R.string.fix5), message(dialog()));
            // Three seconds of looper time let the delayed page switch run before Proceed is
            // pressed.
            idle(3000);
            assertTrue(String.valueOf(page(main)), page(main) instanceof BasicFragment);
            press(dialog(), AlertDialog.BUTTON_POSITIVE);
            assertEquals("com.tencent.ig", nextStarted().getComponent().getPackageName());
        } finally {
            // Stopping the service and clearing the static permissionGranted flag keep this test's
            // granted state from reaching later tests in the same JVM.
            ShizukuStandIn.stop();
            ShizukuHelper.permissionGranted = false;
        }
    }

    @Test
    public void appResetClearsSettingsAndRestarts() {
        TroubleshootFragment page = open();
        // These values are saved after the page opened and must also be wiped, so getAll() ends
        // empty.
        prefs().edit().putString(str(R.string.kVersion), "7").putBoolean("STORAGE_PATH_FLAG", true).commit();
        click(page, R.id.btn_reset_pgt);
        AlertDialog d = dialog();
        assertEquals(str(R.string.fix2), message(d));
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getAll().isEmpty());
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the restart replace the whole task rather than stack on
        // it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void guidesOpenTheirVideosAndShizukuHelp() {
        TroubleshootFragment page = open();
        click(page, R.id.btn_shizuku_guide);
        // Each guide button opens the link held in its string resource.
        assertEquals(str(R.string.youtube_shizuku_url), nextStarted().getDataString());
        click(page, R.id.btn_youtube_pgt_guide);
        assertEquals(str(R.string.youtube_pgt_url), nextStarted().getDataString());

        click(page, R.id.btn_shizuku_fix);
        AlertDialog help = dialog();
        assertEquals(str(R.string.shizuku_fix_message), message(help));
        // The neutral button leads to the same guide link as btn_shizuku_guide.
        press(help, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(str(R.string.youtube_shizuku_url), nextStarted().getDataString());
        // The help dialog is opened again because pressing a dialog button dismisses it.
        click(page, R.id.btn_shizuku_fix);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // No Shizuku app here: the user is asked to install it.
        assertEquals(str(R.string.installshizuku), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void issueListShowsOneRowPerProblemAndItsButtonFixes() {
        // Only the service option is switched on, so exactly one row, for the missing app, is
        // expected.
        prefs().edit().putBoolean(str(R.string.kshizuku), true).commit();
        TroubleshootFragment page = open();
        View root = page.requireView();
        android.view.ViewGroup rows = root.findViewById(R.id.issues_container);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals(str(R.string.issue_shizuku_not_installed_title),
                ((TextView) row.findViewById(R.id.issue_title)).getText().toString());
        row.findViewById(R.id.btn_primary_action).performClick();
        idle();
        // The row's primary action opens the store page of the missing app through a market: URI.
        assertEquals("market://details?id=moe.shizuku.privileged.api", nextStarted().getDataString());
    }

    @Test
    public void detectIssuesRules() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Nothing switched on and no passing verdict: only the verification row.
        ConfigChecker.reset((verified, message) -> { });
        assertEquals(types(IssueItem.IssueType.VERIFICATION_FAILED), types(new AppLaunchTracker(ctx, 7).detectIssues()));
        // After notifyResult with true as its third argument the verification row is gone, leaving
        // an empty list.
        ConfigChecker.notifyResult(null, null, true, null);
        assertEquals(types(), types(new AppLaunchTracker(ctx, 7).detectIssues()));
        prefs().edit().putBoolean(str(R.string.kshizuku), true).commit();
        // The verdict stored above still holds, so each setting added here brings only its own
        // row.
        assertEquals(types(IssueItem.IssueType.SHIZUKU_NOT_INSTALLED), types(new AppLaunchTracker(ctx, 7).detectIssues()));
        prefs().edit().putString(str(R.string.kaccessmode), "gltool").commit();
        // Switching the access mode to gltool replaces the missing-service row with the gltool
        // row, so the mode decides which install check applies.
        assertEquals(types(IssueItem.IssueType.GLTOOL_NOT_INSTALLED), types(new AppLaunchTracker(ctx, 7).detectIssues()));
    }

    /**
     * Builds the expected list from enum constants; with no arguments it gives the empty list the
     * passing case expects.
     */
    private static List<Object> types(Object... t) {
        List<Object> out = new ArrayList<>();
        for (Object o : t) out.add(o);
        return out;
    }

    /**
     * Keeps the order of the detected items, so comparing lists also checks the order of rows.
     */
    private static List<Object> types(ArrayList<IssueItem> items) {
        List<Object> out = new ArrayList<>();
        for (IssueItem i : items) out.add(i.getType());
        return out;
    }
}
