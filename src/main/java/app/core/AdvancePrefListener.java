/*
 * Handles on/off changes for the fragment's Shizuku and GLTool switches and supplies their summary
 * text. Each change is checked first and then recorded through fragment.applyShizukuMode.
 * onPreferenceChange always returns false, so the preference framework never persists newValue
 * itself. Turning GLTool on leads to an install dialog, a permission request or an access check,
 * depending on install and grant state.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.preference.Preference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;

/**
 * Change listener and summary provider for the advanced switches:
 * kind 1 handles the Shizuku switch, any other kind the GLTool switch.
 */
public final class AdvancePrefListener implements Preference.SummaryProvider, Preference.OnPreferenceChangeListener {
    public final int kind;
    public final AdvanceFragment fragment;

    public AdvancePrefListener(AdvanceFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int kind = this.kind;
        AdvanceFragment fragment = this.fragment;
        switch (kind) {
            case 1:
                {
                    // newValue is cast straight to Boolean, so this listener must only be attached
                    // to two-state preferences.
                    boolean enabled = (Boolean) newValue;
                    if (enabled) {
                        Context context = fragment.requireContext();
                        String[] packages = PrivilegedAccess.PACKAGE_NAMES;
                        boolean available;
                        try {
                            // An installed Shizuku package counts as available; flag 0 requests no
                            // extra package details.
                            context.getPackageManager().getPackageInfo("moe.shizuku.privileged.api", 0);
                            available = true;
                        } catch (PackageManager.NameNotFoundException e) {
                            try {
                                // When the package lookup fails, availability falls back to
                                // ShizukuHelper.isBinderAvailable, and any exception from that call counts
                                // as unavailable.
                                available = ShizukuHelper.isBinderAvailable();
                            } catch (Exception e1) {
                                available = false;
                            }
                        }
                        if (!available) {
                            // The toast text depends on GLTool. With GLTool enabled in the
                            // fragment and its service running it shows shizuku_missing_gltool_on,
                            // and otherwise shizuku_missing_try_gltool.
                            Toast.makeText(fragment.requireActivity(),
                                    fragment.glTool.isChecked() && PrivilegedAccess.isAccessReady()
                                    ? R.string.shizuku_missing_gltool_on
                                    : R.string.shizuku_missing_try_gltool, Toast.LENGTH_LONG).show();
                            // Rejecting here leaves nothing saved.
                            return false;
                        }
                    }
                    // Disabling skips the availability check and is always saved.
                    fragment.applyShizukuMode("shizuku", enabled);
                    return false;
                }
            default:
                {
                    boolean enabled = (Boolean) newValue;
                    // Enabling while GLTool is not installed only shows a dialog and saves
                    // nothing. The dialog's positive button hands off to GlToolDialogListener with
                    // kind 0.
                    if (enabled && !PrivilegedAccess.isCompanionInstalled(fragment.requireContext())) {
                        new MaterialAlertDialogBuilder(fragment.requireActivity()).setTitle(R.string.gltool_get_title)
                                .setMessage(R.string.gltool_get_message)
                                .setPositiveButton(R.string.gltool_get_button, new GlToolDialogListener(0, fragment))
                                .setNegativeButton(R.string.cancel, null).show();
                    } else {
                        fragment.applyShizukuMode("gltool", enabled);
                        // After saving, an enabled switch without glGranted requests
                        // permission first, and only an already granted one starts an access check.
                        // Disabling just saves.
                        if (enabled && !fragment.glGranted) {
                            PrivilegedAccess.launchAccessActivity(fragment.requireActivity());
                        } else if (enabled) {
                            fragment.scheduleRefresh();
                        }
                    }
                    return false;
                }
        }
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // Both branches produce the same status text, so the summary does not depend on kind.
        switch (kind) {
            case 0:
                return BottomBarIcons.summaryText(fragment.requireContext());
            default:
                return BottomBarIcons.summaryText(fragment.requireContext());
        }
    }
}
