/*
 * The rating dialog's Later (choice 0) and Never (choice 1) buttons: hands the matching action to
 * ReviewPrompt.handleAction with no rating.
 */
package app.core;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class ReviewChoiceListener implements DialogInterface.OnClickListener {
    public final ReviewPrompt prompt;
    public final FragmentActivity activity;
    public final int choice;

    public ReviewChoiceListener(ReviewPrompt prompt, FragmentActivity activity, int choice) {
        this.prompt = prompt;
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.prompt.handleAction(this.activity, this.choice == 0 ? ReviewAction.LATER : ReviewAction.NEVER, 0);
    }
}
