/*
 * Contract for work whose result can be read and which can be cancelled.
 */
package app.core;

public interface Cancellable {
    Object getResult();
    void cancel();
}
