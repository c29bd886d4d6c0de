/*
 * Robolectric tests of applying settings to the game. Each test launches the main screen with the
 * game and documents provider in place. It changes preferences the way a user does, through the
 * Basic page or the floating bar, and presses Apply. It then checks the written UserCustom.ini,
 * the patched Active.sav, the result sheet and the Apply badge. The helpers chain: start launches,
 * choose goes from the header to the Basic page and back, and pressApplyAndGrant clicks Apply and
 * hands over to grantAndWait, which confirms the folder request, answers the picker and polls for
 * the sheet. Two tests call HeaderFragment's writers and joinLines directly, and restore clears
 * static state that would otherwise carry into later tests.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static inc.trilokia.pubgfxtool.UiSteps.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.core.PrivilegedAccess;
import app.core.ShizukuHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.BasicFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.DocumentsStandIn;
import standin.GameStandIn;
import standin.ShizukuStandIn;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    // UserCustom.ini entries in the file's own form (keys as the older screen's writers give them)
    static final String STYLE = "0B572C0A1C0B313D2B2A1C0D0D10171E44";
    static final String FPS = "0B57292C3B3E3D1C0F101A1C3F292A35160E44";
    static final String RES = "0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B44";
    static final String SHADOW = "0B572A11181D160E280C1815100D0044";
    static final String SHADOW_RES = "0B572A11181D160E573418013A2A342B1C0A16150C0D10161744";
    static final String SHADOW_DIST = "0B572A11181D160E573D100A0D18171A1C2A1A18151C44";
    static final String MSAA = "0B57292C3B3E353D2B44";
    static final String MSAA_LEVEL = "0B5734161B10151C342A383844";
    static final String PERF = "0B572A0D0B1C181410171E57291616152A10031C44";

    /**
     * Set by start and read by every helper, so start has to run before any of them.
     */
    private MainActivity main;

    @After
    public void restore() {
        // A dialog left on an activity of this test would be torn down when a later test's theme
        // change recreates the activities still registered with AppCompat.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are dismissed, so ones already closed are left alone.
            if (d.isShowing()) d.dismiss();
        }
        // Lets the dismissals finish before the static state below is reset.
        idle();
        // SDK_INT is static, so without this the level 34 set by the Android 14 tests would carry
        // into later tests; 35 is the level the other tests run at without setting it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        ShizukuStandIn.stop();
        // These statics hold grant and status between tests; clearing them makes the next test
        // start with no permission and no cached status.
        ShizukuHelper.permissionGranted = false;
        PrivilegedAccess.cachedStatus = null;
        PrivilegedAccess.lastError = null;
    }

    /** The game installed, the documents provider up, then the main screen as the launcher starts it. */
    private MainActivity start(String barIcons) throws Exception {
        GameStandIn.install();
        DocumentsStandIn.register();
        // commit writes synchronously, so the bar layout is stored before the activity reads it at
        // launch.
        if (barIcons != null) prefs().edit().putString(str(R.string.kBarIcons), barIcons).commit();
        main = Launch.main().get();
        return main;
    }

    /** Android 14, where the game folder is granted through the system picker. */
    private MainActivity startOnAndroid14() throws Exception {
        // Set before start, so the activity sees level 34 from its very first read.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        return start(null);
    }

    private HeaderFragment header() {
        return (HeaderFragment) main.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Opens the Basic page from the header and picks a value of one of its lists, as the user does. */
    private void choose(int keyId, String value) {
        // Goes through the header's tree-click listener, the same path a tap takes, so the page
        // opens through the app's own fragment transaction.
        header().getPreferenceManager().getOnPreferenceTreeClickListener().onPreferenceTreeClick(header().findPreference("header_basic"));
        idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.settings);
        // The found fragment is the message, so a failure shows what opened instead of the Basic
        // page.
        assertTrue(String.valueOf(page), page instanceof BasicFragment);
        ListPreference list = ((PreferenceFragmentCompat) page).findPreference(str(keyId));
        // callChangeListener runs the page's own listener first, and the value is stored only if
        // that listener accepts it, just as with a real pick.
        if (list.callChangeListener(value)) list.setValue(value);
        // Returns to the header, so that header() and the next choose can find it again.
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    /** Presses Apply, grants the game folder in the picker and waits for the apply. */
    private void pressApplyAndGrant() {
        main.findViewById(R.id.fab_apply).performClick();
        idle();
        grantAndWait();
    }

    /** Waits for the apply that runs off the main thread until its sheet shows. */
    private void waitForSheet() {
        // Polls for up to ten seconds; when time runs out the loop simply ends and the caller's
        // later sheet() assertion reports the failure.
        long end = System.currentTimeMillis() + 10000;
        // The apply posts its sheet back to the main thread, so the sheet only appears once the
        // main looper is idled.
        while (!(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    private void grantAndWait() {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first dialog has to be the folder request, which is identified by its safmessage1
        // text.
        assertEquals(str(R.string.safmessage1), message(ask));
        // Positive opens the system picker, whose intent is then taken from the activity's started
        // intents.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Answers the picker intent as if the user had granted the game folder.
        DocumentsStandIn.pick(main, shadowOf(main).getNextStartedActivity());
        idle();
        waitForSheet();
    }

    @Test
    public void applyThroughTheGrantedFolderWritesTheBasicPageIntoTheGameAndShowsTheSheet() throws Exception {
        startOnAndroid14();
        // Three changes are made, so the badge below counts 3.
        choose(R.string.kStyle, "3");
        choose(R.string.kFps, "4");
        choose(R.string.kGraphics, "3");
        TextView badge = main.findViewById(R.id.apply_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        pressApplyAndGrant();

        String file = userCustom();
        // The chosen values replace the old ones in the first section, and each line ends in "\n".
        assertTrue(file, file.contains("+CVars=" + STYLE + "4A\n"));
        assertTrue(file, file.contains("+CVars=" + FPS + "4D49\n"));
        // the edited section holds each entry once; the backup section keeps its lines
        String section = file.substring(0, file.indexOf("[BackUp"));
        // Everything before the backup section is the edited one, and the values it held before
        // are gone from it.
        assertFalse(file, section.contains(STYLE + "48") || section.contains(FPS + "4B4C"));
        // The old style line is still present in the backup section.
        assertTrue(file, file.substring(file.indexOf("[BackUp")).contains(STYLE + "48"));
        // the graphics level, patched in Active.sav (the int value at 0x79 in the sample save)
        assertEquals(3, Files.readAllBytes(GameStandIn.activeSave(str(R.string.globalPackage)).toPath())[0x79]);
        assertEquals(str(R.string.as_applied_title), text(sheet(), R.id.as_title));
        // A completed apply hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void applyOnAndroid15InShizukuModeWritesThroughTheShell() throws Exception {
        // Shizuku is running, and both the Shizuku flag and the access mode are stored before
        // launch, so Apply below needs no folder request before its sheet.
        ShizukuStandIn.install();
        ShizukuStandIn.start(true);
        prefs().edit().putBoolean(str(R.string.kshizuku), true).putString(str(R.string.kaccessmode), "shizuku").commit();
        start(null);
        choose(R.string.kStyle, "3");
        main.findViewById(R.id.fab_apply).performClick();
        idle();
        // No picker step is needed here; the sheet is all that is waited for.
        waitForSheet();
        assertTrue(userCustom(), userCustom().contains("+CVars=" + STYLE + "4A\n"));
        assertEquals(str(R.string.as_applied_title), text(sheet(), R.id.as_title));
        assertEquals(View.GONE, main.findViewById(R.id.apply_badge).getVisibility());
    }

    @Test
    public void forceApplyChosenInTheBarSheetWritesAFreshFile() throws Exception {
        startOnAndroid14();
        choose(R.string.kStyle, "2");
        // the bar's sheet (long press on Apply): force mode, confirmed in its warning
        main.findViewById(R.id.fab_apply).performLongClick();
        idle();
        // The bar sheet stays open behind the warning, so it is kept here for the Done press
        // afterwards.
        Dialog bar = ShadowDialog.getLatestDialog();
        bar.findViewById(R.id.bc_main_force).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the warning stores "force" as the apply mode.
        assertEquals("force", prefs().getString(str(R.string.kApplyMode), ""));
        bar.findViewById(R.id.bc_done).performClick();
        idle();

        main.findViewById(R.id.fab_apply).performClick();
        idle();
        // In force mode, Apply first asks for confirmation before making the folder request.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.force_confirm_message), message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        grantAndWait();

        String file = userCustom();
        // A force apply writes a fresh file: it starts with the section header and keeps no backup
        // section.
        assertTrue(file, file.startsWith("[UserCustom DeviceProfile]\n"));
        assertTrue(file, file.contains("+CVars=" + STYLE + "4B\n"));
        assertFalse(file, file.contains("[BackUp"));
        // The sheet's see text ends with the force wording.
        assertTrue(text(sheet(), R.id.as_see).endsWith(str(R.string.as_see_force)));
    }

    @Test
    public void theOtherModeButtonForceAppliesOnceAndItsConfirmationCanBeTurnedOff() throws Exception {
        // The bar list holds "other" and "run", which put the force-apply and Run buttons used
        // below on the bar.
        start("other,run");
        main.findViewById(R.id.btn_floating_fapply).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.force_confirm_message), message(confirm));
        // Neutral turns the confirmation off: kForceConfirm becomes true while the stored mode
        // stays "apply", so force applies to this one press.
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(prefs().getBoolean(str(R.string.kForceConfirm), false));
        assertEquals("apply", prefs().getString(str(R.string.kApplyMode), "apply"));
        // the force apply goes on to ask for the folder
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.safmessage1), message(ask));
        // Declining the folder request ends this attempt.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // The second press skips the confirmation and goes straight to the folder request, with
        // pendingForce set on the header.
        main.findViewById(R.id.btn_floating_fapply).performClick();
        idle();
        assertEquals(str(R.string.safmessage1), message((AlertDialog) ShadowDialog.getLatestDialog()));
        assertTrue(header().pendingForce);
    }

    @Test
    public void theSheetsRunButtonStartsTheGame() throws Exception {
        startOnAndroid14();
        pressApplyAndGrant();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.as_run).performClick();
        idle();
        // Run closes the sheet and starts the game's launcher activity.
        assertFalse(sheet.isShowing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GameStandIn.launcher(str(R.string.globalPackage)), started.getComponent());
    }

    @Test
    public void runStartsTheInstalledGame() throws Exception {
        // the user put the Run button on the bar
        start("other,run");
        main.findViewById(R.id.btn_floating_run).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameStandIn.launcher(str(R.string.globalPackage)), started.getComponent());
    }

    @Test
    public void runWithTheChosenVersionNotInstalledSaysSo() throws Exception {
        // Stores version 7, whose game is not installed, so Run starts nothing and a dialog names
        // that version.
        prefs().edit().putString(str(R.string.kVersion), "7").commit();
        start("other,run");
        main.findViewById(R.id.btn_floating_run).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(str(R.string.version_not_installed, "Korea"), message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void applyWithNoFolderGrantedOnAndroid15SendsToPrivilegedModeAndWritesNothing() throws Exception {
        start(null);
        // A snapshot of the file before Apply, compared at the end.
        String before = userCustom();
        main.findViewById(R.id.fab_apply).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.safmessage1), message(ask));
        // At this level, accepting the request opens no picker; instead it moves to
        // AdvanceFragment and shows the e_shiz toast.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.settings) instanceof AdvanceFragment);
        assertEquals(str(R.string.e_shiz), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The file is unchanged.
        assertEquals(before, userCustom());
    }

    @Test
    public void applyThatCannotReachTheSettingsFolderIsAlmostAppliedAndKeepsTheBadge() throws Exception {
        startOnAndroid14();
        choose(R.string.kStyle, "4");
        // the game has not made its settings folder yet
        File config = GameStandIn.userCustom(str(R.string.globalPackage)).getParentFile();
        // The folder has to be emptied before File.delete can remove it; assertTrue confirms that
        // it is gone.
        for (File f : config.listFiles()) f.delete();
        assertTrue(config.delete());

        pressApplyAndGrant();

        // With no folder to write into, the sheet shows the almost-applied title and the badge
        // stays visible.
        assertEquals(str(R.string.as_almost_title), text(sheet(), R.id.as_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.apply_badge).getVisibility());
    }

    @Test
    public void writersTurnEachStoredValueIntoTheGameEntries() throws Exception {
        start(null);
        HeaderFragment h = header();
        // China version, potato on, shadows off, MSAA at level 3, the default resolution
        prefs().edit().putString(str(R.string.kStyle), "5").putString(str(R.string.kVersion), "2").putBoolean(str(R.string.kPotato), true)
                .putBoolean(str(R.string.kShadow), false).putBoolean(str(R.string.kMsaa), true).putString(str(R.string.kMsaalvl), "3").commit();
        // The writers are called directly and fill h.entries, keyed by the file keys above.
        h.applyStyle();
        h.applyResolution();
        h.applyShadowSettings();
        h.applyAntiAliasingSettings();
        h.applyPowerSaving();
        assertEquals("4F", h.entries.get(STYLE));
        // With potato on, no resolution entry is written.
        assertFalse(h.entries.containsKey(RES));
        assertEquals("49", h.entries.get(SHADOW));
        // With shadows off, only SHADOW is written, and its resolution and distance entries are
        // left out.
        assertFalse(h.entries.containsKey(SHADOW_RES) || h.entries.containsKey(SHADOW_DIST));
        assertEquals("49", h.entries.get(MSAA));
        assertEquals("4D5749", h.entries.get(MSAA_LEVEL));
        // Power saving writes no PERF entry for these settings.
        assertFalse(h.entries.containsKey(PERF));

        // global version, zero lag, shadows on: quality 2, resolution 1, distance 2; resolution 2
        h.entries.clear();
        prefs().edit().putString(str(R.string.kVersion), "6").putBoolean(str(R.string.kPotato), false).putBoolean(str(R.string.kZerolag), true)
                .putBoolean(str(R.string.kShadow), true).putString(str(R.string.kShadowlvl), "2").putString(str(R.string.kShadowres), "1")
                .putString(str(R.string.key_ShadDis), "2").putString(str(R.string.kResolution), "2").putBoolean(str(R.string.kMsaa), false).commit();
        h.applyResolution();
        h.applyShadowSettings();
        h.applyAntiAliasingSettings();
        h.applyPowerSaving();
        assertEquals("48", h.entries.get(RES));
        assertEquals("4B", h.entries.get(SHADOW));
        assertEquals("484B41", h.entries.get(SHADOW_RES));
        assertEquals("48574B", h.entries.get(SHADOW_DIST));
        assertEquals("48", h.entries.get(MSAA));
        assertEquals("485749", h.entries.get(MSAA_LEVEL));
        // With zero lag on, PERF is written.
        assertEquals("484C49", h.entries.get(PERF));

        // zero-lag profile 3: the top frame rate on the four frame-rate entries; graphics profile
        // 16 is level 4 in Active.sav
        h.entries.clear();
        // savePatches holds the Active.sav changes; it is cleared along with entries so the counts
        // below cover only this call.
        h.savePatches.clear();
        prefs().edit().putString(str(R.string.kZeroProf), "3").putString(str(R.string.kGraphprof), "16").commit();
        h.applyGraphicsProfile();
        assertEquals("4F49", h.entries.get(FPS));
        // Four entries, the frame-rate ones, and nothing else.
        assertEquals(4, h.entries.size());
        // The single patch holds 4, the level given for profile 16.
        assertEquals(Integer.valueOf(4), h.savePatches.values().iterator().next());
    }

    @Test
    public void joinLinesEditsTheFirstSectionInPlaceAndAForceApplyStartsFresh() throws Exception {
        start(null);
        HeaderFragment h = header();
        h.entries.put(STYLE, "4F");
        h.entries.put(RES, "48");
        // a second line of an entry is dropped, a new entry goes under the header, the backup
        // section keeps its lines
        h.baseText = "[UserCustom DeviceProfile]\r\n+CVars=" + STYLE + "48\r\n+CVars=" + STYLE + "4B\r\n\r\n[BackUp DeviceProfile]\r\n+CVars=" + STYLE + "48\r\n";
        // The output is joined with "\n" although the base used "\r\n". The first STYLE line takes
        // the new value and the second is dropped. RES, which is new, goes straight under the
        // header ahead of STYLE, and the backup lines are kept.
        assertEquals("[UserCustom DeviceProfile]\n+CVars=" + RES + "48\n+CVars=" + STYLE + "4F\n\n[BackUp DeviceProfile]\n+CVars=" + STYLE + "48\n", h.joinLines());
        h.baseText = "";
        // An empty base gives a fresh section with the entries in the order they were put.
        assertEquals("[UserCustom DeviceProfile]\n+CVars=" + STYLE + "4F\n+CVars=" + RES + "48\n", h.joinLines());
        h.entries.clear();
        // No entries and no base give an empty string.
        assertEquals("", h.joinLines());
    }

    private static String userCustom() throws Exception {
        // Decoded with the platform default charset.
        return new String(Files.readAllBytes(GameStandIn.userCustom(str(R.string.globalPackage)).toPath()));
    }

    private static View sheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a bottom sheet that is still showing.
        assertTrue(String.valueOf(d), d instanceof BottomSheetDialog && d.isShowing());
        // Taking the root view from a known child gives the sheet's whole tree for text().
        return d.findViewById(R.id.as_title).getRootView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static String str(int id, Object arg) {
        return app().getString(id, arg);
    }

    private static SharedPreferences prefs() {
        // The same store the app reads, so values put here are what the screens see.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }
}
