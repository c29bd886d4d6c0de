/*
 * Adapts an AnimatedImageDecoder to ResourceDecoder for two source types. handles reads a source's
 * header type through the decoder's imageHeaderParsers. decode turns the source into an
 * ImageDecoder source and calls the decoder's decode with the requested width, height and
 * options.
 */
package app.core;

import android.graphics.ImageDecoder;
import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.AnimatedImageDecoder;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes animated WebP or AVIF images from a ByteBuffer (kind 0) or an InputStream (other kinds).
 */
public final class ImageDecoderAdapter implements ResourceDecoder {
    public final int kind;
    public final AnimatedImageDecoder decoder;

    public ImageDecoderAdapter(AnimatedImageDecoder decoder, int kind) {
        this.kind = kind;
        this.decoder = decoder;
    }

    /**
     * Streams are first read into a buffer by ByteBufferUtil.fromStream; both paths decode alike.
     */
    @Override
    public final Resource decode(Object source, int width, int height, Options options) {
        switch (this.kind) {
            case 0:
                return this.decoder.decode(ImageDecoder.createSource((ByteBuffer) source), width, height, options);
            default:
                return this.decoder.decode(ImageDecoder.createSource(ByteBufferUtil.fromStream((InputStream) source)), width, height, options);
        }
    }

    @Override
    public final boolean handles(Object source, Options options) {
        switch (this.kind) {
            case 0: {
                ByteBuffer buffer = (ByteBuffer) source;
                ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(this.decoder.imageHeaderParsers, buffer);
                // Animated WebP is accepted on every API level and animated AVIF only from API
                // level 31. Any other type, static images included, returns false.
                return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
                        || Build.VERSION.SDK_INT >= 31 && type == ImageHeaderParser.ImageType.ANIMATED_AVIF;
            }
            default: {
                InputStream stream = (InputStream) source;
                AnimatedImageDecoder decoder = this.decoder;
                // Unlike the buffer path, this one also passes decoder.arrayPool to the header
                // read.
                ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(decoder.imageHeaderParsers, stream, decoder.arrayPool);
                return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
                        || Build.VERSION.SDK_INT >= 31 && type == ImageHeaderParser.ImageType.ANIMATED_AVIF;
            }
        }
    }
}
