/*
 * Delayed steps of the main screen, by code. 0: the Play update that downloaded in the
 * background is offered for install. 1: the screen's entry in ListenerRegistry while it is
 * resumed; it has nothing to run. 2: the community prompt. 3: once the update check has nothing
 * to offer, the release notes of a new version the user has not seen. 5: the rating prompt, when
 * its rules allow one; the ask is recorded, as the bottom bar's rate button records it.
 */
package app.core;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.CommunityFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class DelayedAction implements Runnable {
    public final MainActivity activity;
    public final int code;

    public DelayedAction(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        switch (code) {
            case 0:
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.update_downloaded_title)
                        .setMessage(R.string.update_downloaded_message)
                        .setPositiveButton(R.string.update_restart, new PlayDialogListener(1, activity))
                        .setNegativeButton(R.string.kit_update_later, null)
                        .show();
                break;
            case 2: {
                SharedPreferences.Editor editor = MainActivity.appTracker.editor;
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.community_prompt_title)
                        .setMessage(R.string.community_prompt_message)
                        .setPositiveButton(R.string.community_prompt_join, (d, w) -> {
                            activity.communityPromptPending = false;
                            Fragment from = activity.getSupportFragmentManager().findFragmentById(R.id.settings);
                            if (from != null) MainActivity.navigateTo(from, new CommunityFragment());
                        })
                        .setNeutralButton(R.string.community_prompt_never, (d, w) -> {
                            activity.communityPromptPending = false;
                            editor.putBoolean("COMMUNITY_PROMPT_DISMISSED", true).apply();
                        })
                        .setNegativeButton(R.string.kit_update_later, (d, w) -> activity.communityPromptPending = false)
                        .show();
                break;
            }
            case 3:
                WhatsNewDialogCoroutineKt.showDialogLater(activity);
                break;
            case 5: {
                ReviewPrompt prompt = new ReviewPrompt(activity);
                if (ReviewPrompt.shouldAsk(prompt)) {
                    prompt.recordAsk();
                    prompt.show(activity);
                }
                break;
            }
            default:
                break;
        }
    }
}
