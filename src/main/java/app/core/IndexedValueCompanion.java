/*
 * Hands out the shared IndexedValueSerializer singleton instead of building a serializer per call.
 */
package app.core;

public final class IndexedValueCompanion {
    public final KSerializer serializer() {
        return IndexedValueSerializer.INSTANCE;
    }
}
