/*
 * Opens an asset from an AssetManager in one of two forms chosen by kind: 0 gives an
 * AssetFileDescriptor, any other value an InputStream. getDataClass, openResource and
 * closeResource all switch on the same kind, so the type that is closed always matches the type
 * that was opened.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AssetFetcher extends DataFetcherBase {
    public final int kind;

    public AssetFetcher(AssetManager assetManager, String path, int kind) {
        super(0, path, assetManager);
        this.kind = kind;
    }

    @Override
    public final Class getDataClass() {
        switch (kind) {
            case 0:
                return AssetFileDescriptor.class;
            default:
                return InputStream.class;
        }
    }

    @Override
    public final void closeResource(Object data) throws IOException {
        switch (kind) {
            case 0:
                ((AssetFileDescriptor) data).close();
                return;
            default:
                ((InputStream) data).close();
                return;
        }
    }

    @Override
    public final Object openResource(AssetManager assetManager, String path) throws IOException {
        switch (kind) {
            case 0:
                // openFd works only for assets stored uncompressed in the package; compressed ones
                // make it throw an IOException.
                return assetManager.openFd(path);
            default:
                return assetManager.open(path);
        }
    }
}
