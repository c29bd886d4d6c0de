/*
 * Dialog cancel listener that treats cancelling as choosing later, passing ReviewAction.LATER, the
 * held activity and a zero argument to ReviewPrompt.handleAction.
 */
package app.core;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public final class LaterCancelListener implements DialogInterface.OnCancelListener {
    public final ReviewPrompt manager;
    public final FragmentActivity activity;

    public LaterCancelListener(ReviewPrompt reviewPrompt, FragmentActivity fragmentActivity) {
        this.manager = reviewPrompt;
        this.activity = fragmentActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ReviewAction reviewAction = ReviewAction.LATER;
        this.manager.handleAction(this.activity, reviewAction, 0);
    }
}
