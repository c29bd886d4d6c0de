/*
 * Holds one static volatile Boolean, which stays null until something assigns it.
 */
package app.core;

public abstract class Flags {
    public static volatile Boolean internetAllowed;
}
