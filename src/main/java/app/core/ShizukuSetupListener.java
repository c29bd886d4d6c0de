/*
 * Builds a chained shell command for three per-package game config files and hands it to a
 * single-thread executor through TaskRunner. About 1.5 seconds later it shows a troubleshoot
 * dialog that cannot be cancelled. Work starts only when PermissionUtils reports the permission
 * granted and the fragment reports GL granted, the service running and the service enabled;
 * otherwise a toast appears or nothing happens. Before the work starts, the fragment's progress
 * indicator is made visible.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShizukuSetupListener implements Preference.OnPreferenceClickListener {
    public final AdvanceFragment fragment;
    public final SharedPreferences prefs;

    public ShizukuSetupListener(AdvanceFragment fragment, SharedPreferences prefs) {
        this.fragment = fragment;
        this.prefs = prefs;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AdvanceFragment advanceFragment = this.fragment;
        if (PermissionUtils.isGranted(advanceFragment.getActivity())) {
            // The single & evaluates all three flags, so isShizukuEnabled is called even when an
            // earlier flag is false.
            if (advanceFragment.glGranted & advanceFragment.shizukuRunning & advanceFragment.isShizukuEnabled()) {
                advanceFragment.progress.setVisible(true);
                // Each path is sourceBasePath + selected package + a GFX or FPS subpath + a file
                // name, passed in this order: user custom, user settings, active save.
                startReset(this, advanceFragment.getString(R.string.sourceBasePath) + advanceFragment.getSelectedPackage() + advanceFragment.getString(R.string.baseGFXPath) + advanceFragment.getString(R.string.userCustom), advanceFragment.getString(R.string.sourceBasePath) + advanceFragment.getSelectedPackage() + advanceFragment.getString(R.string.baseGFXPath) + advanceFragment.getString(R.string.userSettings), advanceFragment.getString(R.string.sourceBasePath) + advanceFragment.getSelectedPackage() + advanceFragment.getString(R.string.baseFPSPath) + advanceFragment.getString(R.string.activeSave));
                return true;
            } else {
                Toast.makeText(advanceFragment.getActivity(), advanceFragment.getContext().getString(R.string.enableshizuku), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return true;
    }

    // Runs the reset commands in the background and shows the troubleshoot dialog shortly after.
    private void startReset(ShizukuSetupListener listener, String userCustomPath, String userSettingsPath, String activeSavePath) {
        AdvanceFragment fragment = listener.fragment;

        // The three single-path commands share one two-resource prefix, then a space, then their
        // path.
        String command1 = fragment.getString(R.string.rs) + fragment.getString(R.string.ms) + " " + userCustomPath;
        String command2 = fragment.getString(R.string.rs) + fragment.getString(R.string.ms) + " " + userSettingsPath;
        String command3 = fragment.getString(R.string.rs) + fragment.getString(R.string.ms) + " " + activeSavePath;
        // Shared five-resource prefix for the per-path group below; it ends in a space so the path
        // follows it.
        String setupCommands1 = fragment.getString(R.string.ts) + fragment.getString(R.string.os) + fragment.getString(R.string.us) + fragment.getString(R.string.cs) + fragment.getString(R.string.hs) + " ";
        
        String commands = StringFormat.builderOf(setupCommands1, userCustomPath).append(CoroutineScopeUtils.buildShellCommand(userCustomPath)).toString() + 
                         " && " + 
                         StringFormat.builderOf(setupCommands1, userSettingsPath).append(CoroutineScopeUtils.buildShellCommand(userSettingsPath)).toString() + 
                         " && " + 
                         StringFormat.builderOf(setupCommands1, activeSavePath).append(CoroutineScopeUtils.buildShellCommand(activeSavePath)).toString();

        // The parts are joined with &&, so in a shell each later command runs only if every
        // earlier one succeeded, and the single-path commands run before the combined group.
        String finalCommand = command1 + " && " + command2 + " && " + command3 + " && " + commands;

        // A new executor is made on every click and passed to TaskRunner along with the command.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new TaskRunner(fragment, finalCommand, service));

        Handler handler = new Handler();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireActivity());
        builder.setTitle(R.string.trouble);
        builder.setCancelable(false);
        builder.setMessage(R.string.shizukutip);
        builder.setPositiveButton(R.string.run, new DialogClickHandler(1, listener));
        builder.setNegativeButton(fragment.getText(R.string.cancel), new CancelClickListener(1));
        AlertDialog dialog = builder.create();
        // The dialog is only built here; DelayedUiStep gets it and runs 1501 ms later on the
        // Looper of the thread that made the no-argument Handler.
        handler.postDelayed(new DelayedUiStep(0, listener, dialog), 1501L);
    }
}
