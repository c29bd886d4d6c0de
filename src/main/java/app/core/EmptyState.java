/*
 * Represents a state with no owner handler list, holding only an active flag fixed at
 * construction.
 */
package app.core;

public final class EmptyState implements IncompleteState {

    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final HandlerList getOwner() {
        return null;
    }

    public final String toString() {
        // Prints Empty{Active} or Empty{New} depending on the flag.
        return "Empty{" + (this.active ? "Active" : "New") + '}';
    }


}
