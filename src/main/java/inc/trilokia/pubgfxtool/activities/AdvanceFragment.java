/*
 * Builds the advanced-settings preference screen and keeps its privileged-access controls matched
 * to the current access state. onCreatePreferences inflates the XML, binds the preference fields,
 * adds a listener entry to ShizukuHelper.listeners, picks a default access mode when none is
 * stored, wires the handlers and then calls refreshState. refreshState reads the stored Shizuku
 * flag and PrivilegedAccess status, writes the running and granted flags back to default
 * SharedPreferences, and rebuilds the two-step access panel and the summaries of both mode
 * switches. onResume refreshes again and starts one delayed access check. onDestroy cancels the
 * pending retry and removes the listener entry, so it undoes what creation and resume set up.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.AccessStep;
import app.core.AdvancePrefListener;
import app.core.AlwaysAcceptChangeListener;
import app.core.DividerDecoration;
import app.core.FragmentAction;
import app.core.FragmentTask;
import app.core.ListenerFilter;
import app.core.MainThreadPoster;
import app.core.PreferenceAction;
import app.core.PrivilegedAccess;
import app.core.ShizukuHelper;
import app.core.ShizukuSetupListener;
import app.core.GuideVideoClickListener;
import app.core.ValueKey;
import app.core.ZerolagPreferenceListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.pubgfxtool.R;

public class AdvanceFragment extends PreferenceFragmentCompat {
    public SwitchPreferenceCompat zeroLag, shizukuMode, glTool;
    public ListPreference graphicsProfile, zeroProfile;
    public Preference fixShizuku, shizukuStats, progress;
    public AccessStepsPreference accessSteps;
    public final MainThreadPoster listener = new MainThreadPoster(this);
    /**
     * accessChecking picks the "checking" texts for the GLTool step, header and summary in
     * refreshState. While retryScheduled is true, scheduleRefresh posts nothing, so at most one
     * retry is pending. glGranted and shizukuRunning are recomputed on every refreshState.
     */
    public boolean glGranted=false, shizukuRunning=false, accessChecking=false ,retryScheduled=false;

    /**
     * Bound to the main looper, so retryRunnable runs on the UI thread. onDestroy removes
     * retryRunnable from this same handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final FragmentTask retryRunnable = new FragmentTask(this,3);
    /**
     * Reads the currently-selected game version from SharedPreferences and
     * returns the matching package name.
     */
    public final String getSelectedPackage() {
        // Maps the stored version string to a package-name resource, with "4" used when nothing is
        // stored. For example, "7" gives koreanPackage, while "4", "6" or any unlisted value falls
        // to the default and gives globalPackage.
        String version = PreferenceManager
                .getDefaultSharedPreferences(requireActivity())
                .getString(getString(R.string.kVersion), "4");
        // With a null value this returns an empty string instead of a package name.
        if (version == null) return "";
        switch (version) {
            case "2":  return getString(R.string.chinaPackage);
            case "5":  return getString(R.string.globalbetaPackage);
            case "7":  return getString(R.string.koreanPackage);
            case "8":  return getString(R.string.vnPackage);
            case "9":  return getString(R.string.tawianPackage);
            case "10": return getString(R.string.globallPackage);
            case "11": return getString(R.string.indiaPackage);
            case "12": return getString(R.string.flashPackage);
            case "13": return getString(R.string.igfitPackage);
            default:   return getString(R.string.globalPackage);
        }
    }

   /**
    * Reads the master flag that applyShizukuMode writes; it is false when the key was never
    * stored.
    */
   public final boolean isShizukuEnabled() {
       return PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean(getString(R.string.kshizuku), false);
   }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.advance_preferences, rootKey);
        // The "spacer" preference stays visible only on API 35 (VANILLA_ICE_CREAM) and newer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Preference spacer = findPreference("spacer");
            if (spacer != null) spacer.setVisible(false);
        }
        zeroLag          = findPreference(getString(R.string.kZerolag));
        graphicsProfile  = findPreference(getString(R.string.kGraphprof));
        zeroProfile      = findPreference(getString(R.string.kZeroProf));
        shizukuMode      = findPreference(getString(R.string.kmodeshizuku));
        shizukuStats      = findPreference(getString(R.string.kstatshizuku));
        accessSteps      = findPreference(getString(R.string.kaccesssteps));
        // Adds an entry wrapping this fragment's listener to the static ShizukuHelper.listeners
        // list. onDestroy removes it with a ListenerFilter over the same listener, so the two
        // calls must stay paired.
        ShizukuHelper.listeners.add(new ValueKey(listener));
        fixShizuku = findPreference(getString(R.string.kfixshizuku));
        glTool = findPreference(getString(R.string.kgltool));
        progress = findPreference(getString(R.string.kprogresss));
        // Runs only when Shizuku is enabled and no mode is stored yet. It chooses "gltool" only if
        // Shizuku is not ready and PrivilegedAccess reports ready without error. For example,
        // isShizukuReady false and isReadyWithoutError true give "gltool", while any other
        // combination gives "shizuku".
        if (isShizukuEnabled() && PrivilegedAccess.getAccessMode().isEmpty()) {
            PrivilegedAccess.setAccessMode(requireContext(),
                    (!PrivilegedAccess.isShizukuReady() && PrivilegedAccess.isReadyWithoutError()) ? "gltool" : "shizuku");
        }
        shizukuStats.setVisible(true);
        shizukuStats.setOnPreferenceClickListener(new GuideVideoClickListener(this));
        shizukuMode.setOnPreferenceChangeListener(new AdvancePrefListener(this, 1));
        glTool.setOnPreferenceChangeListener(new AdvancePrefListener(this, 2));
        // Must come after the preferences above are bound, because refreshState uses shizukuMode,
        // glTool, accessSteps, fixShizuku and shizukuStats without null checks.
        refreshState();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Both profile lists are enabled only when the stored zero-lag flag is true, and that flag
        // is false when never set.
        if (sp.getBoolean(getString(R.string.kZerolag), false)) {
            graphicsProfile.setEnabled(true);
            zeroProfile.setEnabled(true);
            // The fragment has no view yet while its preferences are created, so the warning
            // snackbar goes on the activity's content view.
            Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.zerolagwarning), Snackbar.LENGTH_LONG).show();
        } else {
            graphicsProfile.setEnabled(false);
            zeroProfile.setEnabled(false);
        }

        graphicsProfile.setOnPreferenceChangeListener(new AlwaysAcceptChangeListener());

        zeroLag.setOnPreferenceChangeListener(new ZerolagPreferenceListener(this,sp));

        fixShizuku.setOnPreferenceClickListener(new ShizukuSetupListener(this,sp));

        Preference bottomBar = findPreference(getString(R.string.kBottomBar));
        if (bottomBar != null) {
            bottomBar.setSummaryProvider(new AdvancePrefListener(this, 3));
            bottomBar.setOnPreferenceClickListener(new PreferenceAction(this,bottomBar));
        }

        Preference potato = findPreference(getString(R.string.kPotato));
        // Attaches the handler only if no change listener is already set on the preference.
        if (potato != null && potato.getOnPreferenceChangeListener() == null) {
            potato.setOnPreferenceChangeListener(new PreferenceAction(this,potato));
        }
    }

    /**
     * Rebuilds every access-related widget from the stored flag and from status that
     * PrivilegedAccess already holds. It starts no checks itself, so calling it repeatedly is only
     * UI and preference work.
     */
    public final void refreshState() {
        boolean shizukuEnabled = isShizukuEnabled();
        boolean gltoolMode     = PrivilegedAccess.isGltoolMode();

        // With kshizuku false both switches are unchecked. With it true, exactly one is checked,
        // depending on isGltoolMode.
        shizukuMode.setChecked(shizukuEnabled && !gltoolMode);
        glTool.setChecked(shizukuEnabled && gltoolMode);

        // Read access status without starting async checks
        try {
            this.shizukuRunning = PrivilegedAccess.isAccessReady();
            // glGranted can be true only when shizukuRunning is true.
            this.glGranted = this.shizukuRunning && PrivilegedAccess.isAvailable();
        } catch (IllegalStateException e) {
            // Binder chưa sẵn sàng — không crash, hiển thị trạng thái chờ
            this.shizukuRunning = false;
            this.glGranted = false;
        }
        // fullyActive needs all three flags; it enables fixShizuku and selects the "active"
        // summaries below.
        boolean fullyActive = shizukuEnabled && shizukuRunning && glGranted;
        // apply() commits asynchronously. Other readers of ksershizuku and kgrashizuku see the new
        // values in memory at once, but the disk write happens later.
        PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit()
                .putBoolean(getString(R.string.ksershizuku), shizukuRunning)
                .putBoolean(getString(R.string.kgrashizuku), glGranted)
                .apply();

        // When Shizuku is disabled, the panel is only hidden; its step and header fields keep
        // their last values.
        accessSteps.setVisible(shizukuEnabled);
        if (shizukuEnabled) {
            if (gltoolMode) {
                // ── GLToolApp: always 2 steps — Access (Shizuku port) + Permission ──
                BaseBundle status = PrivilegedAccess.refreshStatus();
                // The service counts as ready only when a status bundle exists, its "ready" entry
                // is true and no lastError is recorded.
                boolean serviceReady  = status != null && status.getBoolean("ready", false) && PrivilegedAccess.lastError == null;
                boolean hasPerm       = PrivilegedAccess.isAllowed();
                boolean glReady       = PrivilegedAccess.isReady();
                // The Wi-Fi check is made only when PrivilegedAccess is ready; otherwise
                // wirelessNoWifi is false.
                boolean wirelessNoWifi = glReady && PrivilegedAccess.isWirelessDebuggingWithoutWifi(requireContext());
                String  err           = PrivilegedAccess.lastError;

                // The variants are checked in a fixed priority: an in-progress check first, then
                // wireless debugging without Wi-Fi, then ready-but-failing, and finally the plain
                // service state. For example, accessChecking false, glReady true and
                // wirelessNoWifi false select the third variant, whose text is lastError.
                AccessStep stepAccess = accessChecking
                        ? new AccessStep(false, false,
                        getString(R.string.gl_step_access),
                        getString(R.string.gl_step_access_checking),
                        getString(R.string.gl_step_access_chip),
                        getString(R.string.gl_step_access_btn),
                        false, new FragmentAction(this,2))
                        : wirelessNoWifi
                        ? new AccessStep(false, true,
                        getString(R.string.gl_step_access),
                        getString(R.string.gl_step_access_wifi),
                        getString(R.string.gl_step_access_chip),
                        getString(R.string.gl_step_wifi_btn),
                        true, new FragmentAction(this,3))
                        : glReady
                        ? new AccessStep(false, true,
                        getString(R.string.gl_step_access),
                        err,
                        getString(R.string.gl_step_access_chip),
                        getString(R.string.gl_step_fix_btn),
                        true, new FragmentAction(this,2))
                        : new AccessStep(serviceReady, false,
                        getString(R.string.gl_step_access),
                        serviceReady ? getString(R.string.gl_step_access_done)
                                : (err != null ? err : getString(R.string.gl_step_access_todo)),
                        getString(R.string.gl_step_access_chip),
                        getString(R.string.gl_step_access_btn),
                        true, new FragmentAction(this,2));

                // The header is the checking text during a check, the broken text when
                // PrivilegedAccess is ready and permission is held, and null otherwise.
                String headerText = accessChecking ? getString(R.string.access_checking)
                        : (glReady && hasPerm) ? getString(R.string.access_broken) : null;

                AccessStep stepPerm = new AccessStep(hasPerm, false,
                        getString(R.string.access_step_permission),
                        getString(hasPerm ? R.string.gl_step_perm_done : R.string.gl_step_perm_todo),
                        getString(R.string.gl_step_perm_chip),
                        getString(R.string.gl_step_perm_btn),
                        true, new FragmentAction(this,2));

                // The steps and header are set as fields, then notifyChanged makes the preference
                // rebind with them.
                accessSteps.firstStep = stepAccess;
                accessSteps.secondStep = stepPerm;
                accessSteps.headerText = headerText;
                accessSteps.notifyChanged();

            } else {
                // ── Standard Shizuku: always 2 steps (service → permission) ──────────
                // Step A: service binder
                AccessStep stepService = new AccessStep(shizukuRunning, false,
                        getString(R.string.shz_step_service),
                        getString(shizukuRunning ? R.string.shz_step_service_done : R.string.shz_step_service_todo),
                        getString(R.string.shz_step_service_chip),
                        getString(R.string.shz_step_service_btn),
                        true, new FragmentAction(this,0));

                // Step B: permission — locked until service is up
                AccessStep stepPerm = new AccessStep(glGranted, false,
                        getString(R.string.access_step_permission),
                        getString(glGranted ? R.string.shz_step_perm_done
                                : (shizukuRunning ? R.string.shz_step_perm_todo
                                : R.string.shz_step_perm_wait)),
                        getString(R.string.shz_step_perm_chip),
                        getString(R.string.shz_step_perm_btn),
                        shizukuRunning,   // active only when service is up
                        new FragmentAction(this,1));

                // Standard mode always clears the header, so a GLTool header does not remain after
                // a mode switch.
                accessSteps.firstStep = stepService;
                accessSteps.secondStep = stepPerm;
                accessSteps.headerText = null;
                accessSteps.notifyChanged();
            }
        }

        fixShizuku.setEnabled(fullyActive);

        // The guide title follows the current mode even when Shizuku is disabled.
        shizukuStats.setTitle(gltoolMode ? R.string.tguide_gltool : R.string.tguide);

        int shizukuSummary;
        // In Shizuku mode the summary is "active" only when fullyActive is true, and otherwise
        // points to the steps. In every other case it reports whether Shizuku can be found.
        if (shizukuEnabled && !gltoolMode) {
            shizukuSummary = fullyActive ? R.string.shizuku_sum_active : R.string.access_sum_steps;
        } else {
            // Shizuku counts as available if its app is installed or its service answers
            boolean shizukuAvailable = true;
            Context context = requireContext();
            // getPackageInfo throws NameNotFoundException when the Shizuku app is not installed,
            // and then a live service still counts as available. For example, with the app absent
            // and isServiceAlive throwing, the result is shizuku_sum_missing.
            try {
                context.getPackageManager().getPackageInfo("moe.shizuku.privileged.api", 0);
            } catch (PackageManager.NameNotFoundException notFound) {
                try {
                    shizukuAvailable = ShizukuHelper.isBinderAvailable();
                } catch (Exception ex) {
                    shizukuAvailable = false;
                }
            }
            shizukuSummary = shizukuAvailable ? R.string.shizuku_sum_off : R.string.shizuku_sum_missing;
        }
        shizukuMode.setSummary(shizukuSummary);

        int gltoolSummary;
        // A missing GLTool package takes precedence over every mode state. In GLTool mode the
        // order is checking, then active, then broken (ready but not fully active), then steps.
        if (!PrivilegedAccess.isCompanionInstalled(requireContext())) {
            gltoolSummary = R.string.gltool_sum_missing;
        } else if (shizukuEnabled && gltoolMode) {
            if (accessChecking)                              gltoolSummary = R.string.gltool_sum_checking;
            else if (fullyActive)                           gltoolSummary = R.string.gltool_sum_active;
            else if (PrivilegedAccess.isReady()) gltoolSummary = R.string.gltool_sum_broken;
            else                                            gltoolSummary = R.string.access_sum_steps;
        } else {
            gltoolSummary = R.string.gltool_sum_installed;
        }

        glTool.setSummary(gltoolSummary);
    }

    /**
     * The mode is written only when enabling, so disabling clears kshizuku but leaves the last
     * mode stored for the next enable.
     */
    public final void applyShizukuMode(String mode, boolean enable) {
        if (enable) PrivilegedAccess.setAccessMode(requireContext(), mode);
        PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit().putBoolean(getString(R.string.kshizuku), enable).apply();
        refreshState();
    }

    /** Schedules a single delayed refresh if not already pending. */
    public final void scheduleRefresh() {
        // retryScheduled is set, and retryRunnable posted after 400 ms, only when queueWhenReady
        // returns true. On false nothing is posted, and a later call can try again.
        if (!retryScheduled) {
            Context context = requireContext();
            if (PrivilegedAccess.queueWhenReady(new FragmentTask(this, 0), context)) {
                retryScheduled = true;
                handler.postDelayed(retryRunnable, 400L);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MainActivity.setHeaderText(this, getString(R.string.advance_settings), "Customize advance graphics");
        // Refreshing before scheduling shows the cached state at once, before the access check
        // reports.
        refreshState();
        scheduleRefresh();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // Existing item decorations are cleared first, so a recreated view gets exactly one
        // DividerDecoration and not a stack of them.
        if (getListView() != null) {
            while (getListView().getItemDecorationCount() > 0)
                getListView().removeItemDecorationAt(0);
            getListView().addItemDecoration(new DividerDecoration(requireContext()));
            getListView().setBackgroundColor(Color.TRANSPARENT);
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setHorizontalScrollBarEnabled(false);

        }
        // Turns off the built-in preference divider, leaving DividerDecoration as the only
        // separator.
        setDivider(null);
        setDividerHeight(0);

        // Scroll to the Shizuku section if the arguments ask for it
        if (getArguments() != null &&
                "shizuku".equals(getArguments().getString("scroll_to_section")) &&
                getListView() != null && shizukuMode != null) {
            // Posted after 300 ms, only when the "scroll_to_section" argument equals "shizuku" and
            // both the list and shizukuMode exist.
            new Handler(Looper.getMainLooper()).postDelayed(new FragmentTask(this,1), 300);
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels a retry that is still pending, so it does not run after the fragment is
        // destroyed.
        handler.removeCallbacks(retryRunnable);
        // Removes the entry added in onCreatePreferences, matched through the same listener
        // object.
        ShizukuHelper.listeners.removeIf(new ListenerFilter(2, listener));
        super.onDestroy();
    }
}
