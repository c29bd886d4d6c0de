/*
 * Adapts an i2 decoder to s00 for two source types. b decides whether a source is handled by
 * reading its header type through the parsers in decoder.b. a decodes the source by turning it
 * into a DecoderCompat source and calling the static i2.e with the requested width, height and
 * options.
 */
package app.core;

import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.core.i2;
import app.core.n6;
import app.core.p00;
import app.core.rw;
import app.core.s00;
import app.core.w30;
import app.core.ys;

/**
 * Decodes animated WebP or AVIF images from a ByteBuffer (kind 0) or an InputStream (other kinds).
 */
public final class ImageDecoderAdapter implements s00 {
    public final int kind;
    public final i2 decoder;

    public ImageDecoderAdapter(i2 decoder, int kind) {
        this.kind = kind;
        this.decoder = decoder;
    }

    /**
     * Stream sources are first converted with n6.b, so both paths reach the same decode call.
     */
    @Override
    public final p00 a(Object source, int width, int height, rw options) {
        switch (this.kind) {
            case 0:
                return i2.e(DecoderCompat.createSource((ByteBuffer) source), width, height, options);
            default:
                return i2.e(DecoderCompat.createSource(n6.b((InputStream) source)), width, height, options);
        }
    }

    @Override
    public final boolean b(Object source, rw options) {
        switch (this.kind) {
            case 0: {
                ByteBuffer buffer = (ByteBuffer) source;
                ImageHeaderParser.ImageType type = w30.j((ArrayList) this.decoder.b, buffer);
                // Animated WebP is accepted on every API level and animated AVIF only from API
                // level 31. Any other type, static images included, returns false.
                return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
                        || Build.VERSION.SDK_INT >= 31 && type == ImageHeaderParser.ImageType.ANIMATED_AVIF;
            }
            default: {
                InputStream stream = (InputStream) source;
                i2 decoder = this.decoder;
                // Unlike the buffer path, the stream path also passes decoder.c to the header
                // read.
                ImageHeaderParser.ImageType type = w30.i((ArrayList) decoder.b, stream, (ys) decoder.c);
                return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
                        || Build.VERSION.SDK_INT >= 31 && type == ImageHeaderParser.ImageType.ANIMATED_AVIF;
            }
        }
    }
}
