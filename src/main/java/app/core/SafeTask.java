/*
 * Runs subclass work as a Runnable whose run calls execute inside a catch, so an exception from
 * execute goes to the optional callback instead of escaping the thread.
 */
package app.core;

public abstract class SafeTask implements Runnable {

    public final ErrorCallback errorCallback;

    // Default constructor
    public SafeTask() {
        this.errorCallback = null;
    }

    // Constructor with error handling
    public SafeTask(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    // Method to be implemented by subclasses
    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            // With no callback, as after the no-argument constructor, the exception is dropped and
            // run returns normally.
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
        }
    }

}
