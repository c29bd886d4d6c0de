package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import inc.trilokia.pubgfxtool.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameStandIn;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    @Test
    public void runStartsTheInstalledGame() throws Exception {
        GameStandIn.install();
        // the user put the Run button on the bar
        prefs().edit().putString(app().getString(R.string.kBarIcons), "other,run").commit();
        MainActivity main = Launch.main().get();
        main.findViewById(R.id.btn_floating_run).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameStandIn.launcher(main.getString(R.string.globalPackage)), started.getComponent());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }
}
