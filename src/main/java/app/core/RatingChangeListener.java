/*
 * Follows the rating dialog's stars: stores the chosen count in the shared holder that the Rate
 * button reads (see RatingDialogClickListener) and hides the "tap a star" hint once a star is set.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final IntHolder state;
    public final ReviewPrompt prompt;
    public final TextView hint;
    public final AlertDialog dialog;

    public RatingChangeListener(IntHolder state, ReviewPrompt prompt, TextView hint, AlertDialog dialog) {
        this.state = state;
        this.prompt = prompt;
        this.hint = hint;
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        int stars = Math.round(rating);
        this.state.value = stars;
        this.hint.setVisibility(stars > 0 ? View.GONE : View.VISIBLE);
    }
}
