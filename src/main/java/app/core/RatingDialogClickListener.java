/*
 * When the rating dialog's button is pressed, records the chosen star count and passes the
 * resulting action to ReviewPrompt.handleAction.
 */
package app.core;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class RatingDialogClickListener implements DialogInterface.OnClickListener {
    public final IntHolder selection;
    public final ReviewPrompt prompt;
    public final FragmentActivity activity;

    public RatingDialogClickListener(IntHolder selection, ReviewPrompt prompt, FragmentActivity fragmentActivity) {
        this.selection = selection;
        this.prompt = prompt;
        this.activity = fragmentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int rating = selection.value;
        ReviewPrompt prompt = this.prompt;
        FragmentActivity activity = this.activity;
        // A positive rating is saved under "rating" and mapped to an action. At or above
        // starThreshold it is RATE; below that it is FEEDBACK when feedbackEmail is set, else
        // LATER. With starThreshold 4, a rating of 3 and no feedbackEmail gives LATER.
        if (rating > 0) {
            prompt.prefs.edit().putInt("rating", rating).apply();
            prompt.handleAction(activity, rating >= prompt.starThreshold ? ReviewAction.RATE
                    : prompt.feedbackEmail != null ? ReviewAction.FEEDBACK : ReviewAction.LATER, rating);
            return;
        }
        // With no stars selected, nothing is saved and RATE is passed with a rating of 0.
        prompt.handleAction(activity, ReviewAction.RATE, 0);
    }
}
