/*
 * Builds a new Metadata on each create call from the holder's key and value as they are at that
 * moment.
 */
package app.core;

public final class MetadataFactory implements MetadataProvider {
    public final MetadataHolder holder;

    public MetadataFactory(MetadataHolder metadataHolder) {
        this.holder = metadataHolder;
    }

    @Override
    public final Object create() {
        MetadataHolder metadataHolder = this.holder;
        return new Metadata(metadataHolder.key, metadataHolder.value);
    }
}
