/*
 * Launches MainActivity with the bar intro marked seen and a chosen set of bar icons, then reaches
 * the Help, Community, About and Premium pages from floating buttons or header rows. It checks the
 * intents their rows start, how theme and language picks are stored, applied and restored, and the
 * trial, drop and promo card preferences. Helpers tap preferences or list rows and then idle so
 * that fragment transactions and dialogs settle before the checks. The night mode and app locales
 * are static in AppCompatDelegate, so they are reset after every test.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static inc.trilokia.pubgfxtool.UiSteps.*;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.preference.PreferenceManager;


import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.pubgfxtool.activities.DropCardPreference;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.PremiumFeaturesFragment;
import inc.trilokia.pubgfxtool.activities.TrialCardPreference;
import inc.trilokia.pubgfxtool.other.PromoCardPreference;
import inc.trilokia.publishly.kit.oss.OpenSourceActivity;
import inc.trilokia.publishly.kit.promo.MoreAppsActivity;
import inc.trilokia.publishly.kit.whatsnew.WhatsNewActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Help (FAQ), Community, About and Premium pages of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void resetProcessWideSettings() {
        // Without this reset, a theme or language picked in one test would still apply in the
        // next, because the delegate keeps them for the whole process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    /** The main screen of a user who has seen the bar intro and put these icons on the bar. */
    private MainActivity main(String barIcons) {
        app.getSharedPreferences("ui_tips", Context.MODE_PRIVATE).edit().putBoolean("bar_intro_v1", true).commit();
        // The bar icons are a comma-separated key list; "other,rate,share,more" is the default
        // four.
        prefs.edit().putString(app.getString(R.string.kBarIcons), barIcons).commit();
        return Launch.main().get();
    }

    /** Taps a row of the header page, which opens its page. */
    private static PreferenceFragmentCompat open(MainActivity main, String headerKey) {
        ((PreferenceFragmentCompat) page(main)).findPreference(headerKey).performClick();
        // The idle lets the fragment transaction commit, so page(main) returns the new page and
        // not the header.
        idle(200);
        return (PreferenceFragmentCompat) page(main);
    }

    private static void tap(PreferenceFragmentCompat page, String key) {
        page.findPreference(key).performClick();
        idle(200);
    }

    @Test
    public void faqAnswerOpensAndCloses() {
        MainActivity main = main("faq");
        main.findViewById(R.id.btn_floating_faq).performClick();
        idle(200);
        View root = page(main).requireView();
        View answer = root.findViewById(R.id.faq3_answer);
        View chevron = root.findViewById(R.id.faq3_chevron);
        // Answers start collapsed. A header tap shows its answer and turns the chevron to 180°,
        // leaving other answers closed. A second tap collapses it and turns the chevron back to
        // 0°.
        assertEquals(View.GONE, answer.getVisibility());
        root.findViewById(R.id.faq3_header).performClick();
        idle(300);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(180f, chevron.getRotation(), 0.1f);
        assertEquals(View.GONE, root.findViewById(R.id.faq4_answer).getVisibility());
        root.findViewById(R.id.faq3_header).performClick();
        idle(300);
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(0f, chevron.getRotation(), 0.1f);
    }

    @Test
    public void communityRowsOpenTheirLinks() {
        MainActivity main = main("community");
        main.findViewById(R.id.btn_floating_community).performClick();
        idle(200);
        PreferenceFragmentCompat community = (PreferenceFragmentCompat) page(main);
        tap(community, "telegram");
        Intent telegram = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        // Each link row starts a VIEW intent whose data is the URL from the matching string
        // resource.
        assertEquals(app.getString(R.string.telegram_url), telegram.getDataString());
        tap(community, "youtube");
        assertEquals(app.getString(R.string.youtube_channel_url), shadowOf(main).getNextStartedActivity().getDataString());
    }

    private static String next(MainActivity main) {
        // Each call takes one intent off the shadow's queue of started activities, so calls must
        // follow the taps in order.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutRowsOpenTheirScreens() {
        prefs.edit().putString(app.getString(R.string.kVersion), "6").commit();
        MainActivity main = main("other,rate,share,more");
        PreferenceFragmentCompat about = open(main, "header_about");
        assertTrue(about instanceof AboutFragment);
        // The version row shows the app's version and leaves the stored game version alone.
        assertEquals("0.26.9p(320)", about.findPreference(app.getString(R.string.kVersion)).getSummary());
        assertEquals("6", prefs.getString(app.getString(R.string.kVersion), null));
        // The debug rows, among them the verification bypass, are gone.
        assertNull(about.findPreference("debug_bypass_verification"));

        tap(about, app.getString(R.string.kLicense));
        AlertDialog licence = (AlertDialog) ShadowDialog.getLatestDialog();
        // The licence row opens a dialog whose message is license_text.
        assertEquals(app.getString(R.string.license_text), ((TextView) licence.findViewById(android.R.id.message)).getText().toString());
        licence.dismiss();

        tap(about, "open_source");
        assertEquals(OpenSourceActivity.class.getName(), next(main));
        tap(about, "more_apps");
        assertEquals(MoreAppsActivity.class.getName(), next(main));
        tap(about, "whats_new");
        assertEquals(WhatsNewActivity.class.getName(), next(main));
        tap(about, "share");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_content) + " https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Picks an entry of the About page's theme list as the user does, in its dialog. */
    private static void pickTheme(MainActivity main, PreferenceFragmentCompat about, int index) {
        // Opens the theme list dialog and clicks the item at that index, as a user's pick would.
        tap(about, main.getString(R.string.KTheme));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        idle(200);
    }

    @Test
    public void darkThemeAppliesAtOnceAndAfterARestart() {
        MainActivity main = main("other,rate,share,more");
        pickTheme(main, open(main, "header_about"), 1);
        // Row 1 stores "dark" and switches to MODE_NIGHT_YES at once.
        assertEquals("dark", prefs.getString(app.getString(R.string.KTheme), null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // After the mode is put back, a fresh launch reads "dark" again and reapplies night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Launch.main();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void themeMapping() {
        // List rows 0, 1 and 2 map to night off, night on and follow system.
        int[] modes = {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int row = 0; row < modes.length; row++) {
            // Setting UNSPECIFIED before each pick means a pass cannot come from the previous
            // row's mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            MainActivity main = main("other,rate,share,more");
            pickTheme(main, open(main, "header_about"), row);
            assertEquals(modes[row], AppCompatDelegate.getDefaultNightMode());
        }
        // At the start, a stored value the list does not know follows the system.
        prefs.edit().putString(app.getString(R.string.KTheme), "sepia").commit();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // The splash screen applies the stored theme at start, and the unknown "sepia" falls back
        // to follow system.
        Launch.splash();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    /** Picks a row of the About page's language dialog. */
    private static void pickLanguage(PreferenceFragmentCompat about, int row) {
        tap(about, "Key_lang");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, row, row);
        idle(100);
    }

    @Test
    public void languageIsStoredShownAndApplied() {
        MainActivity main = main("other,rate,share,more");
        PreferenceFragmentCompat about = open(main, "header_about");
        // Row 3 stores its display name in LANGUAGE, shows it as the summary, and sets the app
        // locales to "ko".
        pickLanguage(about, 3);
        assertEquals("한국어", prefs.getString("LANGUAGE", null));
        assertEquals("한국어", about.findPreference("Key_lang").getSummary());
        assertEquals("ko", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        // The next time the dialog opens, the stored row is checked; a new About page shows the name.
        tap(about, "Key_lang");
        // Reopening the dialog checks the stored row 3.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        ShadowDialog.getLatestDialog().dismiss();
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("한국어", open(main, "header_about").findPreference("Key_lang").getSummary());
    }

    @Test
    public void languageMapping() {
        MainActivity main = main("other,rate,share,more");
        PreferenceFragmentCompat about = open(main, "header_about");
        // Parallel arrays: each picked row stores its name in LANGUAGE, its code in LANG_NAME and
        // the row index in LANG_VALUE; for example, row 9 stores "Tiếng Việt", "vi" and 9.
        String[] names = {"English (Default)", "Indonesia", "Tiếng Việt", "український"};
        int[] rows = {0, 2, 9, 12};
        String[] codes = {"en", "in", "vi", "uk"};
        for (int i = 0; i < rows.length; i++) {
            pickLanguage(about, rows[i]);
            assertEquals(names[i], prefs.getString("LANGUAGE", null));
            assertEquals(codes[i], prefs.getString("LANG_NAME", null));
            assertEquals(rows[i], prefs.getInt("LANG_VALUE", -1));
        }
    }

    @Test
    public void premiumRowsEndUnpaid() {
        MainActivity main = main("other,rate,share,more");
        PreferenceFragmentCompat premium = open(main, "header_premium");
        assertTrue(premium instanceof PremiumFeaturesFragment);
        // The remove-ads category is hidden in this unpaid state.
        assertFalse(premium.findPreference("remove_ads_category").isVisible());
        Preference upgrade = premium.findPreference("btn_upgrade");
        // The upgrade row's summary turns through the pitches.
        CharSequence first = upgrade.getSummary();
        idle(3100);
        // Within 3.1 seconds the upgrade row's summary changes to another pitch.
        assertFalse(first.equals(upgrade.getSummary()));
        tap(premium, "btn_upgrade");
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The row a page's list shows for a preference, scrolled into view. */
    private static View row(PreferenceFragmentCompat page, String key) {
        RecyclerView list = page.getListView();
        // The adapter's position callback maps the key to its row, which is scrolled into view so
        // its holder is bound before it is read.
        int at = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(at);
        idle(100);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    @Test
    public void cardsShowAndThePromoCardIsDismissedForItsDays() {
        MainActivity main = main("other,rate,share,more");
        PreferenceFragmentCompat premium = open(main, "header_premium");
        assertTrue(premium.findPreference("trial_card") instanceof TrialCardPreference);
        // The trial card is present, but its get-plus button is hidden.
        assertEquals(View.GONE, row(premium, "trial_card").findViewById(R.id.trial_get_plus).getVisibility());
        main.getSupportFragmentManager().popBackStackImmediate();

        PreferenceFragmentCompat about = open(main, "header_about");
        assertTrue(about.findPreference("drop_alerts") instanceof DropCardPreference);
        Preference promo = about.findPreference("promo_app");
        assertTrue(promo instanceof PromoCardPreference);
        // now is read before the dismiss tap, so the stored dismissed_until must be at least now
        // plus seven days.
        long now = System.currentTimeMillis();
        row(about, "promo_app").findViewById(R.id.promo_dismiss).performClick();
        idle(100);
        assertFalse(promo.isVisible());
        // Hidden for the config's dismissDays (7 in the stand-in's promos), on reopening and after a restart.
        long until = app.getSharedPreferences("promo_config", Context.MODE_PRIVATE).getLong("dismissed_until", 0L);
        assertTrue(until >= now + 7 * 86_400_000L);
        main.getSupportFragmentManager().popBackStackImmediate();
        // The card stays hidden on a new About page and after a new launch.
        assertFalse(open(main, "header_about").findPreference("promo_app").isVisible());
        main = Launch.main().get();
        assertFalse(open(main, "header_about").findPreference("promo_app").isVisible());
        // Moving dismissed_until to now ends the hiding, so the card shows again on the next About
        // page.
        app.getSharedPreferences("promo_config", Context.MODE_PRIVATE).edit().putLong("dismissed_until", System.currentTimeMillis()).commit();
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open(main, "header_about").findPreference("promo_app").isVisible());
    }

    @Test
    public void promoCardShowsTheConfigsFirstAppAndInstallOpensItsStorePage() {
        MainActivity main = main("other,rate,share,more");
        View card = row(open(main, "header_about"), "promo_app");
        // The card shows the title and body of the config's first app.
        assertEquals("Quick Notes", ((TextView) card.findViewById(R.id.promo_title)).getText().toString());
        assertEquals("Notes in one tap.", ((TextView) card.findViewById(R.id.promo_body)).getText().toString());
        card.findViewById(R.id.promo_install).performClick();
        // Install starts a view of that app's Play details URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
