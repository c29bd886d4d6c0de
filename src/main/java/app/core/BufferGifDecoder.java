/*
 * Decodes GIF data held in a ByteBuffer into an animated frame resource for the image loader.
 * handles accepts a buffer only when animation is not disabled and the header parsers identify it
 * as GIF. decode borrows a GifHeaderParser from a shared pool and points it at a read-only,
 * little-endian view of the buffer. decodeGif then parses the header, picks a power-of-two sample
 * size and decodes the first frame. The parser always returns to the pool afterwards.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public final class BufferGifDecoder implements ImageDecoder2 {
    public static final ArrayPool DEFAULT_ARRAY_POOL;
    /**
     * Both pools are static and shared by all instances, which is why decode locks on the parser
     * pool.
     */
    public static final BufferPool DEFAULT_BUFFER_POOL;
    public final AppLaunchTracker gifDecoderFactory;
    public final Context appContext;
    public final ArrayPool arrayPool;
    public final BufferPool bufferPool;
    public final ArrayList parsers;

    static {
        DEFAULT_ARRAY_POOL = new ArrayPool(24);
        DEFAULT_BUFFER_POOL = new BufferPool(0);
    }

    public BufferGifDecoder(Context context, ArrayList arrayList, BitmapPool bitmapPool, ByteArrayPoolBuilder byteArrayPoolBuilder) {
        this.appContext = context.getApplicationContext();
        this.parsers = arrayList;
        this.arrayPool = DEFAULT_ARRAY_POOL;
        // This object is passed to every GifDecoder that decodeGif creates.
        this.gifDecoderFactory = new AppLaunchTracker(4, bitmapPool, byteArrayPoolBuilder);
        this.bufferPool = DEFAULT_BUFFER_POOL;
    }

    @Override
    public final boolean handles(Object obj, DecodeOptions2 options) {
        // DISABLE_ANIMATION is checked first, so the buffer is not inspected when animation is
        // off.
        return !((Boolean) options.get(DecodeOptions.DISABLE_ANIMATION)).booleanValue() && CoroutineScopeUtils.getImageTypeFromBuffer(this.parsers, (ByteBuffer) obj) == ImageHeaderParser$ImageType.GIF;
    }

    @Override
    public final DecodeResult decode(Object obj, int i, int i2, DecodeOptions2 options) {
        ByteBuffer byteBuffer = (ByteBuffer) obj;
        BufferPool bufferPool = this.bufferPool;
        GifHeaderParser parser;
        synchronized (bufferPool) {
            parser = (GifHeaderParser) bufferPool.buffers.poll();
            if (parser == null) {
                parser = new GifHeaderParser();
            }
            parser.rawData = null;
            // A reused parser still holds the previous image's block bytes, header and block size.
            // All of them are cleared under the pool's lock before it reads the new data.
            Arrays.fill(parser.block, (byte) 0);
            parser.header = new GifHeader();
            parser.blockSize = 0;
            // The read-only view keeps the parser from writing into the caller's buffer, and its
            // own position is reset to 0. GIF stores multi-byte fields little-endian.
            parser.rawData = byteBuffer.asReadOnlyBuffer();
            ((Buffer) parser.rawData).position(0);
            parser.rawData.order(ByteOrder.LITTLE_ENDIAN);
        }
        try {
            return decodeGif(byteBuffer, i, i2, parser, options);
        } finally {
            // Released in finally, so the parser returns to the pool even when decoding throws or
            // returns null.
            this.bufferPool.release(parser);
        }
    }

    public final GifResult decodeGif(ByteBuffer byteBuffer, int i, int i2, GifHeaderParser parser, DecodeOptions2 options) {
        int traceCookie = TraceSection.cookie;
        SystemClock.elapsedRealtimeNanos();
        try {
            GifHeader header = parser.parseHeader();
            // A header with no frames or a non-zero status is treated as undecodable: null is
            // returned and no decoder is built.
            if (header.frameCount <= 0 || header.status != 0) {
                return null;
            }
            // RGB_565 is used only when the option asks for it. Any other value, including none,
            // gives ARGB_8888.
            Bitmap.Config config = options.get(DecodeOptions.DECODE_FORMAT) != DecodeFormat.PREFER_RGB_565 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            // The sample size is the largest power of two not above the smaller dimension ratio,
            // and at least 1. For a 400x300 GIF with i = i2 = 100, min(4, 3) = 3 gives 2.
            int min = Math.min(header.width / i, header.height / i2);
            GifDecoder gifDecoder = new GifDecoder(this.gifDecoderFactory, header, byteBuffer, Math.max(1, min == 0 ? 0 : Integer.highestOneBit(min)));
            gifDecoder.setConfig(config);
            // Advance to the first frame.
            gifDecoder.framePointer = (gifDecoder.framePointer + 1) % gifDecoder.header.frameCount;
            Bitmap nextFrame = gifDecoder.getNextFrame();
            if (nextFrame != null) {
                // The first frame is wrapped together with the decoder, the requested size and the
                // app-wide Glide instance.
                return new GifResult(new GifResourceCache(new GifResourceWrapper(new GifFrameResource(com.bumptech.glide.Glide.get(this.appContext), gifDecoder, i, i2, nextFrame))), 0);
            }
            return null;
        } finally {
            if (Log.isLoggable("BufferGifDecoder", 2)) {
                SystemClock.elapsedRealtimeNanos();
            }
        }
    }

}
