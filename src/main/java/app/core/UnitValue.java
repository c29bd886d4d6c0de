/*
 * Singleton placeholder value whose string form is "kotlin.Unit"; share INSTANCE.
 */
package app.core;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
