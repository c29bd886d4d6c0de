package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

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

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    static final String STYLE = "+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E44";
    static final String FPS = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E44";

    private MainActivity main;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** The game installed, the documents provider up, then the main screen as the launcher starts it. */
    private MainActivity start(String barIcons) throws Exception {
        GameStandIn.install();
        DocumentsStandIn.register();
        if (barIcons != null) prefs().edit().putString(str(R.string.kBarIcons), barIcons).commit();
        main = Launch.main().get();
        return main;
    }

    private HeaderFragment header() {
        return (HeaderFragment) main.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Opens the Basic page from the header and picks a value of one of its lists, as the user does. */
    private void choose(int keyId, String value) {
        header().getPreferenceManager().getOnPreferenceTreeClickListener().onPreferenceTreeClick(header().findPreference("header_basic"));
        idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertTrue(String.valueOf(page), page instanceof BasicFragment);
        ListPreference list = ((PreferenceFragmentCompat) page).findPreference(str(keyId));
        if (list.callChangeListener(value)) list.setValue(value);
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    /** Presses Apply and, when the folder must be granted first, grants it in the picker. */
    private void pressApply(boolean grant) {
        main.findViewById(R.id.fab_apply).performClick();
        idle();
        if (grant) {
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(str(R.string.safmessage1), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            DocumentsStandIn.pick(main, shadowOf(main).getNextStartedActivity());
            idle();
        }
        waitForApply();
    }

    private void waitForApply() {
        long end = System.currentTimeMillis() + 10000;
        while (header().running && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertFalse("the apply did not finish", header().running);
    }

    private static String userCustom() throws Exception {
        return new String(Files.readAllBytes(GameStandIn.userCustom(app().getString(R.string.globalPackage)).toPath()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View sheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(d), d instanceof BottomSheetDialog && d.isShowing());
        return d.findViewById(R.id.as_title).getRootView();
    }

    @Test
    public void applyThroughTheGrantedFolderWritesTheBasicPageIntoTheGameAndShowsTheSheet() throws Exception {
        // Android 14: the game folder is granted through the system picker.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        start(null);
        choose(R.string.kStyle, "3");
        choose(R.string.kFps, "4");
        TextView badge = main.findViewById(R.id.apply_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        pressApply(true);

        String file = userCustom();
        assertTrue(file, file.contains(STYLE + "4A\n"));
        assertTrue(file, file.contains(FPS + "4D49\n"));
        // the edited section holds each entry once; the backup section keeps its lines
        String section = file.substring(0, file.indexOf("[BackUp"));
        assertFalse(file, section.contains(STYLE + "48") || section.contains(FPS + "4B4C"));
        assertTrue(file, file.substring(file.indexOf("[BackUp")).contains(STYLE + "48"));
        View sheet = sheet();
        assertEquals(str(R.string.as_applied_title), ((TextView) sheet.findViewById(R.id.as_title)).getText().toString());
        assertEquals(View.GONE, badge.getVisibility());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    @Test
    public void runStartsTheInstalledGame() throws Exception {
        // the user put the Run button on the bar
        start("other,run");
        main.findViewById(R.id.btn_floating_run).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameStandIn.launcher(main.getString(R.string.globalPackage)), started.getComponent());
    }
}
