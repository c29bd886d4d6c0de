/*
 * Handler callback that recycles the DecodeResult carried by messages whose what is 1.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

public final class RecycleMessageCallback implements Handler.Callback {
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        if (message.what != 1) {
            // Returning false lets the Handler process other message codes itself.
            return false;
        }
        ((DecodeResult) message.obj).recycle();
        return true;
    }
}
