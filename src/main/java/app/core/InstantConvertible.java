/*
 * Marker subtype of Convertible that declares no members of its own.
 */
package app.core;

public interface InstantConvertible extends Convertible {
}
