/*
 * Handles several troubleshoot buttons, with one action code per listener. Code 0 runs a
 * diagnostic: it checks the Shizuku install, running and permission state, folder access, the
 * Android version and the storage permission. It then adds one issue line for each failed check to
 * a dialog and picks the button text from the results. Codes 1 to 3 open the fragment's confirm
 * dialog with one of three flags set, 4 shows a help dialog, 5 and 6 open URLs, and any other code
 * navigates to AdvanceFragment at its shizuku section. The diagnostic writes shizukuRunning and
 * shizukuGranted back onto the fragment.
 */
package app.core;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.pubgfxtool.other.MyApplication;

public final class TroubleshootClickListener implements View.OnClickListener {
    public final int action;
    public final TroubleshootFragment fragment;

    public TroubleshootClickListener(TroubleshootFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TroubleshootFragment fragment = this.fragment;
        switch (this.action) {
            case 0:
                // Skipped entirely when the fragment has no context; nothing is shown then.
                if (fragment.getContext() != null) {
                    boolean installed = ShizukuState.isInstalled(fragment.requireContext());
                    // starts as the label added to each issue line, later holds the permission issue
                    String permissionIssue = fragment.getString(R.string.schk1);
                    String installIssue = "";
                    String runIssue;
                    try {
                        // When the service is not installed, shizukuRunning is not refreshed and
                        // keeps its earlier value on the fragment, and that value decides the next
                        // branch.
                        if (installed) {
                            fragment.shizukuRunning = ShizukuState.isRunning();
                            installIssue = "";
                        } else {
                            installIssue = fragment.getString(R.string.schk2) + permissionIssue + "\n";
                        }
                        if (fragment.shizukuRunning) {
                            // Permission is queried only while the service is running; running but
                            // not granted gives a permission line and no run line.
                            if (!(fragment.shizukuGranted = ShizukuState.isGranted())) {
                                permissionIssue = fragment.getString(R.string.schk3) + permissionIssue + "\n";
                                runIssue = "";
                            } else {
                                runIssue = "";
                                permissionIssue = "";
                            }
                        } else {
                            // A stopped service gives the run line and clears permissionIssue, so
                            // the permission line never appears together with the run line.
                            runIssue = fragment.getString(R.string.schk4) + permissionIssue + "\n";
                            permissionIssue = "";
                        }
                    } catch (IllegalStateException e) {
                        e.getMessage();
                        // If a state query throws IllegalStateException, both flags are reset and
                        // the service is reported as not running.
                        fragment.shizukuRunning = false;
                        fragment.shizukuGranted = false;
                        runIssue = fragment.getString(R.string.schk4) + permissionIssue + "\n";
                        permissionIssue = "";
                    }
                    boolean noFolderAccess = !fragment.hasGameAccess();
                    int sdk = Build.VERSION.SDK_INT;
                    String variantIssue;
                    // sdk > 29 and <= 34 means API 30 to 34, and the single & evaluates all three
                    // conditions.
                    if (noFolderAccess & sdk > 29 & sdk <= 34) {
                        StringBuilder builder = new StringBuilder().append(fragment.getString(R.string.schk5)).append(" ");
                        // The stored version code defaults to "4". Listed codes are swapped for a
                        // readable name, and any other code, including the default "4", is shown
                        // as the raw code.
                        String variant = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext)
                                .getString(MyApplication.appContext.getString(R.string.kVersion), "4");
                        if (variant != null) {
                            switch (variant) {
                                case "2":
                                    variant = "China variant";
                                    break;
                                case "5":
                                    variant = "Global beta";
                                    break;
                                case "6":
                                    variant = "Global variant";
                                    break;
                                case "7":
                                    variant = "Korean variant";
                                    break;
                                case "8":
                                    variant = "Vietnam variant";
                                    break;
                                case "9":
                                    variant = "Tawian variant";
                                    break;
                                case "10":
                                    variant = "Lite variant";
                                    break;
                                case "11":
                                    variant = "India variant";
                                    break;
                                case "12":
                                    variant = "Air variant";
                                    break;
                                case "13":
                                    variant = "Flash variant";
                                    break;
                                default:
                                    break;
                            }
                        }
                        variantIssue = StringFormat.appendAndBuild(builder, variant, "\n");
                    } else {
                        variantIssue = "";
                    }
                    String storageIssue;
                    // checkSelfPermission returns 0 when granted, so a nonzero result on API 29 or
                    // lower adds the storage line.
                    if ((ContextCompat.checkSelfPermission(fragment.requireActivity(),
                            "android.permission.WRITE_EXTERNAL_STORAGE") != 0) & sdk <= 29) {
                        storageIssue = fragment.getString(R.string.schk6);
                    } else {
                        storageIssue = "";
                    }
                    // After the schk8 header the lines appear in this order: variant, storage,
                    // install, run, permission.
                    String message = fragment.getString(R.string.schk8) + variantIssue + storageIssue + installIssue + runIssue + permissionIssue;
                    // When every issue is empty, schk9 replaces the whole message.
                    if (installIssue.equals("") & runIssue.equals("") & permissionIssue.equals("") & variantIssue.equals("") & storageIssue.equals("")) {
                        message = fragment.getString(R.string.schk9);
                    }
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireActivity());
                    dialogBuilder.setTitle(R.string.schk10);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setMessage(message);
                    String positiveText = fragment.getString(R.string.schk11);
                    // Uses ||, so this holds when any one service line is empty; for example,
                    // installed and running but not granted still counts, because installIssue and
                    // runIssue are empty.
                    boolean anyServiceCheckPassed = installIssue.equals("") || runIssue.equals("") || permissionIssue.equals("");
                    // schk12 replaces schk11 only when the variant and storage lines are empty and
                    // at least one service check passed.
                    if (variantIssue.equals("") & anyServiceCheckPassed & storageIssue.equals("")) {
                        positiveText = fragment.getString(R.string.schk12);
                    }
                    // An all-clear message forces the text to OK whatever was chosen above, and
                    // DialogActionListener receives the final text.
                    if (message.equals(fragment.getString(R.string.schk9))) {
                        positiveText = "OK";
                    }
                    dialogBuilder.setPositiveButton(positiveText, new DialogActionListener(fragment, positiveText, 5));
                    dialogBuilder.setNegativeButton(fragment.getText(R.string.cancel), new CancelClickListener(13));
                    Dialog dialog = dialogBuilder.create();
                    // The dialog is not shown while the activity is finishing.
                    if (!fragment.requireActivity().isFinishing()) {
                        dialog.show();
                    }
                }
                return;
            case 1:
                // Codes 1 to 3 each pass a message and set exactly one of the three boolean flags.
                fragment.showConfirmDialog(fragment.getString(R.string.fix1), true, false, false);
                return;
            case 2:
                fragment.showConfirmDialog(fragment.getString(R.string.fix4), false, true, false);
                return;
            case 3:
                fragment.showConfirmDialog(fragment.getString(R.string.fix2), false, false, true);
                return;
            case 4: {
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireActivity());
                dialogBuilder.setTitle(R.string.shizuku_fix_settings_title);
                // Unlike the diagnostic dialog, this one can be cancelled.
                dialogBuilder.setCancelable(true);
                dialogBuilder.setMessage(fragment.getString(R.string.shizuku_fix_message));
                dialogBuilder.setPositiveButton(R.string.open_shizuku, new ShizukuFixClickListener(fragment, 0));
                dialogBuilder.setNeutralButton(R.string.watch_video, new ShizukuFixClickListener(fragment, 1));
                dialogBuilder.setNegativeButton(fragment.getText(R.string.cancel), new CloseDialogListener(2));
                Dialog dialog = dialogBuilder.create();
                if (!fragment.requireActivity().isFinishing()) {
                    dialog.show();
                }
                return;
            }
            case 5:
                AboutFragment.openUrl(fragment.requireContext(), MyApplication.appContext.getString(R.string.youtube_shizuku_url));
                return;
            case 6:
                AboutFragment.openUrl(fragment.requireContext(), MyApplication.appContext.getString(R.string.youtube_pgt_url));
                return;
            default: {
                // Passes scroll_to_section = shizuku in the arguments, the same bundle that
                // ClickActionListener action 2 builds.
                Fragment advanceFragment = new AdvanceFragment();
                Bundle bundle = new Bundle();
                bundle.putString("scroll_to_section", "shizuku");
                advanceFragment.setArguments(bundle);
                MainActivity.navigateTo(fragment, advanceFragment);
                return;
            }
        }
    }
}
