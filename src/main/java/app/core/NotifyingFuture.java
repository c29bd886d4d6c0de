/*
 * Future that also runs a listener on a given executor.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface NotifyingFuture extends Future {
   void addListener(Runnable listener, Executor executor);
}
