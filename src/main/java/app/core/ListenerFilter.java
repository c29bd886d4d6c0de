/*
 * Matches the ShizukuHelper.listeners entry (kind 2) that wraps the given listener, so a screen
 * can remove exactly the entry it added.
 */
package app.core;

import java.util.function.Predicate;

public final class ListenerFilter implements Predicate<ValueKey> {
    public final int kind;
    public final Object listener;

    public ListenerFilter(int kind, Object listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public boolean test(ValueKey entry) {
        return entry.value == listener;
    }
}
