/*
 * Abstract Binder base for NotificationSideChannel, with its transaction id constant set to 0 in a
 * static initializer.
 */
package app.core;

import android.os.Binder;

public abstract class NotificationSideChannelStub extends Binder implements NotificationSideChannel {
    public static final int TRANSACTION_ID;

    static {
        TRANSACTION_ID = 0;
    }
}
