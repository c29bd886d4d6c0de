/*
 * Binder interface marker; its descriptor is built by replacing '$' with dots.
 */
package app.core;

import android.os.IInterface;

public interface NotificationSideChannel extends IInterface {
    String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');
}
