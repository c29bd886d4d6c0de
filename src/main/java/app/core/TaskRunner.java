/*
 * Packs many small deferred jobs into one Runnable. type picks the job, and first and second carry
 * its two arguments, which run casts to the types that job expects. run may happen after the
 * objects it holds have changed state, so each UI branch re-checks that its fragment or activity
 * is still usable. Some branches show screens of this app, such as a troubleshoot dialog or a
 * one-time bottom-bar intro sheet. One runs a privileged command on a worker thread.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.BasicFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run. An unlisted value falls to the troubleshoot-dialog default, and a
     * payload of the wrong type throws ClassCastException when it is cast.
     */
    public final int type;
    public final Object first;
    public final Object second;

    public TaskRunner(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a type-1 command task: the command runs, and executor is the service
     * shut down afterwards.
     */
    public TaskRunner(AdvanceFragment fragment, String command, ExecutorService executor) {
        this.type = 1;
        this.first = command;
        this.second = executor;
    }

    @Override
    public void run() {
        switch (type) {
            default: {
                TroubleshootFragment fragment = (TroubleshootFragment) first;
                SharedPreferences prefs = (SharedPreferences) second;
                // Skips the dialog if the fragment has left its activity, since requireActivity
                // would then throw IllegalStateException.
                if (fragment.getActivity() == null)
                    return;

                MaterialAlertDialogBuilder fixDialog = new MaterialAlertDialogBuilder(fragment.requireActivity());
                fixDialog.setTitle(R.string.trouble);
                fixDialog.setCancelable(false);
                fixDialog.setMessage(R.string.fix5);


                // Set up buttons
                fixDialog.setPositiveButton(R.string.proceed, new DialogActionListener(fragment, prefs, 4));

                fixDialog.setNegativeButton(fragment.getText(R.string.cancel), new CloseDialogListener(11));

                Dialog fix = fixDialog.create();
                // Showing a dialog on a finishing activity can fail with a window token error, so
                // in that case the dialog is created but left unshown.
                if (!fragment.requireActivity().isFinishing()) {
                    fix.show();
                }

                return;
            }
            case 12: {
                MainActivity activity = (MainActivity) first;
                View inner = (View) second;

                // Each guard abandons the intro. The activity must be alive and focused, the
                // anchor view visible and the settings container holding a HeaderFragment, with no
                // community prompt pending or shown.
                if (activity.isFinishing() || activity.isDestroyed())
                    return;

                if (inner.getVisibility() != View.VISIBLE || !activity.hasWindowFocus())
                    return;

                if (!(activity.getSupportFragmentManager().findFragmentById(R.id.settings) instanceof HeaderFragment))
                    return;

                if (activity.communityPromptPending || activity.getSupportFragmentManager().findFragmentByTag("community_prompt") != null)
                    return;

                // BottomBarIcons.introShowing is a process-wide flag set just before show and cleared on
                // dismiss, so a second run of this task cannot open another sheet over this one.
                if (activity.isFinishing() || activity.isDestroyed() ||
                        BottomBarIcons.introShowing) return;

                SharedPreferences prefs = activity.getSharedPreferences("ui_tips", Context.MODE_PRIVATE);
                // Once bar_intro_v1 is true in the ui_tips preferences, the sheet is never shown
                // again.
                if (prefs.getBoolean("bar_intro_v1", false)) return; // seen once

                BottomSheetDialog sheet = new BottomSheetDialog(activity);
                View v = LayoutInflater.from(activity).inflate(R.layout.layout_bar_intro, null, false);
                sheet.setContentView(v);
                // The sheet opens fully expanded, and skipCollapsed makes a downward drag dismiss
                // it rather than stop half-way.
                sheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                sheet.getBehavior().setSkipCollapsed(true);

                LinearLayout previewIcons = v.findViewById(R.id.bc_preview_icons);
                MaterialButton previewMain = v.findViewById(R.id.bc_preview_main);
                BottomBarIcons.renderPreview(activity, previewIcons, previewMain);

                // One markSeen action is shared by the Later button, the Customize button and the
                // cancel listener.
                DeferredAction markSeen = new DeferredAction(3, prefs);
                v.findViewById(R.id.bi_later).setOnClickListener(new ClickHandler(markSeen, sheet));
                v.findViewById(R.id.bi_customize).setOnClickListener(new ConfigRowClickListener(markSeen, sheet, activity));
                sheet.setOnCancelListener(new CancelListener(markSeen));
                sheet.setOnDismissListener(new DismissListener());
                BottomBarIcons.introShowing = true;
                sheet.show();
                return;
            }
            case 11: {
                View resetBtn = (View) first;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) second;
                // Applies the layout params built earlier to the reset button; running this as a
                // task defers the change until the task runs.
                resetBtn.setLayoutParams(lp);
                return;
            }
            case 10: {
                MainActivity activity = (MainActivity) first;
                HeaderCallback callback = (HeaderCallback) second;
                // The callback, such as a UiActionHandler, reaches the header only if the settings
                // container holds an added HeaderFragment and the activity is not finishing.
                Fragment header2 = activity.getSupportFragmentManager().findFragmentById(R.id.settings);
                if (header2 instanceof HeaderFragment) {
                    if (!header2.isAdded())
                        return;
                    if (activity.isFinishing())
                        return;
                    callback.attach((HeaderFragment) header2);
                }
                return;
            }
            case 16: {
                TroubleshootFragment fragment = (TroubleshootFragment) first;
                FragmentActivity activity = (FragmentActivity) second;
                // The fixed files belong to the graphics settings: switch the page to them.
                if (fragment.isAdded() && !activity.isFinishing()) {
                    MainActivity.navigateTo(fragment, new BasicFragment());
                }
                return;
            }
            case 15: {
                TroubleshootFragment fragment = (TroubleshootFragment) first;
                CountDownLatch latch = (CountDownLatch) second;
                try {
                    fragment.scanConfigFiles(latch);
                    // await blocks this thread until the latch count reaches zero, so the UI
                    // refresh sees the finished scan. An interrupt logs the error and skips the
                    // refresh.
                    latch.await();
                    fragment.refreshPreferencesUi(fragment.preferences);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("MainActivity", "Error in operations", e);
                }

                return;
            }
            case 1: {
                String command = (String) first;
                ExecutorService executor = (ExecutorService) second;

                // The command runs only when privileged access is available. An interrupt cuts
                // short the 250 ms pause that follows, and the task carries on.
                if (PrivilegedAccess.isAvailable()) {
                    CommandRunner runner = new CommandRunner(command);
                    runner.execute();

                    try {
                        TimeUnit.MILLISECONDS.sleep(250);
                    } catch (InterruptedException e) {
                        // interrupted while waiting; carry on
                    }
                }

                // Shutting down lets tasks already submitted finish but rejects new ones, so the
                // executor takes no further work after this task.
                if (!executor.isShutdown()) {
                    executor.shutdown();
                }
                return;
            }
            case 0: {
                AdvanceFragment advanceFragment = (AdvanceFragment) first;
                Preference preference = (Preference) second;
                // The summary provider is attached only while the fragment is added, so a task run
                // after detach changes nothing.
                if (advanceFragment.isAdded()) {
                    preference.setSummaryProvider(new AdvancePrefListener(advanceFragment, 0));
                }
                return;
            }
        }
    }
}
