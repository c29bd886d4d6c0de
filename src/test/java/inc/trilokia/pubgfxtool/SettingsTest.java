/*
 * Robolectric tests for the settings pages reached from the header list: Basic, Advance,
 * Experimental and Miscellaneous. Each test opens pages through open(), which launches the main
 * screen once and goes back to the header before each later page. It taps rows through click() the
 * way a user would, and picks list entries through choose(). The tests then check the values
 * stored in preferences and which dependent rows are enabled. A final test uses a wide landscape
 * configuration, where pages open beside the header in a detail pane.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static inc.trilokia.pubgfxtool.UiSteps.*;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.BasicFragment;
import inc.trilokia.pubgfxtool.activities.ExperimentalFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.MiscellaneousFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Null until the first open() in a test. JUnit creates a new instance for each test, so every
     * test launches once.
     */
    private MainActivity main;

    /**
     * The main screen as the launcher starts it (once), back on the header list, then the header
     * row that names the page.
     */
    private <T extends PreferenceFragmentCompat> T open(String headerKey, Class<T> page) {
        if (main == null) {
            main = Launch.main().get();
        } else {
            // Going up returns to the header list, so findFragmentById(R.id.settings) below finds
            // the HeaderFragment again.
            main.onSupportNavigateUp();
            idle();
        }
        // The cast fails if the header is not what R.id.settings holds.
        HeaderFragment header = (HeaderFragment) main.getSupportFragmentManager().findFragmentById(R.id.settings);
        click(header, header.findPreference(headerKey));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(
                main.findViewById(R.id.detail_pane) != null ? R.id.detail_container : R.id.settings);
        assertTrue(String.valueOf(shown), page.isInstance(shown));
        return page.cast(shown);
    }

    /** Taps the preference's row in the page's list, as a user does. */
    private static void click(PreferenceFragmentCompat page, Preference pref) {
        // Rows are only bound once scrolled into view and laid out. Without the scroll and idle,
        // findViewHolderForAdapterPosition returns null and the assertion names the key.
        RecyclerView list = page.getListView();
        int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(pref);
        list.scrollToPosition(pos);
        idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(pos);
        assertNotNull(pref.getKey(), row);
        // Tapping the bound row view goes through the same click handling as a user's tap, unlike
        // calling performClick on the preference.
        row.itemView.performClick();
        idle();
    }

    /**
     * Declared in this class, so it takes precedence over any idle from the on-demand static
     * import. It moves the main looper's clock on only 50 ms; work posted with a longer delay
     * stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Preference pref(PreferenceFragmentCompat page, int key) {
        // The key comes from a string resource. The assertion message is the key text, so a
        // failure names the missing preference.
        Preference p = page.findPreference(str(key));
        assertNotNull(str(key), p);
        return p;
    }

    /** Picks the entry of a list preference's dialog by its value. */
    private static void choose(PreferenceFragmentCompat page, int key, String value) {
        // The cast fails if the key belongs to a preference that is not a list.
        ListPreference list = (ListPreference) pref(page, key);
        click(page, list);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        ListView items = ((AlertDialog) d).getListView();
        // The position is the index of the value in the entry values; findIndexOfValue returns -1
        // for a value not in the list.
        items.performItemClick(null, list.findIndexOfValue(value), 0);
        idle();
    }

    @Test
    public void basicPageStoresPicksAndUnlocksMsaaLevels() {
        BasicFragment page = open("header_basic", BasicFragment.class);
        assertEquals(str(R.string.basic_settings), main.getSupportActionBar().getTitle().toString());
        assertFalse(page.msaaLevel.isEnabled());
        click(page, page.msaa);
        assertTrue(prefs().getBoolean("key_msaa", false));
        assertTrue(page.msaaLevel.isEnabled() && page.afLevel.isEnabled() && page.fxaaLevel.isEnabled());
        choose(page, R.string.kFps, "3");
        assertEquals("3", prefs().getString("key_ufps", null));
        click(page, page.shadow);
        assertTrue(prefs().getBoolean("key_shadow", false) && page.shadowDistance.isEnabled());
        choose(page, R.string.key_ShadDis, "2");
        assertEquals("2", prefs().getString("Shadowdis", null));
    }

    /** Taps one card of the graphics-type row. */
    private static void card(BasicFragment page, int id) {
        // The graphics-type row holds several cards, so the tap goes to the child view with the
        // given id, not to the row. The row is not asserted non-null; if it is not bound, this
        // throws a NullPointerException.
        RecyclerView list = page.getListView();
        Preference types = pref(page, R.string.kGraphicsType);
        int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(types);
        list.scrollToPosition(pos);
        idle();
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
        idle();
    }

    @Test
    public void graphicsTypeCardStoresTheTypeAndLocksGraphicsAndFps() {
        BasicFragment page = open("header_basic", BasicFragment.class);
        card(page, R.id.gt_fps);
        assertEquals("fps", prefs().getString(str(R.string.kGraphicsType), null));
        assertFalse(page.graphicsMode.isEnabled());
        assertFalse(page.fps.isEnabled());
        assertEquals(main.getString(R.string.gt_set_by, main.getString(R.string.gt_fps)), page.fps.getSummary().toString());
    }

    @Test
    public void graphicsTypeRules() {
        // Set before opening, so the page reads version "12" when it builds.
        prefs().edit().putString(str(R.string.kVersion), "12").commit();
        BasicFragment page = open("header_basic", BasicFragment.class);
        // Air locks only the graphics list; versions 11 and 12 name the Air level.
        card(page, R.id.gt_air);
        assertFalse(page.graphicsMode.isEnabled());
        assertTrue(page.fps.isEnabled());
        assertEquals(str(R.string.gt_air_level), page.graphicsMode.getSummary().toString());
        // Customize frees both lists, which show their picked entries again.
        card(page, R.id.gt_customize);
        assertEquals("customize", prefs().getString(str(R.string.kGraphicsType), null));
        assertTrue(page.graphicsMode.isEnabled() && page.fps.isEnabled());
        assertEquals(page.graphicsMode.getEntry().toString(), page.graphicsMode.getSummary().toString());
        // An advanced preset stored earlier locks both lists when the page opens; version 10 hides
        // the section and frees them.
        prefs().edit().putString(str(R.string.kGraphicsType), "quality").commit();
        // Opening again builds the page from the stored type, so "quality" locks both lists with
        // no card tapped.
        page = open("header_basic", BasicFragment.class);
        assertFalse(page.graphicsMode.isEnabled() || page.fps.isEnabled());
        prefs().edit().putString(str(R.string.kVersion), "10").commit();
        page = open("header_basic", BasicFragment.class);
        assertFalse(page.findPreference("graphics_type_category").isVisible());
        assertTrue(page.graphicsMode.isEnabled() && page.fps.isEnabled());
    }

    @Test
    public void storedSwitchesUnlockTheirRowsOnOpenAndSwitchingOffLocksThem() {
        prefs().edit().putBoolean("key_msaa", true).putBoolean("key_shadow", true).putBoolean("key_optig", true)
                .putBoolean(str(R.string.kexp), true).putBoolean("key_detailmode", true).putBoolean("key_LightMode", true).commit();
        BasicFragment basic = open("header_basic", BasicFragment.class);
        assertTrue(basic.msaaLevel.isEnabled() && basic.shadowResolution.isEnabled() && basic.dynamicShadow.isEnabled());
        click(basic, basic.msaa);
        click(basic, basic.shadow);
        assertFalse(prefs().getBoolean("key_msaa", true) || prefs().getBoolean("key_shadow", true));
        assertFalse(basic.msaaLevel.isEnabled() || basic.afLevel.isEnabled() || basic.fxaaLevel.isEnabled());
        assertFalse(basic.shadowLevel.isEnabled() || basic.shadowDistance.isEnabled()
                || basic.shadowResolution.isEnabled() || basic.dynamicShadow.isEnabled());

        AdvanceFragment advance = open("header_advance", AdvanceFragment.class);
        assertTrue(advance.graphicsProfile.isEnabled() && advance.zeroProfile.isEnabled());
        click(advance, advance.zeroLag);
        assertFalse(prefs().getBoolean("key_optig", true));
        assertFalse(advance.graphicsProfile.isEnabled() || advance.zeroProfile.isEnabled());

        ExperimentalFragment exp = open("header_experimental", ExperimentalFragment.class);
        assertTrue(exp.hdrList.isEnabled());
        click(exp, exp.experimentalSwitch);
        // Turning the master switch off must lock all eight options, and each failure names its
        // key.
        for (Preference p : new Preference[] {exp.fps90Switch, exp.potatoSwitch, exp.potatoLevelList, exp.swiftSwitch,
                exp.ssmoothSwitch, exp.hdrList, exp.ldrSwitch, exp.fssmoothSwitch}) {
            assertFalse(p.getKey(), p.isEnabled());
        }

        MiscellaneousFragment misc = open("header_miscellaneous", MiscellaneousFragment.class);
        assertTrue(misc.detailModePref.isEnabled() && misc.lightLevelPref.isEnabled());
        click(misc, misc.lightModeSwitch);
        click(misc, misc.detailModeSwitch);
        assertFalse(prefs().getBoolean("key_LightMode", true) || prefs().getBoolean("key_detailmode", true));
        assertFalse(misc.detailModePref.isEnabled() || misc.lightLevelPref.isEnabled());
    }

    @Test
    public void experimentalPotatoLevelFollowsItsSwitchAndLiteIsWarned() {
        prefs().edit().putBoolean(str(R.string.kexp), true).putString(str(R.string.kVersion), "10").commit();
        ExperimentalFragment page = open("header_experimental", ExperimentalFragment.class);
        assertEquals(str(R.string.nolite), ShadowToast.getTextOfLatestToast());
        click(page, page.potatoSwitch);
        assertTrue(prefs().getBoolean(str(R.string.kfpotato), false) && page.potatoLevelList.isEnabled());
        click(page, page.potatoSwitch);
        assertFalse(page.potatoLevelList.isEnabled());
        click(page, page.fps90Switch);
        assertTrue(prefs().getBoolean(str(R.string.kf90), false));
    }

    @Test
    public void advancePageZeroLagUnlocksItsProfiles() {
        AdvanceFragment page = open("header_advance", AdvanceFragment.class);
        // The action bar title names the page. The zero-lag switch unlocks both profile lists.
        assertEquals(str(R.string.advance_settings), main.getSupportActionBar().getTitle().toString());
        assertFalse(page.graphicsProfile.isEnabled());
        click(page, page.zeroLag);
        assertTrue(prefs().getBoolean("key_optig", false));
        assertTrue(page.graphicsProfile.isEnabled() && page.zeroProfile.isEnabled());
        // The bottom-bar row names the apply mode and the number of bar icons.
        assertEquals(main.getString(R.string.bb_summary, str(R.string.am_apply), 4), pref(page, R.string.kBottomBar).getSummary().toString());
        click(page, pref(page, R.string.kBottomBar));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // The sheet's done button closes it, so the later row taps reach the page and not the
        // sheet.
        sheet.findViewById(R.id.bc_done).performClick();
        idle();
        click(page, pref(page, R.string.kPotato));
        assertTrue(prefs().getBoolean("key_potato", false));
        choose(page, R.string.kGraphprof, "14");
        assertEquals("14", prefs().getString(str(R.string.kGraphprof), null));
    }

    @Test
    public void experimentalMasterSwitchUnlocksTheEightOptions() {
        ExperimentalFragment page = open("header_experimental", ExperimentalFragment.class);
        assertEquals(str(R.string.experimental_settings), main.getSupportActionBar().getTitle().toString());
        assertFalse(page.fps90Switch.isEnabled());
        click(page, page.experimentalSwitch);
        assertTrue(prefs().getBoolean(str(R.string.kexp), false));
        for (Preference p : new Preference[] {page.fps90Switch, page.potatoSwitch, page.potatoLevelList, page.swiftSwitch,
                page.ssmoothSwitch, page.hdrList, page.ldrSwitch, page.fssmoothSwitch}) {
            assertTrue(p.getKey(), p.isEnabled());
        }
        click(page, page.swiftSwitch);
        assertTrue(prefs().getBoolean(str(R.string.kswift), false));
    }

    @Test
    public void miscellaneousPageDetailModeUnlocksItsLevel() {
        MiscellaneousFragment page = open("header_miscellaneous", MiscellaneousFragment.class);
        assertEquals(str(R.string.miscellaneous_settings), main.getSupportActionBar().getTitle().toString());
        assertFalse(page.detailModePref.isEnabled());
        click(page, page.detailModeSwitch);
        assertTrue(prefs().getBoolean("key_detailmode", false));
        assertTrue(page.detailModePref.isEnabled());
        choose(page, R.string.kdetailmodep, "2");
        assertEquals("2", prefs().getString("key_detailmodep", null));
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    public void twoPaneShowsThePageTitleInTheDetailHeader() {
        open("header_experimental", ExperimentalFragment.class);
        assertEquals(str(R.string.experimental_settings), ((TextView) main.findViewById(R.id.detail_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.detail_header).getVisibility());
    }
}
