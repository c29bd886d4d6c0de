/*
 * Completion of the Play in-app review request (kind 0): a successful request launches the review
 * flow over the activity; a failed one is left to ReviewFailureHandler on the same task.
 */
package app.core;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewFlowLauncher implements OnCompleteListener<ReviewInfo> {
    public final int kind;
    public final Activity activity;
    public final ReviewManager manager;

    public ReviewFlowLauncher(int kind, Activity activity, ReviewManager manager) {
        this.kind = kind;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful() && !this.activity.isFinishing()) {
            this.manager.launchReviewFlow(this.activity, task.getResult());
        }
    }
}
