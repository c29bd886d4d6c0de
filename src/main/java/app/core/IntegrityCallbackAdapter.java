/*
 * Each outcome is passed on together with the stored callback. The success value is cast to
 * IntegrityTokenResponse, so attaching this adapter to a task with any other result type fails
 * with ClassCastException when that task succeeds.
 */
package app.core;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

/**
 * Sends both outcomes of an integrity token request to PlayIntegrityChecker, always with the same
 * callback.
 */
public final class IntegrityCallbackAdapter implements OnSuccessListener, OnFailureListener {
    public final IntegrityCallback callback;

    public IntegrityCallbackAdapter(IntegrityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        PlayIntegrityChecker.dispatchSuccess(this.callback, (IntegrityTokenResponse) result);
    }

    @Override
    public void onFailure(Exception e) {
        PlayIntegrityChecker.dispatchFailure(this.callback, e);
    }
}
