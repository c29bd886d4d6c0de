/*
 * Drives MainActivity under Robolectric to check the floating bar's buttons, the icon customizer
 * sheet and the one-time intro sheet, the storage mode bar, and the community and rating prompts.
 * Each test first writes shared preferences, then launches through Launch.main(). It then clicks
 * views and idles so that posted work and delayed dialogs can run. Results are read from
 * ShadowDialog's latest dialog, from the shadow's next started activity intent, or back from the
 * stored preferences. Most tests call introSeen before launching, so that the intro sheet does not
 * take the place of the dialog they expect.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static inc.trilokia.pubgfxtool.UiSteps.*;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BottomBarIcons;
import app.core.ReviewPrompt;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.CommunityFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.HelpFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.publishly.kit.promo.MoreAppsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's floating bar, its customizer and intro, the mode bar and the prompts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to set stored timestamps a given span
     * before now.
     */
    private static final long DAY = 86_400_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences hold the bar icon list and the community prompt's counters;
     * Robolectric gives each test a fresh application, so values written here do not carry over to
     * the next test.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private void introSeen() {
        // Marks the bar intro as seen in the "ui_tips" file, the same flag the intro test reads
        // back after its customize button is used; commit writes at once, so an activity launched
        // next already sees it.
        app.getSharedPreferences("ui_tips", Context.MODE_PRIVATE).edit().putBoolean("bar_intro_v1", true).commit();
    }

    private static void click(View v) {
        // performClick returns true only when a click listener ran, so this fails on a view with
        // no handler; the idle then gives work posted by the click time to run before the caller
        // checks.
        assertTrue(v.performClick());
        idle(100);
    }

    /** A check box's tap: it toggles and tells its change listener. */
    private static void tap(CheckBox box) {
        // Unlike click, the return value is not asserted here.
        box.performClick();
        idle(100);
    }

    private static String text(Dialog d) {
        StringBuilder sb = new StringBuilder();
        // Every TextView's text is joined in depth-first order, each followed by '|', so a dialog
        // whose title comes first yields "title|message|..." and tests can use startsWith.
        collect(d.getWindow().getDecorView(), sb, null);
        return sb.toString();
    }

    /**
     * Serves two uses: with find set, it returns the first view of that class in pre-order, the
     * root included, and stops the walk; with sb set, it appends TextView texts. Either argument
     * may be null, and null is returned when nothing matches.
     */
    private static View collect(View v, StringBuilder sb, Class<?> find) {
        // The match is tested before any text is appended, so a matching TextView's own text is
        // not collected.
        if (find != null && find.isInstance(v)) return v;
        if (v instanceof TextView && sb != null) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = collect(((ViewGroup) v).getChildAt(i), sb, find);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static List<Integer> barIcons(MainActivity main) {
        ViewGroup icons = main.findViewById(R.id.toolbar_icons);
        List<Integer> ids = new ArrayList<>();
        // Ids follow the children's order in toolbar_icons, so comparing lists checks both which
        // icons are present and their order.
        for (int i = 0; i < icons.getChildCount(); i++) ids.add(icons.getChildAt(i).getId());
        return ids;
    }

    @Test
    public void helpButtonShowsTheHelpDialog() {
        introSeen();
        // The stored value is a comma-separated list of icon keys; "tips" alone puts
        // btn_floating_help on the bar.
        prefs.edit().putString(app.getString(R.string.kBarIcons), "tips").commit();
        MainActivity main = Launch.main().get();
        click(main.findViewById(R.id.btn_floating_help));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(text(help).startsWith(app.getString(R.string.help_title)));
        // Its FAQ button opens the FAQ page.
        click(((androidx.appcompat.app.AlertDialog) help).getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(page(main) instanceof HelpFragment);
    }

    @Test
    public void faqTroubleshootAndCommunityButtonsOpenTheirPages() {
        introSeen();
        prefs.edit().putString(app.getString(R.string.kBarIcons), "faq,fix,community").commit();
        MainActivity main = Launch.main().get();
        click(main.findViewById(R.id.btn_floating_faq));
        assertTrue(page(main) instanceof HelpFragment);
        // From a page, the bar goes back to the header first, then opens the next page.
        click(main.findViewById(R.id.btn_floating_fix));
        assertTrue(page(main) instanceof TroubleshootFragment);
        click(main.findViewById(R.id.btn_floating_community));
        assertTrue(page(main) instanceof CommunityFragment);
        // Opening the community page also sets the action bar title.
        assertEquals(app.getString(R.string.communityHeader), main.getSupportActionBar().getTitle());
        // Popping the back stack shows the header page again, so each page was pushed over the
        // header rather than replacing it.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(page(main) instanceof HeaderFragment);
    }

    /**
     * Opens the rate dialog from the bar. With stars above 0, the first RatingBar in the dialog is
     * set to that value. With 0 the bar is left untouched, which the Never check uses.
     */
    private AlertDialog rateDialog(MainActivity main, int stars) {
        click(main.findViewById(R.id.btn_floating_rate));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (stars > 0) ((RatingBar) collect(dialog.getWindow().getDecorView(), null, RatingBar.class)).setRating(stars);
        return dialog;
    }

    @Test
    public void rateWithFiveStarsFallsBackToTheStorePageWithoutPlay() {
        introSeen();
        MainActivity main = Launch.main().get();
        click(rateDialog(main, 5).getButton(Dialog.BUTTON_POSITIVE));
        // The extra wait gives any step the positive button posts time to start the store activity
        // before the intent is read.
        idle(500);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The chosen rating is kept under "rating" in the "kit_review_ask" file.
        assertEquals(5, app.getSharedPreferences("kit_review_ask", 0).getInt("rating", 0));
    }

    @Test
    public void shareOpensTheChooserWithTheStoreLink() {
        introSeen();
        MainActivity main = Launch.main().get();
        click(main.findViewById(R.id.btn_floating_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent in EXTRA_INTENT; its text is share_content, one
        // space, then the Play details URL for this package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_content) + " https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensTheKitsMoreAppsPage() {
        introSeen();
        MainActivity main = Launch.main().get();
        click(main.findViewById(R.id.btn_floating_more));
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), more.getComponent().getClassName());
        // A non-null resolve shows that the kit's activity is declared in the manifest the app is
        // built with.
        assertNotNull(app.getPackageManager().resolveActivity(more, 0));
    }

    /** The customize sheet's row for a key, found by its label (scrolled into view). */
    private CheckBox row(Dialog sheet, String key) {
        // Scrolls to each adapter position in turn, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out. In each row, child 1 is the label and child
        // 2 the check box. An AssertionError is thrown when no label matches.
        RecyclerView list = sheet.findViewById(R.id.bc_list);
        String label = BottomBarIcons.labelFor(app, key);
        for (int at = 0; at < list.getAdapter().getItemCount(); at++) {
            list.scrollToPosition(at);
            idle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
            ViewGroup r = (ViewGroup) holder.itemView;
            if (label.contentEquals(((TextView) r.getChildAt(1)).getText())) return (CheckBox) r.getChildAt(2);
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void customizedBarIsStoredRebuiltAndKeptAfterARestart() {
        introSeen();
        MainActivity main = Launch.main().get();
        // With no stored list, the bar shows four icons: fapply, rate, share and more_wrap.
        assertEquals(List.of(R.id.btn_floating_fapply, R.id.btn_floating_rate, R.id.btn_floating_share, R.id.more_wrap), barIcons(main));
        click(main.findViewById(R.id.btn_floating_customize));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Four icons are the most: a fifth tick is undone.
        tap(row(sheet, "faq"));
        assertFalse(row(sheet, "faq").isChecked());
        // Unticking rate frees a slot, so the next faq tick is kept and appended last. The stored
        // keys show that "other" is the fapply icon and "more" is more_wrap.
        tap(row(sheet, "rate"));
        tap(row(sheet, "faq"));
        assertEquals("other,share,more,faq", prefs.getString(app.getString(R.string.kBarIcons), null));
        List<Integer> chosen = List.of(R.id.btn_floating_fapply, R.id.btn_floating_share, R.id.more_wrap, R.id.btn_floating_faq);
        // The bar is rebuilt as boxes change, before Done is pressed.
        assertEquals(chosen, barIcons(main));
        click(sheet.findViewById(R.id.bc_done));
        assertFalse(sheet.isShowing());

        // A fresh launch rebuilds the bar from the stored list.
        assertEquals(chosen, barIcons(Launch.main().get()));
    }

    @Test
    public void introSheetShowsOnceAndLeadsToTheCustomizer() {
        // A static field is not reset with the per-test application, so it is cleared before
        // launch.
        BottomBarIcons.introShowing = false;
        ActivityController<MainActivity> controller = Launch.main();
        // The intro waits for window focus; the idle covers its delay before the sheet shows.
        controller.windowFocusChanged(true);
        idle(1300);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertNotNull(intro.findViewById(R.id.bi_customize));
        click(intro.findViewById(R.id.bi_customize));
        assertFalse(intro.isShowing());
        assertTrue(app.getSharedPreferences("ui_tips", Context.MODE_PRIVATE).getBoolean("bar_intro_v1", false));
        Dialog customizer = ShadowDialog.getLatestDialog();
        assertNotNull(customizer.findViewById(R.id.bc_list));
        customizer.dismiss();

        ActivityController<MainActivity> again = Launch.main();
        again.windowFocusChanged(true);
        idle(1300);
        // The flag is now set, so the second launch opens no new dialog and the latest is still
        // the dismissed customizer.
        assertTrue(ShadowDialog.getLatestDialog() == customizer);
    }

    @Test
    public void modeBarShowsTheRouteOpensTheAccessPageAndHides() {
        introSeen();
        // A tree URI for Android/data, stored with STORAGE_PATH_FLAG and BASEURI and given a
        // persisted read and write grant, puts the screen in SAF mode: the SAF chip shows and the
        // Shizuku chip is gone.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        prefs.edit().putBoolean("STORAGE_PATH_FLAG", true).putString("BASEURI", tree.toString()).commit();
        app.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        MainActivity main = Launch.main().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.chip_saf).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.chip_shizuku).getVisibility());
        View bar = main.findViewById(R.id.mode_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.mode_bar_text)).getText().toString().contains(app.getString(R.string.mb_saf)));
        click(bar);
        assertTrue(page(main) instanceof AdvanceFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        idle(100);
        // Coming back from the access page leaves the bar showing; only its hide button hides it.
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(main.findViewById(R.id.mode_bar_hide));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void communityPromptAfterADayAndThreeOpensLeadsToTheCommunityPage() {
        introSeen();
        // First open a day and a minute ago, with two opens counted; this launch makes three, so
        // the prompt's time and open-count conditions are both met, and the 1600 ms idle covers
        // its delay.
        prefs.edit().putLong("COMMUNITY_PROMPT_FIRST_OPEN", System.currentTimeMillis() - DAY - 60_000L)
                .putInt("APP_OPEN_COUNT", 2).commit();
        MainActivity main = Launch.main().get();
        idle(1600);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text(d).startsWith(app.getString(R.string.community_prompt_title)));
        // Showing the prompt records when it was shown and restarts launches_since_prompt at 0.
        assertTrue(prefs.getLong("COMMUNITY_PROMPT_LAST_SHOWN", 0L) > 0L);
        assertEquals(0, prefs.getInt("launches_since_prompt", -1));
        click(((androidx.appcompat.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(page(main) instanceof CommunityFragment);
    }

    /** Each resume counts an open; the prompt is scheduled only when its rule holds. */
    private boolean promptAfterResume(ActivityController<MainActivity> controller, long firstOpenAgo, int opens,
                                      long lastShownAgo, int launches, boolean dismissed) {
        long now = System.currentTimeMillis();
        prefs.edit().putLong("COMMUNITY_PROMPT_FIRST_OPEN", now - firstOpenAgo).putInt("APP_OPEN_COUNT", opens - 1)
                .putLong("COMMUNITY_PROMPT_LAST_SHOWN", lastShownAgo == 0 ? 0 : now - lastShownAgo)
                .putInt("launches_since_prompt", launches - 1).putBoolean("COMMUNITY_PROMPT_DISMISSED", dismissed).commit();
        Dialog before = ShadowDialog.getLatestDialog();
        // Pausing and resuming the same activity counts as one more open without a new launch.
        controller.pause().resume();
        idle(1600);
        return ShadowDialog.getLatestDialog() != before;
    }

    @Test
    public void communityPromptRule() {
        introSeen();
        ActivityController<MainActivity> controller = Launch.main();
        // Worked cases: first open an hour short of a day gives no prompt even with 5 opens; over
        // a day with 2 opens gives none; shown 6 days ago gives none even after 9 launches; shown
        // 8 days ago but only 2 launches since gives none; a dismissed prompt never returns; 8
        // days and 3 launches shows it.
        assertFalse(promptAfterResume(controller, DAY - 3_600_000L, 5, 0, 0, false));
        assertFalse(promptAfterResume(controller, DAY + 3_600_000L, 2, 0, 0, false));
        assertFalse(promptAfterResume(controller, 30 * DAY, 9, 6 * DAY, 9, false));
        assertFalse(promptAfterResume(controller, 30 * DAY, 9, 8 * DAY, 2, false));
        assertFalse(promptAfterResume(controller, 30 * DAY, 9, 8 * DAY, 9, true));
        assertTrue(promptAfterResume(controller, 30 * DAY, 9, 8 * DAY, 3, false));
        // "Never" stops it for good.
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEUTRAL));
        // The neutral button stores COMMUNITY_PROMPT_DISMISSED as true.
        assertTrue(prefs.getBoolean("COMMUNITY_PROMPT_DISMISSED", false));
    }

    @Test
    public void ratingPromptRule() {
        introSeen();
        SharedPreferences ask = app.getSharedPreferences("kit_review_ask", 0);
        long now = System.currentTimeMillis();
        // First seen three days ago with three events meets the ask rules, and the idle passes the
        // delay after start.
        ask.edit().putLong("first_seen", now - 3 * DAY).putInt("events", 3).commit();
        MainActivity main = Launch.main().get();
        // Three seconds after the start, the rules allow one ask.
        idle(3100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(collect(dialog.getWindow().getDecorView(), null, RatingBar.class));
        // Fewer than four stars: feedback by mail instead of a review.
        ((RatingBar) collect(dialog.getWindow().getDecorView(), null, RatingBar.class)).setRating(3);
        // Three stars with the positive button start a SENDTO mail intent instead of a store
        // review.
        click(dialog.getButton(Dialog.BUTTON_POSITIVE));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The ask is recorded, so the next start waits for its interval.
        assertEquals(1, ask.getInt("asks", 0));
        Dialog shown = ShadowDialog.getLatestDialog();
        Launch.main();
        idle(3100);
        // The ask just recorded blocks a relaunch, so the latest dialog is unchanged.
        assertEquals(shown, ShadowDialog.getLatestDialog());

        // shouldAsk, traced: with asks cleared it is true; 2 events is false and 3 is true; first
        // seen 1 day ago is false and 3 days ago is true; the last ask 59 days ago is false and 61
        // days ago is true; 4 asks is false even past the interval.
        ReviewPrompt prompt = new ReviewPrompt(main);
        assertFalse(ReviewPrompt.shouldAsk(prompt));
        ask.edit().remove("asks").remove("asked_at").commit();
        assertTrue(ReviewPrompt.shouldAsk(prompt));
        ask.edit().putInt("events", 2).commit();
        assertFalse(ReviewPrompt.shouldAsk(prompt));
        ask.edit().putInt("events", 3).putLong("first_seen", now - DAY).commit();
        assertFalse(ReviewPrompt.shouldAsk(prompt));
        ask.edit().putLong("first_seen", now - 3 * DAY).putInt("asks", 1).putLong("asked_at", now - 59 * DAY).commit();
        assertFalse(ReviewPrompt.shouldAsk(prompt));
        ask.edit().putLong("asked_at", now - 61 * DAY).commit();
        assertTrue(ReviewPrompt.shouldAsk(prompt));
        ask.edit().putInt("asks", 4).commit();
        assertFalse(ReviewPrompt.shouldAsk(prompt));
        // "Never" on the dialog stops the asks.
        ask.edit().putInt("asks", 0).commit();
        // Never on the dialog, without a rating, stops further asks.
        click(rateDialog(main, 0).getButton(Dialog.BUTTON_NEUTRAL));
        assertFalse(ReviewPrompt.shouldAsk(prompt));
    }
}
