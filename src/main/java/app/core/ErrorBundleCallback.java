/*
 * Completes a response callback from a result Bundle. An error.code of 0 sets a null result. Any
 * other value, including the -2 used when the key is missing, sets an ErrorCodeException carrying
 * that code.
 */
package app.core;

import android.os.Bundle;

public final class ErrorBundleCallback extends BundleResultHandler {
    @Override
    public final void onReceiveResult(Bundle bundle) {
        super.onReceiveResult(bundle);
        ResponseCallback responseCallback = this.callback;
        int errorcode = bundle.getInt("error.code", -2);
        if (errorcode != 0) {
            responseCallback.setException(new ErrorCodeException(bundle.getInt("error.code", -2)));
        } else {
            responseCallback.setResult(null);
        }
    }

    public ErrorBundleCallback(RequestSession session, ConsensusResult consensusResult, ResponseCallback responseCallback) {
        super(session, consensusResult, responseCallback);
    }
}
