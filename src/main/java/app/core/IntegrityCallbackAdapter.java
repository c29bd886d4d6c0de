package app.core;

import com.google.android.play.core.integrity.IntegrityTokenResponse;

/**
 * Sends both outcomes of an integrity token request to IntegrityChecker, always with the same
 * callback.
 */
public final class IntegrityCallbackAdapter implements SuccessListener, FailureListener {
    public final ResultCallback callback;

    public IntegrityCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be an IntegrityTokenResponse, or the cast throws.
        IntegrityChecker.handleTokenResponse(this.callback, (IntegrityTokenResponse) result);
    }

    @Override
    public void onFailure(Exception e) {
        IntegrityChecker.handleTokenError(this.callback, e);
    }
}
