/*
 * Final subclass with no members of its own, so it behaves exactly like AppBase.
 */
package app.core;

public final class AppDefault extends AppBase {
}
