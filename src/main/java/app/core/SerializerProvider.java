/*
 * Returns the single shared ModelSerializer instance on every call.
 */
package app.core;

import app.core.oq;

public final class SerializerProvider {
    public final oq serializer() {
        return ModelSerializer.INSTANCE;
    }
}
