/*
 * Uses one Resources instance in two roles: wrapping decoded resources with it, and building a
 * ResourcesLoader whose inner loader depends on kind. Kind 1 delegates to a
 * Uri-to-AssetFileDescriptor loader, kind 2 to a Uri-to-InputStream loader, and any other kind to
 * DefaultLoader.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.InputStream;

public final class ResourceLoaderFactory implements ResourceConverter, ModelLoaderRegistrar {
    public final Resources resources;
    public final int kind;

    
    public ResourceLoaderFactory(Resources resources, int kind) {
        this.kind = kind;
        this.resources = resources;
    }

    @Override
    public Resource wrap(Resource resource, RequestOptions options) {
        // A null resource passes through as null instead of being wrapped.
        return resource == null ? null : new WrappedResource(resources, resource);
    }

    @Override
    public Loader build(ModelLoaderFactory multiFactory) {
        switch (kind) {
            case 1: {
                // The inner loaders come from the supplied multiFactory, so they resolve against
                // whatever is registered there.
                Loader opener =
                        multiFactory.create(Uri.class, AssetFileDescriptor.class);
                return new ResourcesLoader(resources, opener);
            }
            case 2: {
                Loader opener =
                        multiFactory.create(Uri.class, InputStream.class);
                return new ResourcesLoader(resources, opener);
            }
            default: {
                DefaultLoader opener = DefaultLoader.INSTANCE;
                return new ResourcesLoader(resources, opener);
            }
        }
    }
}
