package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GameStandIn;

/** The home-screen widget (WidgetProvider, WidgetReceiver) and the warning screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The game installed and the app started as the launcher does, then the widget placed. */
    private View placeWidget(boolean boost) throws Exception {
        // The settings are committed, not applied, before the app starts and the widget is
        // created, so both see the chosen boost state straight away.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.kBoost), boost).putString(app.getString(R.string.kVersion), "6").commit();
        GameStandIn.install();
        Launch.main();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // createWidget builds the provider and runs its update, so the returned view already holds
        // the label for the stored boost state.
        int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_layout_file);
        return shadowOf(widgets).getViewFor(id);
    }

    private static String label(View widget) {
        return ((TextView) widget.findViewById(R.id.widgetTxtOnOff)).getText().toString();
    }

    /** Taps the widget and returns the activity the tap started. */
    private Intent tap(View widget) {
        widget.findViewById(R.id.widgetImgOnOff).performClick();
        // Idling first lets any click work posted to the main looper run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void updateDrawsTheLayoutWithTheBoostState() throws Exception {
        View widget = placeWidget(true);
        assertNotNull(widget.findViewById(R.id.widgetImgOnOff));
        assertEquals(app.getString(R.string.boostedON), label(widget));
    }

    @Test
    public void tapWithBoostOnFreesMemoryAndStartsTheGame() throws Exception {
        View widget = placeWidget(true);
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 MB of free memory (2048 × 1,048,576 bytes), the figure measured just before the
        // kill.
        memory.availMem = 2048L * 1048576L;
        shadowOf(am).setMemoryInfo(memory);
        Intent game = tap(widget);
        assertEquals(app.getString(R.string.globalPackage), game.getComponent().getPackageName());
        // A non-null background package shows the tap asked to kill background processes; the
        // boost-off test checks that it stays null.
        assertNotNull(shadowOf(am).getBackgroundPackage());
        // Nothing more is free after the kill here: the figure is measured from just before it.
        assertEquals("0 MB memory boosted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapWithBoostOffSaysSoAndStartsTheGame() throws Exception {
        View widget = placeWidget(false);
        assertEquals(app.getString(R.string.boostedOFF), label(widget));
        Intent game = tap(widget);
        assertEquals(app.getString(R.string.globalPackage), game.getComponent().getPackageName());
        assertNull(shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
        // The label is read again after the tap to show that tapping leaves the stored state
        // unchanged.
        assertEquals(app.getString(R.string.boostedOFF), label(widget));
    }

    @Test
    public void warningScreenOpensFromTheOlderScreensFakeAppsRow() throws Exception {
        GameStandIn.install();
        Launch.main();
        // This older MainActivity, built without an intent, shows its settings in a framework
        // PreferenceFragment rather than the AndroidX settings pane.
        MainActivity older = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.preference.PreferenceFragment page =
                (android.preference.PreferenceFragment) older.getFragmentManager().findFragmentById(android.R.id.content);
        // The row's click listener is called directly with its own preference, as a tap on the row
        // would do.
        page.findPreference(app.getString(R.string.kfake)).getOnPreferenceClickListener()
                .onPreferenceClick(page.findPreference(app.getString(R.string.kfake)));
        Intent next = shadowOf(older).getNextStartedActivity();
        assertEquals(BewareActivity.class.getName(), next.getComponent().getClassName());
        BewareActivity beware = Robolectric.buildActivity(BewareActivity.class, next).setup().get();
        android.view.ViewGroup content = beware.findViewById(android.R.id.content);
        // The warning text is the first child of the screen's content view.
        assertEquals(app.getString(R.string.beware), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
