/*
 * Requests a Play Integrity token and reports a pass/fail verdict with an optional reason through
 * IntegrityCallback.onResult. checkIntegrity builds the request with a fresh random nonce and
 * registers one IntegrityCallbackAdapter for both success and failure on the main thread.
 * dispatchSuccess and dispatchFailure forward to the private handlers that decide the verdict. A
 * returned token passes only if it is non-empty, and a failure passes unless its message names the
 * install state, the package name or the signature. A separate static cache holds a verdict for
 * five minutes: updateCache writes it, and getCachedResult reads it, reporting a pass when nothing
 * fresh is stored.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public class PlayIntegrityChecker {
    private static final String TAG = "PlayIntegrityChecker";
    // Google Cloud project number
    private static final long CLOUD_PROJECT_NUMBER = 0L;
    
    /**
     * Null until the first updateCache call, which also stamps lastCheckTime.
     */
    private static Boolean cachedResult;
    private static long lastCheckTime;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long CACHE_DURATION_MS = 5 * 60 * 1000;

    public static void dispatchSuccess(IntegrityCallback callback, IntegrityTokenResponse response) {
        checkIntegritySuccess(callback, response);
    }

    public static void dispatchFailure(IntegrityCallback callback, Exception e) {
        checkIntegrityFailure(callback, e);
    }

    public static void checkIntegrity(Context context, IntegrityCallback callback) {
        try {
            IntegrityManager integrityManager = IntegrityManagerFactory.create(context);
            String nonce = generateNonce();
            
            Task<IntegrityTokenResponse> task = integrityManager.requestIntegrityToken(
                IntegrityTokenRequest.builder()
                    .setCloudProjectNumber(CLOUD_PROJECT_NUMBER)
                    .setNonce(nonce)
                    .build());

            // One adapter object serves as both the success and the failure listener;
            // TaskExecutors.MAIN_THREAD makes both run on the main thread.
            IntegrityCallbackAdapter listener = new IntegrityCallbackAdapter(callback);
            Executor executor = TaskExecutors.MAIN_THREAD;
            task.addOnSuccessListener(executor, listener);
            task.addOnFailureListener(executor, listener);

        } catch (Exception e) {
            // If the manager or the request cannot be created, the check passes with a message
            // instead of failing.
            Log.e(TAG, "Exception during integrity check", e);
            callback.onResult(true, "Play Integrity API unavailable");
        }
    }

    private static String generateNonce() {
        // 32 random bytes encode to 43 URL-safe characters, because NO_PADDING drops the trailing
        // '=' and NO_WRAP adds no line breaks.
        byte[] bytes = new byte[32];
        new java.security.SecureRandom().nextBytes(bytes);
        return android.util.Base64.encodeToString(bytes, 
            android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }

    /**
     * Returns the stored verdict only while it is younger than CACHE_DURATION_MS; a missing or
     * stale entry yields true. Example: false stored 200000 ms ago returns false, and at 300000 ms
     * it returns true.
     */
    public static boolean getCachedResult() {
        if (cachedResult != null && 
            (System.currentTimeMillis() - lastCheckTime) < CACHE_DURATION_MS) {
            return cachedResult;
        }
        return true;
    }

    public static void updateCache(boolean isLegitimate) {
        cachedResult = isLegitimate;
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Only checks that some token came back; the token is not decoded or verified here.
     */
    private static void checkIntegritySuccess(IntegrityCallback callback, IntegrityTokenResponse response) {
        String token = response.token();
        
        if (token != null && !token.isEmpty()) {
            callback.onResult(true, null);
        } else {
            Log.e(TAG, "Empty integrity token received");
            callback.onResult(false, "Empty integrity token");
        }
    }

    private static void checkIntegrityFailure(IntegrityCallback callback, Exception e) {
        String errorMessage = e.getMessage();
        Log.e(TAG, "Integrity check failed: " + errorMessage);
        
        // The checks run in this order and use substring matches, so a message containing both
        // NETWORK and SIGNATURE passes as a network problem.
        if (errorMessage == null) {
            callback.onResult(true, "Unknown integrity error - allowing");
            return;
        }

        if (errorMessage.contains("NETWORK")) {
            callback.onResult(true, "Network unavailable for integrity check");
            return;
        }

        if (errorMessage.contains("PLAY_STORE_NOT_FOUND") || 
            errorMessage.contains("PLAY_SERVICES")) {
            callback.onResult(true, "Play Services unavailable");
            return;
        }

        // Only these three markers fail the check, and the raw error message becomes the reason.
        if (errorMessage.contains("APP_NOT_INSTALLED") || 
            errorMessage.contains("PACKAGE_NAME") ||
            errorMessage.contains("SIGNATURE")) {
            callback.onResult(false, errorMessage);
            return;
        }

        // Any other message passes as inconclusive.
        callback.onResult(true, "Integrity check inconclusive");
    }
}
