/*
 * Exercises the older settings screen, a MainActivity in this package separate from
 * activities.MainActivity, which edits the game's profile and related files on external storage.
 * open() stores the chosen game version and makes sure the game files exist. It then runs the
 * normal launch once and builds a second screen directly with no intent. sample keeps the profile
 * text from before the screen ran, and expected results are derived from it. Tests usually set
 * preferences first, drive the screen through its options menu, preference rows and dialogs, then
 * check files, toasts and started intents.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static inc.trilokia.pubgfxtool.UiSteps.*;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameStandIn;

/** The older main screen (no route opens it: started directly, after the app's own start). */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreenTest {
    /**
     * Prefix of the profile line that carries the HDR level. Tests append a suffix and look for
     * the whole line in the user section.
     */
    private static final String HDR = "+CVars=0B572D3A280C1815100D003E0B181D1C44";
    /**
     * Prefix of the swift line in the backup section. Tests append a two-character value after it.
     */
    private static final String SWIFT = "+CVars=0B5734161B10151C2A101409151C2A11181D1C0B44C0B101815280C1815100D00351C0F1C1544";
    /**
     * Kept so that the update test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity screen;
    /**
     * The profile file of the global game package, which apply writes for version 6.
     */
    private File userCustom;
    private String sample;

    /** The game installed, the app started as the launcher does, then the older screen. */
    private void open(String version) throws Exception {
        // Written before anything launches, so the screen built afterwards reads this version.
        prefs().edit().putString(str(R.string.kVersion), version).commit();
        userCustom = GameStandIn.userCustom(str(R.string.globalPackage));
        // The game files are installed only when the profile is missing, so a test may install or
        // write other files before calling open.
        if (!userCustom.exists()) GameStandIn.install();
        sample = read(userCustom);
        // The normal launch runs first and its screen is discarded. The screen under test is then
        // built with no intent.
        Launch.main();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = controller.get();
        idle();
    }

    private void menu(int id) {
        // Clicks the item through the shadow and drains the looper so that whatever the item
        // queued has run.
        shadowOf(screen).clickMenuItem(id);
        idle();
    }

    private PreferenceFragment page() {
        return (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps a row of the preference list. */
    private void tap(int keyId) {
        // Finds the row's position by identity in the list adapter and clicks that position, so
        // the list's own click handling runs. A key with no row in the adapter fails the test.
        Preference row = page().findPreference(str(keyId));
        ListView list = page().getView().findViewById(android.R.id.list);
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) == row) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + str(keyId));
    }

    private boolean enabled(int keyId) {
        return page().findPreference(str(keyId)).isEnabled();
    }

    private Intent started() {
        // Checks the activity's started intents first, then the application's, because some starts
        // go through the application context. Each call consumes the intent it returns, and it
        // returns null if neither has one.
        Intent i = shadowOf(screen).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static File rooted(int pathId) {
        // The path string is appended directly to the storage root, so the resource supplies its
        // own leading separator.
        return new File(Environment.getExternalStorageDirectory().getPath() + str(pathId));
    }

    private static File snapshot(int fileId) {
        return snapshot(R.string.globalPackage, fileId);
    }

    private static File snapshot(int packageId, int fileId) {
        // Snapshot copies sit under appData, then the package name, then the file name.
        return new File(Environment.getExternalStorageDirectory().getPath() + str(R.string.appData) + "/"
                + str(packageId) + "/" + str(fileId));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String backupPart(String text) {
        // Returns the text from the backup header to the end. If the header is missing, indexOf
        // gives -1 and substring throws.
        return text.substring(text.indexOf("[BackUp DeviceProfile]"));
    }

    private static String userPart(String text) {
        // Returns everything before the backup header, which is the section the writers rewrite.
        return text.substring(0, text.indexOf("[BackUp DeviceProfile]"));
    }

    @Test
    public void applyWritesTheChosenValuesTheGameLogAndTheUiSave() throws Exception {
        // Graphics, style, resolution and shadow-distance choices are stored before open so that
        // apply uses them.
        prefs().edit().putString(str(R.string.kGraphics), "3").putString(str(R.string.kStyle), "2")
                .putString(str(R.string.kResolution), "2").putString(str(R.string.key_ShadDis), "1").commit();
        open("6");
        menu(R.id.apply);
        String text = read(userCustom);
        // The profile section rewritten with the chosen style, resolution and shadow distance; the
        // backup kept.
        assertTrue(text, text.startsWith("[UserCustom DeviceProfile]\n+CVars="));
        // Each expected line is matched whole, with a newline on each side, and only in the user
        // section.
        assertTrue(text, userPart(text).contains("\n+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E444B\n"));
        assertTrue(text, userPart(text).contains("\n+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448\n"));
        assertTrue(text, userPart(text).contains("\n+CVars=0B572A11181D160E573D100A0D18171A1C2A1A18151C4449574F\n"));
        // The backup section must match the original exactly.
        assertEquals(backupPart(sample), backupPart(text));
        // Apply also writes a one-line log, and a UI save with sound off because ksound was never
        // set.
        assertEquals("GFX Tool: settings applied\n", read(rooted(R.string.gLog)));
        assertEquals("Sound=0\n", read(rooted(R.string.gUisave)));
        assertEquals(str(R.string.gamerGltool), message(dialog()));
    }

    @Test
    public void swiftSwitchRewritesOnlyItsOwnEntry() throws Exception {
        prefs().edit().putBoolean(str(R.string.kswift), true).commit();
        open("6");
        String header = "[BackUp DeviceProfile]\n";
        // Puts the swift line, ending in 48, at the top of the backup section. With kswift on,
        // apply must change only that value to 49 and leave the rest of the backup section as it
        // was.
        write(userCustom, sample.replace(header, header + SWIFT + "48\n"));
        menu(R.id.apply);
        assertEquals(backupPart(sample).replace(header, header + SWIFT + "49\n"), backupPart(read(userCustom)));
    }

    @Test
    public void runAfterApplyBoostsMemoryAndStartsTheGame() throws Exception {
        // With kBoost on, the positive button of the apply dialog boosts memory before starting
        // the game.
        prefs().edit().putBoolean(str(R.string.kBoost), true).commit();
        open("6");
        menu(R.id.apply);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        ActivityManager am = (ActivityManager) screen.getSystemService(ActivityManager.class);
        // Some package has been passed to killBackgroundProcesses.
        assertNotNull(shadowOf(am).getBackgroundPackage());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith(" MB memory boosted"));
        assertEquals(str(R.string.globalPackage), started().getComponent().getPackageName());
    }

    @Test
    public void firstStartSnapshotsTheGameFilesOnce() throws Exception {
        // The Taiwan version's game is installed with its own save before the first start, so its
        // snapshot can be told apart from the global one.
        GameStandIn.install(str(R.string.tawianPackage));
        write(rooted(R.string.tActivesave), "Taiwan's save");
        open("6");
        assertEquals(sample, read(snapshot(R.string.userCustom)));
        assertTrue(snapshot(R.string.activeSave).isFile());
        // Each version's save is its own (Taiwan's was once taken from Vietnam's path).
        assertEquals("Taiwan's save", read(snapshot(R.string.tawianPackage, R.string.activeSave)));
        // A later start keeps the first snapshot, not the files as they are now.
        write(userCustom, "changed");
        // A second screen built after the profile changed must leave the first snapshot untouched.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(sample, read(snapshot(R.string.userCustom)));
    }

    @Test
    public void restoreBringsBackTheSnapshot() throws Exception {
        open("6");
        write(userCustom, "changed");
        // Restore first asks with restoreWarning, and only the positive button copies the snapshot
        // back.
        tap(R.string.kRestore);
        AlertDialog ask = dialog();
        assertEquals(str(R.string.restoreWarning), message(ask));
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(sample, read(userCustom));
    }

    @Test
    public void fixRemovesTheGameFilesAndStartsTheGame() throws Exception {
        open("6");
        tap(R.string.key_fix);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Fix deletes the profile and the save, then launches the game and toasts tofix.
        assertFalse(userCustom.exists());
        assertFalse(rooted(R.string.gActivesave).exists());
        assertEquals(str(R.string.globalPackage), started().getComponent().getPackageName());
        assertEquals(str(R.string.tofix), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fpsSaveCheckKeepsASignedSaveAndReplacesAnyOther() throws Exception {
        prefs().edit().putString(str(R.string.kFps), "5").commit();
        open("6");
        File save = rooted(R.string.gActivesave);
        // With kFps set, apply leaves a save with exactly these bytes alone. Once the save is
        // overwritten with text, apply replaces it with the ASSET1 asset.
        byte[] signed = {7, 4, 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 9};
        Files.write(save.toPath(), signed);
        menu(R.id.apply);
        assertArrayEquals(signed, Files.readAllBytes(save.toPath()));
        write(save, "no signature");
        menu(R.id.apply);
        byte[] bundled = screen.getAssets().open("ASSET1").readAllBytes();
        assertArrayEquals(bundled, Files.readAllBytes(save.toPath()));
    }

    @Test
    public void whatsNewShowsUntilOk() throws Exception {
        open("6");
        AlertDialog news = dialog();
        assertEquals(str(R.string.whatsnew1), message(news));
        press(news, AlertDialog.BUTTON_POSITIVE);
        // Forgets earlier dialogs, so a null latest dialog after the next screen is built means
        // that screen showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateCheckOnResumeShowsTheUpdateDialogForANewerVersion() throws Exception {
        // The update file's record as the check last read it (kept when the server can't be
        // reached; the local server's file is the same version).
        RuntimeEnvironment.getApplication().getSharedPreferences("kit_json_updates", 0).edit()
                .putString("name", "0.27.0").putInt("code", 321).putString("url", "https://example.org/app").commit();
        open("6");
        // The installed build is older than the update file.
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).setLongVersionCode(1);
        controller.pause().resume();
        // Polls up to 50 times, 100 ms apart (about five seconds), because the check finishes off
        // the main thread. The dialog is then asserted even if the loop ran out.
        for (int i = 0; i < 50 && !str(R.string.mUpdate).equals(latestMessage()); i++) {
            Thread.sleep(100);
            idle();
        }
        AlertDialog update = dialog();
        assertEquals(str(R.string.mUpdate), message(update));
        press(update, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    private static String latestMessage() {
        // The result is null when no dialog was shown or the latest dialog is not an appcompat
        // AlertDialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? message((AlertDialog) d) : null;
    }

    @Test
    public void rateMenuOpensTheStorePage() throws Exception {
        open("6");
        menu(R.id.rate);
        AlertDialog rate = dialog();
        assertEquals(str(R.string.rateWarn), message(rate));
        press(rate, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    @Test
    public void ratePromptShowsOnTheThirdStartAfterThreeDays() throws Exception {
        // A launch count of 2 and a first launch 1 ms after the epoch make this start the third,
        // long past three days.
        RuntimeEnvironment.getApplication().getSharedPreferences(str(R.string.gkey_apprater), 0).edit()
                .putLong(str(R.string.gkey_launch_count), 2).putLong(str(R.string.gkey_date_firstlaunch), 1).commit();
        // Marks the what's-new message as seen so that the latest dialog is the rate prompt.
        prefs().edit().putBoolean("IsWhatsNews1", false).commit();
        open("6");
        // The expected message is like1, app_name and like2 joined by single spaces.
        String like = str(R.string.like1) + " " + str(R.string.app_name) + " " + str(R.string.like2);
        assertEquals(like, message(dialog()));
    }

    @Test
    public void shareMarketAndPromoSendTheirIntents() throws Exception {
        open("6");
        menu(R.id.share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(str(R.string.share), send.getStringExtra(Intent.EXTRA_TEXT));
        menu(R.id.market);
        assertTrue(started().getDataString().startsWith("market://search"));
        tap(R.string.kPromo);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    @Test
    public void feedbackAsksForTheOrderIdThenMailsTheReport() throws Exception {
        open("6");
        menu(R.id.feedback);
        AlertDialog order = dialog();
        // With the order field empty, OK only toasts and the flow stops. The second try fills in
        // 42.
        press(order, AlertDialog.BUTTON_POSITIVE);
        assertEquals("ORDER ID?", ShadowToast.getTextOfLatestToast());
        menu(R.id.feedback);
        order = dialog();
        ((EditText) order.findViewById(R.id.editTextDialogUserInput)).setText("42");
        press(order, AlertDialog.BUTTON_POSITIVE);
        AlertDialog reason = dialog();
        assertEquals(str(R.string.reason), message(reason));
        // The neutral button of the reason dialog starts a chooser whose EXTRA_INTENT carries the
        // subject and recipients.
        press(reason, AlertDialog.BUTTON_NEUTRAL);
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Order ID: 42"));
        assertNotNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void licenceRowShowsTheLicenceDialog() throws Exception {
        open("6");
        tap(R.string.kLicense);
        assertEquals(str(R.string.licensedetail), message(dialog()));
    }

    @Test
    public void rowsOpenTheCurrentScreensAndBootTheGame() throws Exception {
        open("6");
        tap(R.string.kOrder);
        // The order, language and help rows all open activities.MainActivity.
        assertEquals(inc.trilokia.pubgfxtool.activities.MainActivity.class.getName(), started().getComponent().getClassName());
        tap(R.string.KLang);
        assertEquals(inc.trilokia.pubgfxtool.activities.MainActivity.class.getName(), started().getComponent().getClassName());
        tap(R.string.kHelp);
        assertEquals(inc.trilokia.pubgfxtool.activities.MainActivity.class.getName(), started().getComponent().getClassName());
        tap(R.string.kBoot);
        // The boot row goes through the widget's receiver, which starts the game.
        assertEquals(str(R.string.globalPackage), started().getComponent().getPackageName());
    }

    @Test
    public void zeroLagAndExperimentalSwitchesLockAndUnlockRows() throws Exception {
        open("6");
        // Default state: the manual graphics row is on, and the profile and HDR rows are off.
        assertTrue(enabled(R.string.kGraphics));
        assertFalse(enabled(R.string.kGraphprof));
        assertFalse(enabled(R.string.kHdr));
        // Zero lag shows an explanatory dialog and swaps which rows are enabled. Experimental then
        // unlocks the HDR and ldr rows.
        tap(R.string.kZerolag);
        assertEquals(str(R.string.optgraphDialog1) + " " + str(R.string.optS) + " profile and locks the manual settings.",
                message(dialog()));
        assertFalse(enabled(R.string.kGraphics));
        assertFalse(enabled(R.string.kShadowlvl));
        assertTrue(enabled(R.string.kGraphprof));
        tap(R.string.kexp);
        assertTrue(enabled(R.string.kHdr));
        assertTrue(enabled(R.string.kldr));
    }

    @Test
    public void everyOfferedVersionAndGraphicsEntryIsWrittenIntoThatVersionsFile() throws Exception {
        open("6");
        // The versions the writers' switches name, each with its own game.
        List<String> handled = Arrays.asList("6", "5", "7", "8", "9", "2");
        int[] packages = {R.string.globalPackage, R.string.globalbetaPackage, R.string.koreanPackage,
                R.string.vnPackage, R.string.tawianPackage, R.string.chinaPackage};
        CharSequence[] versions = ((ListPreference) page().findPreference(str(R.string.kVersion))).getEntryValues();
        CharSequence[] graphics = ((ListPreference) page().findPreference(str(R.string.kGraphics))).getEntryValues();
        // Runs as many passes as the longer list, wrapping the shorter one by modulus. For
        // example, with 6 versions and 4 graphics entries, pass 5 pairs version index 5 with
        // graphics index 1.
        for (int i = 0; i < Math.max(versions.length, graphics.length); i++) {
            String version = versions[i % versions.length].toString();
            // Any version offered in the list but absent from handled fails here.
            assertTrue("version " + version + " has no file of its own", handled.contains(version));
            String pkg = str(packages[handled.indexOf(version)]);
            GameStandIn.install(pkg);
            prefs().edit().putString(str(R.string.kVersion), version)
                    .putString(str(R.string.kGraphics), graphics[i % graphics.length].toString()).commit();
            menu(R.id.apply);
            String text = read(GameStandIn.userCustom(pkg));
            // Each version's file must be rewritten, unlike the sample, while keeping the sample's
            // backup section.
            assertTrue(version + ": " + text, text.startsWith("[UserCustom DeviceProfile]\n+CVars=") && !text.equals(sample));
            assertEquals(backupPart(sample), backupPart(text));
        }
    }

    @Test
    public void writerRules() throws Exception {
        // Versions 1, 3 and 4 only warn; nothing is written.
        open("4");
        // Version 4 makes apply show mismatchWarning and leave the profile as it was.
        menu(R.id.apply);
        assertEquals(str(R.string.mismatchWarning), message(dialog()));
        assertEquals(sample, read(userCustom));
        // The manual path: the experimental HDR level survives the profile rewrite; sound on.
        prefs().edit().putString(str(R.string.kVersion), "6").putBoolean(str(R.string.kexp), true)
                .putString(str(R.string.kHdr), "5").putBoolean(str(R.string.ksound), true).commit();
        menu(R.id.apply);
        // With kexp on and kHdr at 5, the HDR line in the user section ends in 4C.
        assertTrue(userPart(read(userCustom)).contains(HDR + "4C\n"));
        assertEquals("Sound=1\n", read(rooted(R.string.gUisave)));
        // The zero-lag path writes the chosen profile and keeps the HDR level too.
        prefs().edit().putBoolean(str(R.string.kZerolag), true).putString(str(R.string.kGraphprof), "2")
                .putString(str(R.string.kHdr), "3").commit();
        menu(R.id.apply);
        String text = read(userCustom);
        // With zero lag and profile 2, apply writes these profile lines, and kHdr at 3 gives the
        // HDR suffix 4A.
        assertTrue(text, userPart(text).contains("\n+CVars=0B572A11181D160E280C1815100D004448\n"));
        assertTrue(text, userPart(text).contains("\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444B4C\n"));
        assertTrue(userPart(text).contains(HDR + "4A\n"));
    }
}
