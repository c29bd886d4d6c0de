/*
 * Returns the shared SerializerHolder instance as the serializer for this type.
 */
package app.core;

public final class Companion {
    public final KSerializer serializer() {
        return SerializerHolder.INSTANCE;
    }
}
