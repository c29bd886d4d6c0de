/*
 * Returns the single shared ModelSerializer instance on every call.
 */
package app.core;

public final class SerializerProvider {
    public final KSerializer serializer() {
        return ModelSerializer.INSTANCE;
    }
}
