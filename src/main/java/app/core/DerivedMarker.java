/*
 * Empty subtype of BaseMarker that declares no members of its own.
 */
package app.core;

public interface DerivedMarker extends BaseMarker {
}
