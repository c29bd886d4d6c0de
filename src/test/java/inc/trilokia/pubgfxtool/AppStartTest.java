/*
 * Robolectric tests of app start-up. The first test launches the main screen through
 * Launch.main(), then walks the HeaderFragment's preference tree to collect the page fragment
 * names and checks the floating bar. The second test resets ConfigChecker's shared static verdict
 * and then feeds it results through notifyResult. Because that state is static and shared, its
 * calls must run in order: reset first, and after that quickCheck follows the most recent verdict.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.ConfigChecker;

import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensMainScreenOnTheHeaderPages() {
        MainActivity main = Launch.main().get();
        // appContext must already be set once the launched activity is handed back.
        assertTrue(MyApplication.appContext != null);
        Fragment header = main.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertTrue(header instanceof HeaderFragment);
        List<String> pages = new ArrayList<>();
        // Page links can sit inside nested groups, so the whole tree is walked and not only its
        // top level.
        collectFragments(((HeaderFragment) header).getPreferenceScreen(), pages);
        for (String page : new String[] {"BasicFragment", "AdvanceFragment", "ExperimentalFragment",
                "MiscellaneousFragment", "PremiumFeaturesFragment", "AboutFragment"}) {
            // The page name is the assertion message, so a failure names the missing page; the
            // collected values are fully qualified class names.
            assertTrue(page, pages.contains("inc.trilokia.pubgfxtool.activities." + page));
        }
        // The start-up check gave a verdict that passes here, so the floating bar shows.
        assertTrue(ConfigChecker.quickCheck());
        assertEquals(View.VISIBLE, main.findViewById(R.id.floating_bar).getVisibility());
    }

    @Test
    public void verificationGatesTheBarUntilAVerdictPasses() {
        // The empty listener is enough here; after reset, quickCheck stays false until a verdict
        // arrives.
        ConfigChecker.reset((verified, message) -> { });
        assertFalse(ConfigChecker.quickCheck());
        // A failing verdict that carries a reason leaves the gate closed.
        ConfigChecker.notifyResult(null, null, false, "SIGNATURE");
        assertFalse(ConfigChecker.quickCheck());
        // A passing verdict opens it, and the null first two arguments play no part in that
        // outcome.
        ConfigChecker.notifyResult(null, null, true, null);
        assertTrue(ConfigChecker.quickCheck());
    }

    private static void collectFragments(PreferenceGroup group, List<String> out) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Preferences that open no page return null and are not recorded, but they are still
            // searched if they are groups.
            if (p.getFragment() != null) out.add(p.getFragment());
            if (p instanceof PreferenceGroup) collectFragments((PreferenceGroup) p, out);
        }
    }
}
