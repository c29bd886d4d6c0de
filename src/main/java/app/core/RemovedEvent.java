/*
 * Holds one ListItem in a final field; toString wraps the item's string as Removed[...].
 */
package app.core;

public final class RemovedEvent {
    public final ListItem item;

    public RemovedEvent(final ListItem item) { this.item = item; }

    @Override
    public final String toString() { return "Removed[" + item + "]"; }
}
