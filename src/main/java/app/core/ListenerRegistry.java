/*
 * Process-wide list of listeners that screens and rows register while they are shown and take
 * out again when they go away.
 */
package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
    public static final List<Object> listeners = new CopyOnWriteArrayList<>();

    private ListenerRegistry() {
    }
}
