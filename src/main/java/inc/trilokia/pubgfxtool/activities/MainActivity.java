/*
 * Hosts the app's settings screens in one activity that works in two layouts. In the single-pane
 * layout every page replaces R.id.settings. In the two-pane layout, detected by the presence of
 * R.id.detail_pane, the header stays in R.id.settings and pages go to R.id.detail_container.
 * Navigation from onPreferenceStartFragment, navigateTo, whenHeaderReady and state restoration all
 * goes through showFragment. refreshToolbarState then derives the title, subtitle, access-mode
 * chips, floating bar, mode bar and Apply badge from whichever fragment is showing. onResume also
 * keeps launch counters in appTracker's preferences and uses them to decide whether to schedule
 * the community prompt.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.ApplyModeUtils;
import app.core.AppLaunchTracker;
import app.core.AppUpdateController;
import app.core.BackStackListener;
import app.core.BottomBarIcons;
import app.core.ModeBarAction;
import app.core.ConfigChecker;
import app.core.CoroutineTask;
import app.core.DelayedAction;
import app.core.FragmentLifecycleTracker;
import app.core.HeaderCallback;
import app.core.UiActionHandler;
import app.core.IntentHelper;
import app.core.LayoutChangeListener;
import app.core.ListenerRegistry;
import app.core.LongPressAction;
import app.core.MainActivityCallbacks;
import app.core.MainActivityClickListener;
import app.core.PrefChangeListener;
import app.core.PreferenceUtils;
import app.core.StringUtils;
import app.core.TaskRunner;
import app.core.UpdateCheckTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import inc.trilokia.pubgfxtool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementing OnPreferenceStartFragmentCallback means a preference with a fragment class in any
 * hosted PreferenceFragmentCompat reaches onPreferenceStartFragment below rather than the
 * preference library's own handling.
 */
public class MainActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Static, so it outlives this instance; it is replaced in every onCreate and refreshed there
     * and in onResume, whose prefs and editor hold the launch and prompt counters.
     */
    public static AppLaunchTracker appTracker;

    /**
     * Set once in onCreate from the inflated layout; every choice of container, header target,
     * pill visibility and back-stack handling branches on it.
     */
    public boolean hasDetailPane = false;
    /**
     * Class of the fragment last seen as active by refreshToolbarState, with HeaderFragment.class
     * standing for an empty detail pane; null until the first refresh that reaches the floating
     * bar section.
     */
    public Class currentFragmentClass;

    // Floating bar buttons by key
    public HashMap toolbarButtons;
    /**
     * Static copy of the support action bar, reassigned in onCreate after the toolbar is
     * installed and cleared in onDestroy; setHeaderText asks the activity for its action bar
     * instead of reading this.
     */
    public static ActionBar actionBar;
    /**
     * Built in onCreate from the R.string.url resource and passed both to the coroutine launched
     * there and to the UpdateCheckTask launched on first resume.
     */
    public AppUpdateController updateChecker;
    /**
     * Makes onResume launch the update check only on the first resume of this activity instance.
     */
    public boolean updatesChecked = false;
    /**
     * Base bottom padding added under the floating bar's gap when no anchored ad is visible; it is
     * 0 until assigned.
     */
    public int baseBottomPadding;
    /**
     * Ensures the 3-second DelayedAction in onResume is posted once per instance, however many
     * times the activity resumes.
     */
    public boolean delayedStartPosted = false;
    /**
     * Set when onResume schedules the community prompt, which limits scheduling to once per
     * activity instance.
     */
    public boolean communityPromptShown = false;
    /**
     * Set together with communityPromptShown at the moment the prompt is posted.
     */
    public boolean communityPromptPending = false;

    // Mode bar state
    public String modeBarText;
    /**
     * Chooses between the error and primary container palettes in updateModeBar.
     */
    public boolean modeIsError;
    /**
     * Becomes the mode bar card's content description on each updateModeBar pass.
     */
    public String modeBarDescription;
    public ModeBarAction modeInfo;
    /**
     * Its presence alone controls whether updateModeBar shows the hide button.
     */
    public ModeBarAction modeHider;
    /**
     * Keeps updateModeBar, which runs on every toolbar refresh, from adding a second layout-change
     * listener to the row.
     */
    public boolean modeBarListenerAdded;

    // Removed from the listener registry on pause
    public final DelayedAction pauseListener = new DelayedAction(this, 1);

    /**
     * Registered on the default SharedPreferences in onCreate only when the floating bar exists,
     * and unregistered in onDestroy; the final field keeps one instance so both calls refer to the
     * same listener.
     */
    public final PrefChangeListener prefListener = new PrefChangeListener(this, 0);

    /**
     * Shows a page title and subtitle. In two-pane mode it fills the detail header views.
     * Otherwise it sets the action bar and enables the up arrow. It does nothing when the fragment
     * is not attached to a MainActivity, which includes getActivity returning null.
     */
    public static void setHeaderText(Fragment fragment, String title, String subtitle) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MainActivity) {
            MainActivity ma = (MainActivity) activity;

            if (ma.hasDetailPane) {
                View detailHeader = ma.findViewById(R.id.detail_header);
                TextView detailTitle = ma.findViewById(R.id.detail_title);
                TextView detailSubtitle = ma.findViewById(R.id.detail_subtitle);

                if (detailTitle != null) detailTitle.setText(title);
                if (detailSubtitle != null) {
                    detailSubtitle.setText(subtitle);
                    // TextUtils.isEmpty treats null and "" alike, so a page without a subtitle
                    // leaves no empty line in the header.
                    detailSubtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
                }

                // Only make it visible once we actually set content
                if (detailHeader != null) detailHeader.setVisibility(View.VISIBLE);

            } else {
                // Single-pane fallback
                ActionBar actionBar = ma.getSupportActionBar();
                if (actionBar != null) {
                    // Single-pane pages are pushed on the back stack, so the up arrow is enabled;
                    // onSupportNavigateUp pops them.
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(title);
                    actionBar.setSubtitle(subtitle);
                }
            }
        }
    }

    /**
     * Navigate to a detail fragment. Uses the detail pane on tablets,
     * or the same container on phones (push).
     */
    public static void navigateTo(Fragment from, Fragment detail) {
        // A call from the HeaderFragment passes true, which in two-pane mode clears the existing
        // detail stack. A call from any other page pushes the new one on top.
        FragmentActivity activity = from.getActivity();
        if (activity instanceof MainActivity) {
            boolean isFromHeader = (from instanceof HeaderFragment);
            ((MainActivity) activity).showFragment(detail, isFromHeader);
        }
    }

    /**
     * Position the floating bar above the system nav bar and any anchored ad.
     * The bar sits 16dp above the base bottom padding when no ad is shown,
     * and 12dp above a visible anchored ad container.
     */
    public final void updateFloatingBarPadding() {
        // Example at density 2.75: with the ad hidden, the bottom padding is baseBottomPadding +
        // 44px (16dp). With the ad visible it is 33px (12dp), and the base padding is dropped.
        View floatingBar = findViewById(R.id.floating_bar);
        View adContainer = findViewById(R.id.anchored_ad_container);
        // Layouts without a floating bar are skipped. A missing ad container counts as no ad
        // shown.
        if (floatingBar == null) return;
        final boolean adShown = adContainer != null &&
                adContainer.getVisibility() == View.VISIBLE;
        final float density = getResources().getDisplayMetrics().density;
        final int gapDp = adShown ? 12 : 16;
        final int gapPx = Math.round(gapDp * density);
        // Only the bottom padding changes; left, top and right are passed back unchanged.
        floatingBar.setPadding(
                floatingBar.getPaddingLeft(),
                floatingBar.getPaddingTop(),
                floatingBar.getPaddingRight(),
                (adShown ? 0 : baseBottomPadding) + gapPx);
    }

    /**
     * Brings the chrome in line with the fragment in R.id.settings and, in two-pane mode, the
     * detail container. Repeated calls only reset visibility, text and colours. The exceptions are
     * that each call on the header with the bar shown posts the intro runnable again, and the mode
     * bar listener is added once.
     */
    public final void refreshToolbarState() {
        // ── Detail pane / settings management ──
        if (hasDetailPane) {
            Fragment detailFrag = getSupportFragmentManager()
                    .findFragmentById(R.id.detail_container);
            // An empty detail container shows the placeholder and hides the header. A filled one
            // hides the placeholder but leaves the header's visibility to setHeaderText.
            boolean hasDetail = detailFrag != null;
            View placeholder = findViewById(R.id.detail_placeholder);
            View detailHeader = findViewById(R.id.detail_header);
            if (hasDetail) {
                if (placeholder != null) placeholder.setVisibility(View.GONE);
            } else {
                if (placeholder != null) placeholder.setVisibility(View.VISIBLE);
                // detail_header is made visible only via setHeaderText()
                if (detailHeader != null) detailHeader.setVisibility(View.GONE);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, nothing after the detail-pane handling is updated, including the
        // floating bar and badge.
        if (actionBar == null) return;

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        Fragment settingsFrag = getSupportFragmentManager().findFragmentById(R.id.settings);
        // Can be null on a fresh launch, because the HeaderFragment transaction in onCreate is
        // committed asynchronously and has not run yet when onCreate calls this method.
        if (settingsFrag == null) return;
        // A fragment of any other class leaves the title empty and the subtitle null, which clears
        // any earlier subtitle.
        String title = "";
        String subtitle = null;

        if (settingsFrag instanceof BasicFragment) {
            title = getString(R.string.basic_settings);
            subtitle = "Customize basic graphics";
        } else if (settingsFrag instanceof AdvanceFragment) {
            title = getString(R.string.advance_settings);
            subtitle = "Customize advance graphics";
        } else if (settingsFrag instanceof ExperimentalFragment) {
            title = getString(R.string.experimental_settings);
            subtitle = "Customize experimental graphics";
        } else if (settingsFrag instanceof MiscellaneousFragment) {
            title = getString(R.string.miscellaneous_settings);
            subtitle = "Customize miscellaneous graphics";
        } else if (settingsFrag instanceof AboutFragment) {
            title = getString(R.string.aboutHeader);
        } else if (settingsFrag instanceof HelpFragment) {
            title = getString(R.string.thelp);
        } else if (settingsFrag instanceof HeaderFragment) {
            title = "PGT+";
            // versionName is cut at its first '-' and gets a 'p' suffix, so a name of the form A-B
            // shows as Ap. If the package lookup fails, the subtitle stays null, which also keeps
            // the version chip hidden.
            try {
                String version = getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
                if (version != null && version.contains("-"))
                    version = version.split("-")[0];
                subtitle = version + "p";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        setTitle(title);

        // The collapsing toolbar draws its own title, so it is set in addition to the activity
        // title.
        if (collapsingToolbar != null)
            collapsingToolbar.setTitle(title);

        actionBar.setSubtitle(subtitle);

        // ── Version chip (HeaderFragment only) ──
        Chip versionChip = findViewById(R.id.version_chip);
        if (versionChip != null) {
            // The version chip reuses the subtitle text and appears only on the header in layouts
            // that have the collapsing toolbar.
            if (settingsFrag instanceof HeaderFragment && subtitle != null && collapsingToolbar != null) {
                versionChip.setText(subtitle);
                versionChip.setVisibility(View.VISIBLE);
            } else {
                versionChip.setVisibility(View.GONE);
            }
        }

        // Upgrade chip is always hidden
        Chip upgradeChip = findViewById(R.id.upgrade_chip);
        if (upgradeChip != null) {
            upgradeChip.setVisibility(View.GONE);
            upgradeChip.clearAnimation();
        }

        // ── Shizuku / SAF / Legacy chips (HeaderFragment only — same space as version chip) ──
        Chip shizukuChip = findViewById(R.id.chip_shizuku);
        Chip safChip = findViewById(R.id.chip_saf);
        Chip legacyChip = findViewById(R.id.chip_legacy);
        boolean onHeader = settingsFrag instanceof HeaderFragment;
        if (onHeader) {
            // The access mode drives which chip shows.
            int mode = IntentHelper.getMode(this);
            // getMode selects at most one chip. 3 or 4 shows the Shizuku chip labelled by
            // getModeLabel, 2 shows the SAF chip, and 1 shows the legacy chip. Any other value
            // hides all three.
            boolean shownShizuku = mode == 4 || mode == 3;
            if (shizukuChip != null) {
                if (shownShizuku) shizukuChip.setText(IntentHelper.getModeLabel(mode));
                shizukuChip.setVisibility(shownShizuku ? View.VISIBLE : View.GONE);
            }
            if (safChip != null) {
                safChip.setText(R.string.saf_mode);
                safChip.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            }
            if (legacyChip != null) {
                legacyChip.setText(R.string.legacy_mode);
                legacyChip.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            }
        } else {
            if (shizukuChip != null) shizukuChip.setVisibility(View.GONE);
            if (safChip != null) safChip.setVisibility(View.GONE);
            if (legacyChip != null) legacyChip.setVisibility(View.GONE);
        }

        // ── Floating bar management ──
        View floatingBar = findViewById(R.id.floating_bar);
        View toolbarPill = findViewById(R.id.toolbar_pill);
        if (floatingBar != null && toolbarPill != null) {
            // Whether the current fragment should show settings/customize buttons
            boolean showCustomize = (settingsFrag instanceof BasicFragment)
                    || (settingsFrag instanceof MiscellaneousFragment)
                    || (settingsFrag instanceof AdvanceFragment)
                    || (settingsFrag instanceof ExperimentalFragment);

            // Bar visible when the quick check passes
            // and on header or customize fragments (tablet always).
            boolean showBar = ConfigChecker.quickCheck()
                    && (settingsFrag instanceof HeaderFragment || hasDetailPane || showCustomize);

            // Pill visible only on header (or tablet)
            boolean showPill = settingsFrag instanceof HeaderFragment || hasDetailPane;

            floatingBar.setVisibility(showBar ? View.VISIBLE : View.GONE);
            toolbarPill.setVisibility(showPill ? View.VISIBLE : View.GONE);
            // The pill visibility is passed on, so the mode bar can only appear where the pill
            // does.
            updateModeBar(showPill);


            // Center the action row when the pill is shown
            View floatingRow = findViewById(R.id.floating_row);
            if (floatingRow instanceof LinearLayout) {
                ((LinearLayout) floatingRow).setGravity(
                        showPill ? Gravity.CENTER : Gravity.END | Gravity.CENTER_VERTICAL);
            }

            // Slide the bar into view; on the header, also schedule the intro animation.
            if (showBar) {
                ViewGroup.LayoutParams lp = floatingBar.getLayoutParams();
                if (lp instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
                    // Shown bars are slid up even if the scroll behaviour hid them on an earlier
                    // page. Layouts whose bar is not under a HideBottomViewOnScrollBehavior skip
                    // this step.
                    if (behavior instanceof HideBottomViewOnScrollBehavior) {
                        ((HideBottomViewOnScrollBehavior) behavior).slideUp(floatingBar);
                    }
                }
                if (settingsFrag instanceof HeaderFragment) {
                    // The TaskRunner is posted on the bar and runs 1.2s later.
                    // onWindowFocusChanged posts the same kind of runnable while bar_intro_v1 is
                    // still false.
                    floatingBar.postDelayed(new TaskRunner(12, this, floatingBar), 1200L);
                }
            }

            // Determine the active fragment.
            // On tablets use the detail pane fragment, on phones use the settings container.
            Fragment activeFragment = hasDetailPane
                    ? getSupportFragmentManager().findFragmentById(R.id.detail_container)
                    : settingsFrag;

            // In two-pane mode an empty detail container gives a null active fragment, which
            // counts as not being a sub-page.
            boolean isSubPage = activeFragment != null
                    && !(activeFragment instanceof HeaderFragment);

            // The anchored ad container is kept hidden.
            View adContainer = findViewById(R.id.anchored_ad_container);
            if (adContainer instanceof ViewGroup) {
                boolean isCustomizeFragment = activeFragment instanceof PremiumFeaturesFragment;
                if (isSubPage && !isCustomizeFragment) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
                // Recomputed after the ad container's visibility is set, because
                // updateFloatingBarPadding reads that visibility.
                updateFloatingBarPadding();
            }

            // Mark fragment change if class changed
            Class newFragmentClass = activeFragment != null
                    ? activeFragment.getClass() : HeaderFragment.class;
            // Only reassigned on a change of class. A null active fragment is recorded as
            // HeaderFragment.class.
            if (newFragmentClass != currentFragmentClass) {
                currentFragmentClass = newFragmentClass;
            }

            // The badge is recomputed from the snapshot diff on every refresh that reaches the
            // floating bar section.
            updateApplyBadge();
        }
    }

    /**
     * Order matters. hasDetailPane must be known before restored fragments are moved and before
     * refreshToolbarState runs. The floating bar listeners need the content view to exist.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // EdgeToEdge is enabled before super.onCreate and setContentView so the window draws
        // behind the system bars. The insets listeners set below then supply the padding.
        EdgeToEdge.enable(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // The layout mode follows whichever activity_main2 resource the configuration selects, so
        // it can change between recreations, for example on rotation.
        hasDetailPane = findViewById(R.id.detail_pane) != null;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new UiActionHandler(11));

        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        updateChecker = new AppUpdateController(this, getString(R.string.url));
        // The CoroutineTask holding the update controller is launched on the activity's lifecycle
        // scope right after the controller is built.
        PreferenceUtils.launch(LifecycleOwnerKt.getLifecycleScope(this), null,
                new CoroutineTask(1, updateChecker, this, new DelayedAction(this, 3)), 3);

        // On a fresh start the header goes into R.id.settings. After recreation the fragment
        // manager has already restored the old fragments, so only a mismatch between them and the
        // current layout is repaired.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.settings, new HeaderFragment()).commit();
        } else {
            // Move a restored fragment into the container that matches the current layout
            FragmentManager fm = getSupportFragmentManager();
            Fragment restoreFrag = fm.findFragmentById(R.id.settings);
            Fragment detailFrag = fm.findFragmentById(R.id.detail_container);
            // Trace of the cases. In two-pane mode a restored sub-page in R.id.settings is kept so
            // it can move to the detail pane. In single-pane mode a restored detail-pane fragment
            // is taken instead. Every other case gives null and the restored stack is left as it
            // is.
            if (!hasDetailPane || restoreFrag == null || restoreFrag instanceof HeaderFragment) {
                if (!hasDetailPane && detailFrag != null)
                    restoreFrag = detailFrag;
                else
                    restoreFrag = null;
            }
            if (restoreFrag != null) {
                // The class name and arguments are captured before the stack is popped, because
                // popping can remove the old fragment.
                String className = restoreFrag.getClass().getName();
                Bundle args = restoreFrag.getArguments();
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Ensure the settings container holds the HeaderFragment.
                if (!(fm.findFragmentById(R.id.settings) instanceof HeaderFragment)) {
                    fm.beginTransaction()
                            .replace(R.id.settings, new HeaderFragment())
                            .commitNow();
                }
                // A new instance comes from the fragment factory. The arguments go into a fresh
                // Bundle, so the new fragment does not share the old one's Bundle object.
                Fragment restored = fm.getFragmentFactory().instantiate(getClassLoader(), className);
                if (args != null) restored.setArguments(new Bundle(args));
                // true clears the detail stack in two-pane mode. In single-pane mode the page is
                // pushed over the header.
                showFragment(restored, true);
            }
        }

        // true makes the callbacks cover child fragments as well as fragments added directly to
        // this manager.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentLifecycleTracker(this), true);

        // Listen for back stack changes
        getSupportFragmentManager().addOnBackStackChangedListener(
                new BackStackListener(this));

        actionBar = getSupportActionBar();

        // Runs before the title is forced below, so on creation any header title and subtitle it
        // sets are replaced by app_name and the v-prefixed version.
        refreshToolbarState();

        // Set initial state of toggle button
        if (actionBar != null && actionBar.getTitle() != null && !actionBar.getTitle().equals(getString(R.string.app_name))) {
            actionBar.setDisplayHomeAsUpEnabled(!hasDetailPane);
        } else if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            try {
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                actionBar.setSubtitle("v" + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // onResume reads appTracker.prefs and appTracker.editor, so it depends on the tracker
        // created here.
        appTracker = new AppLaunchTracker(this, 12);
        appTracker.refresh();

        final View floatingBar = findViewById(R.id.floating_bar);
        // Everything below needs the floating bar. Layouts without one get no click listeners,
        // insets listener, preference listeners or badge.
        if (floatingBar != null) {

            final View btnApply = findViewById(R.id.fab_apply);
            // Every button uses MainActivityClickListener; the integer passed with the activity
            // selects the action.
            btnApply.setOnClickListener(new MainActivityClickListener(this, 0));
            btnApply.setOnLongClickListener(new LongPressAction(1, this));
            findViewById(R.id.btn_floating_fapply).setOnClickListener(new MainActivityClickListener(this, 3));

            findViewById(R.id.btn_floating_help).setOnClickListener(new MainActivityClickListener(this, 4));
            findViewById(R.id.btn_floating_rate).setOnClickListener(new MainActivityClickListener(this, 5));
            findViewById(R.id.btn_floating_share).setOnClickListener(new MainActivityClickListener(this, 6));
            findViewById(R.id.btn_floating_more).setOnClickListener(new MainActivityClickListener(this, 7));
            findViewById(R.id.btn_floating_run).setOnClickListener(new MainActivityClickListener(this, 8));
            findViewById(R.id.btn_floating_fix).setOnClickListener(new MainActivityClickListener(this, 9));
            findViewById(R.id.btn_floating_community).setOnClickListener(new MainActivityClickListener(this, 10));
            findViewById(R.id.btn_floating_faq).setOnClickListener(new MainActivityClickListener(this, 1));
            findViewById(R.id.btn_floating_customize).setOnClickListener(new MainActivityClickListener(this, 2));
            int[] bottomBarIconIds = {
                R.id.btn_floating_help,
                R.id.btn_floating_rate, R.id.btn_floating_share, R.id.btn_floating_more,
                R.id.btn_floating_run, R.id.btn_floating_fix,
                R.id.btn_floating_community, R.id.btn_floating_faq,
                R.id.btn_floating_customize,
            };
            // Each id must resolve to a view, and the tooltip repeats the view's content
            // description as set at this point.
            for (int id : bottomBarIconIds) {
                View v = findViewById(id);
                TooltipCompat.setTooltipText(v, v.getContentDescription());
            }

            // Lift floating bar above the nav bar
            ViewCompat.setOnApplyWindowInsetsListener(floatingBar, new MainActivityCallbacks(this));

            View adContainer = findViewById(R.id.anchored_ad_container);
            if (adContainer != null) {
                ViewCompat.setOnApplyWindowInsetsListener(adContainer, new UiActionHandler(2));
            }

            // Register preference listener so toolbar icons update immediately
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.registerOnSharedPreferenceChangeListener(prefListener);

            // appTrackerListener is declared below this method, but like every field initialiser
            // it is assigned at construction, before onCreate runs. apply_tracker is the file that
            // holds the snapshot updateApplyBadge compares against.
            getApplicationContext().getSharedPreferences("apply_tracker", Context.MODE_PRIVATE)
                    .registerOnSharedPreferenceChangeListener(appTrackerListener);

            // Set up toolbar icons (first time), apply button and badges
            rebuildToolbarIcons();
            // updateApplyButton also ends by calling updateApplyBadge, so the badge is computed
            // twice during creation.
            updateApplyButton();
            updateApplyBadge();
        }
    }

    /**
     * Listens on the apply_tracker file, while prefListener listens on the default preferences.
     */
    public final PrefChangeListener appTrackerListener = new PrefChangeListener(this, 1);

    /**
     * Both listeners are unregistered before super.onDestroy. On layouts without a floating bar
     * they were never registered, and the calls then have no effect.
     */
    @Override
    public final void onDestroy() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        getApplicationContext().getSharedPreferences("apply_tracker", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(appTrackerListener);
        actionBar = null;
        super.onDestroy();
    }

    /**
     * The same final instance is used every time, so removal matches the entry by identity or
     * equality.
     */
    @Override
    public final void onPause() {
        ListenerRegistry.listeners.remove(pauseListener);
        super.onPause();
    }

    /**
     * Handles any preference that names a fragment class. The class is instantiated through the
     * factory, given the preference's extras and shown. Returning true tells the preference
     * library the navigation is handled. A preference without a fragment returns false and is left
     * to the library.
     */
    @Override
    public final boolean onPreferenceStartFragment(@NonNull PreferenceFragmentCompat caller, Preference pref) {
        String fragmentTag = pref.getFragment();
        if (fragmentTag == null) return false;

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.getFragmentFactory().instantiate(getClassLoader(), fragmentTag);
        fragment.setArguments(pref.getExtras());
        // Clicks from the header clear the detail stack in two-pane mode. Clicks inside a sub-page
        // push a further page.
        showFragment(fragment, caller instanceof HeaderFragment);

        // Set appropriate initial state based on layout mode
        if (!hasDetailPane) {
            setTitle(pref.getTitle());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(null);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        return true;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Pops one back-stack entry if there is one. With an empty stack the default up handling
        // runs.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResume() {
        super.onResume();

        appTracker.refresh();
        // Count app opens and launches since the last community prompt
        SharedPreferences trackerPrefs = (SharedPreferences) appTracker.prefs;
        SharedPreferences.Editor trackerEditor = (SharedPreferences.Editor) appTracker.editor;
        trackerEditor.putInt("APP_OPEN_COUNT", trackerPrefs.getInt("APP_OPEN_COUNT", 0) + 1);
        // A 0 means the first-open time was never stamped, so it is written once and kept
        // afterwards.
        if (trackerPrefs.getLong("COMMUNITY_PROMPT_FIRST_OPEN", 0L) == 0L) {
            trackerEditor.putLong("COMMUNITY_PROMPT_FIRST_OPEN", System.currentTimeMillis());
        }
        trackerEditor.apply();
        trackerEditor.putInt("launches_since_prompt", trackerPrefs.getInt("launches_since_prompt", 0) + 1);
        trackerEditor.apply();
        updateMoreBadge();

        // The controller is reused from onCreate, and this check runs once per activity instance.
        if (!updatesChecked) {
            updatesChecked = true;
            PreferenceUtils.launch(LifecycleOwnerKt.getLifecycleScope(this), null,
                    new UpdateCheckTask(updateChecker, this, new DelayedAction(this, 0), null, 1), 3);
        }

        // Runs on each resume so the chips, bar and badge reflect the current access mode and
        // preferences.
        refreshToolbarState();

        // Show the community prompt at most once per activity when its timing conditions are met
        if (!communityPromptShown) {
            SharedPreferences prefs = (SharedPreferences) appTracker.prefs;
            // Once COMMUNITY_PROMPT_DISMISSED is true, this code never schedules the prompt again.
            if (!prefs.getBoolean("COMMUNITY_PROMPT_DISMISSED", false)) {
                long lastShown = prefs.getLong("COMMUNITY_PROMPT_LAST_SHOWN", 0L);
                int launchesSincePrompt = prefs.getInt("launches_since_prompt", 0);
                boolean shouldShow;
                // 86400000 ms is one day. Example: first opened 25 hours ago with APP_OPEN_COUNT 3
                // gives 90000000 ≥ 86400000 and 3 ≥ 3, so the prompt shows; at 23 hours it waits.
                if (lastShown == 0L) {
                    // First prompt: a day after first open and at least 3 opens
                    long firstOpen = prefs.getLong("COMMUNITY_PROMPT_FIRST_OPEN", 0L);
                    // The firstOpen != 0 check prevents a measurement from 0, although onResume
                    // stamps the time just before this point.
                    shouldShow = firstOpen != 0L
                            && System.currentTimeMillis() - firstOpen >= 86400000L
                            && prefs.getInt("APP_OPEN_COUNT", 0) >= 3;
                } else {
                    // Later prompts: a week after the last one and at least 3 launches since
                    shouldShow = System.currentTimeMillis() - lastShown >= 604800000L
                            && launchesSincePrompt >= 3;
                }

                // Later prompts need 604800000 ms (seven days). Example: last shown 8 days ago
                // with launches_since_prompt 3 passes; 6 days ago, or only 2 launches, does not.
                if (shouldShow) {
                    communityPromptShown = true;
                    communityPromptPending = true;
                    SharedPreferences.Editor editor = (SharedPreferences.Editor) appTracker.editor;
                    // The last-shown time and launch counter are reset before the prompt is
                    // posted, so the next cycle is measured from now even if the delayed action
                    // never shows anything.
                    editor.putLong("COMMUNITY_PROMPT_LAST_SHOWN", System.currentTimeMillis());
                    editor.apply();
                    editor.putInt("launches_since_prompt", 0);
                    editor.apply();
                    // The DelayedAction runs 1.5s later on the main looper, after this resume has
                    // finished.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new DelayedAction(this, 2), 1500L);
                }
            }
        }

        // Everything below runs only on the first resume of this instance.
        if (delayedStartPosted) return;
        delayedStartPosted = true;

        // Posted once per instance and run 3 seconds later on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(this, 5), 3000L);
    }

    /**
     * Each time the window gains focus while the bar is visible and the ui_tips flag bar_intro_v1
     * is false, the intro TaskRunner is posted 1.2s later. It can therefore be posted several
     * times before the flag is set.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View floatingBar = findViewById(R.id.floating_bar);
            if (floatingBar != null && floatingBar.getVisibility() == View.VISIBLE
                    && !getSharedPreferences("ui_tips", MODE_PRIVATE)
                            .getBoolean("bar_intro_v1", false)) {
                floatingBar.postDelayed(new TaskRunner(12, this, floatingBar), 1200L);
            }
        }
    }

    // ── Toolbar icons ──

    /** Rebuild the toolbar icon row from the saved icon list. */
    public final void rebuildToolbarIcons() {
        // Layouts without the icon row skip the rebuild.
        ViewGroup toolbarIcons = findViewById(R.id.toolbar_icons);
        if (toolbarIcons == null) return;

        // The key-to-view map is built on first use and then reused. removeAllViews only detaches
        // the views, and the map keeps them so they can be added again in a new order.
        if (toolbarButtons == null) {
            toolbarButtons = new HashMap();
            toolbarButtons.put("other", findViewById(R.id.btn_floating_fapply));
            toolbarButtons.put("run", findViewById(R.id.btn_floating_run));
            toolbarButtons.put("fix", findViewById(R.id.btn_floating_fix));
            toolbarButtons.put("tips", findViewById(R.id.btn_floating_help));
            toolbarButtons.put("rate", findViewById(R.id.btn_floating_rate));
            toolbarButtons.put("share", findViewById(R.id.btn_floating_share));
            toolbarButtons.put("more", findViewById(R.id.more_wrap));
            toolbarButtons.put("community", findViewById(R.id.btn_floating_community));
            toolbarButtons.put("faq", findViewById(R.id.btn_floating_faq));
            // If any lookup failed, the map is discarded and the row left untouched, so the next
            // call retries every lookup.
            if (toolbarButtons.containsValue(null)) {
                // Try again next time
                toolbarButtons = null;
                return;
            }
        }

        // Views are detached first because addView rejects a child that already has a parent.
        toolbarIcons.removeAllViews();
        // Add buttons in the order of the saved icon list
        ArrayList icons = new ArrayList<>(BottomBarIcons.loadIcons(this));
        for (Object icon : icons) {
            String key = (String) icon;
            View btn = (View) toolbarButtons.get(key);
            btn.setVisibility(View.VISIBLE);
            toolbarIcons.addView(btn);
        }

        // The more button may have been re-added, so its badge state is applied again.
        updateMoreBadge();
    }

    // ── Mode bar ──

    /**
     * Shows the mode bar when the pill is visible, a mode text is set and the quick check
     * passes. The error state uses error-container colors, otherwise primary-container colors.
     */
    public final void updateModeBar(boolean showPill) {
        MaterialCardView card = findViewById(R.id.mode_bar);
        if (card == null) return;
        // showPill is the pill visibility from refreshToolbarState. A null modeBarText or a
        // failed quick check hides the card.
        boolean show = showPill && modeBarText != null && ConfigChecker.quickCheck();
        card.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) return;

        int container = MaterialColors.getColor(card,
                modeIsError ? R.attr.colorErrorContainer : R.attr.colorPrimaryContainer);
        int onContainer = MaterialColors.getColor(card,
                modeIsError ? R.attr.colorOnErrorContainer : R.attr.colorOnPrimaryContainer);
        // The dot uses colorError in the error state. Otherwise it uses the fixed amode_ok colour
        // resource rather than a theme attribute.
        int dotColor = modeIsError
                ? MaterialColors.getColor(card, R.attr.colorError)
                : ContextCompat.getColor(this, R.color.amode_ok);

        card.setCardBackgroundColor(container);
        TextView text = findViewById(R.id.mode_bar_text);
        text.setText(modeBarText);
        text.setTextColor(onContainer);
        findViewById(R.id.mode_bar_dot).setBackgroundTintList(ColorStateList.valueOf(dotColor));
        ImageView open = findViewById(R.id.mode_bar_open);
        open.setImageTintList(ColorStateList.valueOf(onContainer));
        ImageButton hide = findViewById(R.id.mode_bar_hide);
        hide.setImageTintList(ColorStateList.valueOf(onContainer));
        hide.setVisibility(modeHider != null ? View.VISIBLE : View.GONE);
        // setOnClickListener replaces the previous listener, so creating new ones on every call
        // does not stack them.
        hide.setOnClickListener(new MainActivityClickListener(this, 11));
        TooltipCompat.setTooltipText(hide, hide.getContentDescription());
        card.setContentDescription(modeBarDescription);
        card.setOnClickListener(new MainActivityClickListener(this, 12));

        // Register the row's layout listener for the mode bar once.
        View row = findViewById(R.id.floating_row);
        View modeBar = findViewById(R.id.mode_bar);
        if (row != null && modeBar != null && !modeBarListenerAdded) {
            modeBarListenerAdded = true;
            // Added once because layout-change listeners accumulate. requestLayout forces a layout
            // pass so the new listener runs straight away.
            row.addOnLayoutChangeListener(new LayoutChangeListener(1, modeBar));
            row.requestLayout();
        }
    }

    // ── Fragment management ──

    public final void showFragment(Fragment fragment, boolean replaceBackStack) {
        // Transactions cannot be committed once state is saved, so navigation is dropped without
        // notice while the activity is finishing, destroyed or stopped with saved state.
        if (isFinishing() || isDestroyed()) return;
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) return;
        if (hasDetailPane) {
            if (replaceBackStack) {
                // Skip if the same fragment class without args is already showing
                // (prevents back-stack accumulation on accidental double-taps).
                Fragment current = fm.findFragmentById(R.id.detail_container);
                // Example: tapping the same header item twice without extras finds the same class
                // in the detail container and returns. If either fragment has non-empty arguments,
                // the fragment is replaced anyway.
                if (current != null
                        && current.getClass() == fragment.getClass()
                        && (current.getArguments() == null || current.getArguments().isEmpty())
                        && (fragment.getArguments() == null || fragment.getArguments().isEmpty())) {
                    return;
                }

                // Pop back to and including the "detail" entry, then push the new fragment.
                fm.popBackStack("detail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fm.beginTransaction()
                        .setCustomAnimations(
                                android.R.anim.fade_in, android.R.anim.fade_out,
                                android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.detail_container, fragment)
                        .addToBackStack("detail")
                        .commit();
            } else {
                // Subpage: push on top without clearing stack.
                fm.beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.detail_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        } else {
            // ── Single-pane (phone) mode ──
            // Always push: Header ↔ sub-pages, and sub-page → sub-page navigation.
            fm.beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.settings, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Runs the callback on the {@link HeaderFragment}. If it isn't showing, the back stack
     * is popped and the callback is posted to run afterwards.
     */
    public final void whenHeaderReady(HeaderCallback callback) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment header = fm.findFragmentById(R.id.settings);
        // isAdded filters out a header instance that is no longer attached.
        if (header instanceof HeaderFragment && header.isAdded()) {
            callback.attach((HeaderFragment) header);
            return;
        }
        // Popping after state is saved would throw, so the callback is dropped instead.
        if (fm.isStateSaved()) return;
        // Popping everything returns R.id.settings to the header. The TaskRunner carrying the
        // callback runs in a later main-thread message, after the pop.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        new Handler(Looper.getMainLooper()).post(new TaskRunner(10, this, callback));
    }

    /* ── Floating bar helpers ── */

    // The more badge is kept hidden
    public final void updateMoreBadge() {
        // Called after icons are rebuilt and on every resume. It always hides the dot and resets
        // the more button's description to more_apps.
        View dot = findViewById(R.id.more_dot);
        View btnMore = findViewById(R.id.btn_floating_more);
        if (dot == null || btnMore == null) return;
        dot.setVisibility(View.GONE);
        btnMore.setContentDescription(getString(R.string.more_apps));
    }

    /**
     * Refreshes the pending-changes badge on the Apply button and updates the button's
     * content description accordingly (normal vs force mode, and whether it has a count).
     * The count is derived from the diff between the saved snapshot and the current preferences.
     */
    public final void updateApplyBadge() {
        TextView badge = findViewById(R.id.apply_badge);
        View fapply = findViewById(R.id.fab_apply);
        if (badge == null || fapply == null) return;

        // Get pending changes count directly from our snapshot diff
        android.content.Context ctx = getApplicationContext();
        // The snapshot is a JSON object of preference values stored under "snapshot" in
        // apply_tracker.
        android.content.SharedPreferences tracker = ctx.getSharedPreferences("apply_tracker", android.content.Context.MODE_PRIVATE);
        String snapshot = tracker.getString("snapshot", null);

        int pending = 0;
        if (snapshot != null) {
            try {
                org.json.JSONObject snap = new org.json.JSONObject(snapshot);
                Map<String, ?> current = PreferenceManager.getDefaultSharedPreferences(ctx).getAll();
                // Iterate the known default keys
                HashMap<String, String> defaults = (HashMap<String, String>) PreferenceUtils.getDefaults(ctx);
                // Only keys in the defaults map are counted; preferences without a default never
                // add to the count.
                for (Map.Entry<String, String> entry : defaults.entrySet()) {
                    String key = entry.getKey();
                    String defaultVal = entry.getValue();
                    String origVal = snap.optString(key, "\0");
                    Object curObj = current.get(key);
                    // String.valueOf lets booleans and numbers be compared with the snapshot's
                    // strings; for example, a stored true becomes "true".
                    String curVal = curObj == null ? "\0" : String.valueOf(curObj);
                    // "\0" marks a value absent from the snapshot or current preferences, and the
                    // default replaces it. Example: default "high", key missing from the snapshot,
                    // current "low" gives "high" vs "low", so pending rises by one.
                    if ("\0".equals(origVal) && defaultVal != null) origVal = defaultVal;
                    if ("\0".equals(curVal) && defaultVal != null) curVal = defaultVal;
                    if (!origVal.equals(curVal)) pending++;
                }
            } catch (org.json.JSONException e) {
                // An unreadable snapshot, like a missing one, is replaced by a defaults snapshot,
                // and pending stays 0 for this call.
                PreferenceUtils.saveDefaultsSnapshot(ctx);
            }
        } else {
            PreferenceUtils.saveDefaultsSnapshot(ctx);
        }

        badge.setVisibility(pending > 0 ? View.VISIBLE : View.GONE);
        // Example: 12 pending shows "9+" and 3 shows "3". At 0 the text is "0", but the badge is
        // hidden.
        badge.setText(pending > 9 ? "9+" : String.valueOf(pending));

        // The description starts with the force or normal apply label and appends the
        // pending-count string only when there are changes.
        int applyDesc = ApplyModeUtils.isForceMode(this)
                ? R.string.am_force : R.string.tb_apply_desc;
        String desc = getString(applyDesc);
        if (pending > 0) {
            desc = StringUtils.newBuilder(desc, ". ")
                    .append(getString(R.string.tb_pending_desc, pending)).toString();
        }
        fapply.setContentDescription(desc);
    }

    // ── Apply button mode ──

    public final void updateApplyButton() {
        // The FAB and the floating apply button offer opposite modes. In force mode the FAB shows
        // the force label and icon in tertiary colours, and the secondary button offers a normal
        // apply. Otherwise the FAB uses the normal label and primary colours, and the secondary
        // button offers force.
        ExtendedFloatingActionButton fab = findViewById(R.id.fab_apply);
        MaterialButton fapply = findViewById(R.id.btn_floating_fapply);
        if (fab == null || fapply == null) return;
        boolean isForce = ApplyModeUtils.isForceMode(this);
        fab.setText(isForce ? R.string.am_force : R.string.tb_apply);
        fab.setIconResource(isForce ? R.drawable.ic_force_apply : R.drawable.ic_apply);

        int containerAttr = isForce ? R.attr.colorTertiaryContainer : R.attr.colorPrimaryContainer;
        int onContainerAttr = isForce ? R.attr.colorOnTertiaryContainer : R.attr.colorOnPrimaryContainer;
        int bg = MaterialColors.getColor(fab, containerAttr);
        int fg = MaterialColors.getColor(fab, onContainerAttr);
        fab.setBackgroundTintList(ColorStateList.valueOf(bg));
        fab.setTextColor(fg);
        fab.setIconTint(ColorStateList.valueOf(fg));

        fapply.setIconResource(isForce ? R.drawable.ic_apply : R.drawable.ic_force_apply);
        fapply.setContentDescription(getString(isForce ? R.string.am_apply : R.string.fapply));
        TooltipCompat.setTooltipText(fapply, fapply.getContentDescription());
        // Ends by refreshing the badge, because the badge's description also depends on force
        // mode.
        updateApplyBadge();
    }

}
