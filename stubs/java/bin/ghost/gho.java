/*
 * Stand-in for bin.ghost.gho, a class of outside code that the app's Application calls in its
 * static block (gho.z(true)) and that can't be had. It only records the call.
 */
package bin.ghost;

public final class gho {
    public static volatile boolean enabled;

    private gho() {
    }

    public static void z(boolean on) {
        enabled = on;
    }
}
