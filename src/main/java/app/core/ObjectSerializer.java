/*
 * Marker interface that adds no members to BaseSerializer, only a distinct type.
 */
package app.core;

public interface ObjectSerializer extends BaseSerializer {
}
