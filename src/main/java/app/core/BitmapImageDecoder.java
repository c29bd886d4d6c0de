/*
 * The constructor chosen fixes kind. The no-argument one makes a source decoder with its own
 * SharedSupport store, and the BitmapStore one makes a frame decoder that uses the given store.
 * handles accepts every input once its type checks pass, and decode then returns a resource
 * holding the bitmap together with the store.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

/**
 * Decodes bitmaps from an {@link ImageDecoder.Source} (kind 0) or from the next frame
 * of a {@link FrameSource} (kind 1).
 */
public final class BitmapImageDecoder implements ImageResourceDecoder {
    public final int kind;
    public final BitmapStore bitmapStore;

    public BitmapImageDecoder() {
        kind = 0;
        bitmapStore = new SharedSupport(17);
    }

    @Override
    public final DecodedResource decode(Object source, int width, int height, DecodeOptions options) {
        switch (kind) {
            case 0:
                // Width, height and options matter only on this branch, where decodeSource passes
                // them to HeaderDecodedListener. The frame branch ignores them.
                return decodeSource(DecoderCompat.toSource(source), width, height, options);
            default:
                {
                    Bitmap bitmap = ((FrameSource) source).nextFrame();
                    return BitmapHolder.obtain(bitmapStore, bitmap);
                }
        }
    }

    @Override
    public final boolean handles(Object source, DecodeOptions options) {
        switch (kind) {
            case 0:
                DecoderCompat.checkSource(source);
                break;
            default:
                {
                    // A source that is not a FrameSource throws ClassCastException here; every
                    // other path returns true.
                    FrameSource frameSource = (FrameSource) source;
                    break;
                }
        }
        return true;
    }

    public BitmapHolder decodeSource(ImageDecoder.Source source, int width, int height, DecodeOptions options) {
        Bitmap bitmap = DecoderCompat.decodeBitmap(source, new HeaderDecodedListener(width, height, options));
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            bitmap.getWidth();
            bitmap.getHeight();
        }
        // The cast to SharedSupport holds for a kind-0 instance, whose store always comes from the
        // no-argument constructor.
        return new BitmapHolder((SharedSupport) bitmapStore, bitmap);
    }

    public BitmapImageDecoder(BitmapStore bitmapStore) {
        kind = 1;
        this.bitmapStore = bitmapStore;
    }
}
