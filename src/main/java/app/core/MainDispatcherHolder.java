/*
 * Chooses the Delay stored in mainDispatcher once, at class load. It uses the loaded main
 * dispatcher when the system property kotlinx.coroutines.main.delay is "true", and FallbackDelay
 * otherwise; CoroutineProperties is read first only to force its initialization.
 */
package app.core;

public abstract class MainDispatcherHolder {
    public static final Delay mainDispatcher;
    static {
        // read only to initialize the properties class first
        int configValue = CoroutineProperties.value;
        Delay delay;
        boolean missing;
        try {
            String property = System.getProperty("kotlinx.coroutines.main.delay");
            // An unset property, or any value other than "true" (case ignored by parseBoolean),
            // counts as missing; for example "yes" leads to FallbackDelay.
            missing = property != null ? !Boolean.parseBoolean(property) : true;
        } catch (SecurityException e) {
            missing = true;
        }
        if(missing) {
            delay = FallbackDelay.INSTANCE;
        } else {
            ContinuationInterceptor dispatcher = Dispatchers.defaultDispatcher;
            MainDispatcher main = MainDispatcherLoader.main;
            delay = main;
            MainDispatcher inner = main != null ? main.inner : null;
             // Covers the loader having no main dispatcher, so mainDispatcher is never left null.
             if (delay == null) {
                 delay = FallbackDelay.INSTANCE;
             }
        }
        mainDispatcher = delay;
    }
}
