/*
 * Marker type that adds no members to ObservableBase.
 */
package app.core;

public interface Observable extends ObservableBase {
}
