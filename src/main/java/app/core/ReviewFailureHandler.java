/*
 * Failure of the Play in-app review request (kind 0), for example on a device without the Play
 * Store: the app's store page is opened instead, so the user can still rate it.
 */
package app.core;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;

public final class ReviewFailureHandler implements OnFailureListener {
    public final Activity activity;
    public final int kind;

    public ReviewFailureHandler(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception e) {
        if (!this.activity.isFinishing()) {
            PrivilegedAccess.openPlayStore(this.activity, this.activity.getPackageName());
        }
    }
}
