/*
 * Singleton StatusValue whose string form is "Active"; compare it by identity with ACTIVE.
 */
package app.core;

public final class ActiveStatus implements StatusValue {
    public static final ActiveStatus ACTIVE = new ActiveStatus();

    @Override
    public String toString() {
        return "Active";
    }
}
