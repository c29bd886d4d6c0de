/*
 * Factory whose variant picks the loader that buildLoader returns; each loader wraps a delegate
 * taken from the registry for one model-to-data pair.
 */
package app.core;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public final class StreamModelLoaderFactory implements LoaderFactory {
    public final int variant;

    public StreamModelLoaderFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public Loader buildLoader(LoaderRegistry multiModelLoaderFactory) {
        // 0 wraps Uri to ParcelFileDescriptor and 1 wraps Uri to InputStream, both in mode 0; 3
        // wraps GlideUrl to InputStream in mode 1; 2 and every other value fall through to
        // UrlStreamLoader.
        switch (variant) {
            case 0:
                return new WrappedStreamLoader(multiModelLoaderFactory.build(Uri.class, ParcelFileDescriptor.class), 0);
            case 1:
                return new WrappedStreamLoader(multiModelLoaderFactory.build(Uri.class, InputStream.class), 0);
            case 3:
                return new WrappedStreamLoader(multiModelLoaderFactory.build(GlideUrl.class, InputStream.class), 1);
            default:
                return new UrlStreamLoader(multiModelLoaderFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
