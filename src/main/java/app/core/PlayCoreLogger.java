/*
 * Formats log messages with a per-instance prefix and checks android.util.Log levels before doing
 * so. The constructor's int selects the variant: values 1 and 2 prepend the process UID and PID to
 * the prefix. The same value picks the warning path and the toString form. Both static formatters
 * apply String.format with Locale.US. When the format string does not match the arguments, they
 * fall back to appending the raw arguments.
 */
package app.core;

import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

public final class PlayCoreLogger {

    private static final int APP_UPDATE_LOGGER_ORDINAL = 1;
    private static final int IN_APP_UPDATE_LOGGER_ORDINAL = 2;
    private static final int PLAY_CORE_LOGGER_ORDINAL = 0;
    public final String prefix;
    /**
     * Holds the constructor's variant number, compared against the ordinals above, rather than an
     * android.util.Log level.
     */
    public final int variant;

    public PlayCoreLogger(String str, int i) {
        this.variant = i;
        switch (i) {
            case APP_UPDATE_LOGGER_ORDINAL:
                this.prefix = ("UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] ").concat(str);
                break;
            case IN_APP_UPDATE_LOGGER_ORDINAL:
                this.prefix = ("UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] ").concat(str);
                break;
            default:
                this.prefix = str;
                break;
        }
    }

    /**
     * Formatting only happens when arguments are given, so a message containing % with no
     * arguments is returned unchanged. A mismatch such as "n=%d" with "a" is logged and becomes
     * "n=%d [a]". The result is always "prefix : text".
     */
    public static String formatWithTag(String path, String message, Object... arguments) {
        String result = message;
        if (arguments.length > 0) {
            try {
                result = String.format(Locale.US, message, arguments);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format " + message, e);
                result = message + " [" + TextUtils.join(", ", arguments) + "]";
            }
        }
        return path + " : " + result;
    }

    /**
     * Behaves exactly like formatWithTag.
     */
    public static String formatMessage(String path, String message, Object... arguments) {
        String result = message;
        if (arguments.length > 0) {
            try {
                result = String.format(Locale.US, message, arguments);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format " + message, e);
                result = message + " [" + TextUtils.join(", ", arguments) + "]";
            }
        }
        return path + " : " + result;
    }

    public void logDebug(String message, Object... arguments) {
        if (Log.isLoggable("PlayCore", Log.DEBUG)) {
            Log.d("PlayCore", formatMessage(this.prefix, message, arguments));
            return;
        }
    }

    /**
     * Sends the formatted text to Log.e with the RemoteException attached, and only when ERROR is
     * loggable.
     */
    public void logRemoteError(RemoteException remoteException, String message, Object... arguments) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) {
            Log.e("PlayCore", formatMessage(this.prefix, message, arguments), remoteException);
        }
    }

    public void logInfo(String message, Object... arguments) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", formatWithTag(this.prefix, message, arguments));
        }
    }

    public void logWarning(String message, Object... arguments) {
        // Variant 1 checks WARN and formats with formatWithTag. Every other variant checks INFO
        // and uses formatMessage.
        switch (this.variant) {
            case APP_UPDATE_LOGGER_ORDINAL:
                if (Log.isLoggable("PlayCore", Log.WARN)) {
                    Log.w("PlayCore", formatWithTag(this.prefix, message, arguments));
                    return;
                }
                return;
            default:
                if (Log.isLoggable("PlayCore", Log.INFO)) {
                    Log.w("PlayCore", formatMessage(this.prefix, message, arguments));
                    return;
                }
                return;
        }
    }

    @Override
    public String toString() {
        // Only variant 0 has a custom form: the prefix in angle brackets, such as "<Tag>". All
        // others use Object.toString.
        switch (this.variant) {
            case PLAY_CORE_LOGGER_ORDINAL:
                return "<" + this.prefix + ">";
            default:
                return super.toString();
        }
    }
}
