/*
 * Static helpers for several separate jobs: choosing a channel or lazy-holder variant from a
 * capacity or mode, taking due nodes from a timed queue, wiring decoders and loaders into an image
 * component registry, probing image headers with a list of parsers, building error text for
 * Instant parsing, and patching a value in a binary save file. The save-file path starts with
 * readBytes, which loads the whole file into memory. patchSaveFile or patchSaveFlag then finds the
 * property bytes, overwrites or inserts the value, and hands the result to writeBytes. The two
 * copy methods move that file between the app's files directory and an outside location, either
 * through a content Uri or a direct path. The static flag modified and the counter modifyCount are
 * shared across calls and are only updated when a patch could not be built.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public abstract class CoroutineScopeUtils {
    /**
     * Shared static state with no initializer in this class, so it stays null until other code
     * assigns it.
     */
    public static SharedHolder sharedHolder;
    /**
     * Set to true by both patch methods whenever no patched bytes could be built. Nothing here
     * resets it.
     */
    public static boolean modified;
    /**
     * Counts the patch calls that ended with the original bytes being written back unchanged
     * because no patch applied.
     */
    public static int modifyCount;
    /**
     * Index n holds 10 to the power n for n from 0 to 9. 10^9 is the largest power of ten that
     * fits in an int.
     */
    public static final int[] POWERS_OF_TEN = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
    public static final int[] DIGIT_POSITIONS = {1, 2, 4, 5, 7, 8, 10, 11, 13, 14};
    public static final int[] SEPARATOR_POSITIONS = {3, 6};
    public static final int[] SHORT_DIGIT_POSITIONS = {1, 2, 4, 5, 7, 8};

    /**
     * Picks a channel type from the capacity. The special values are -2 (default buffer), -1, 0,
     * and Integer.MAX_VALUE; any other value is used as the buffer size. For example,
     * createChannel(5, SUSPEND) gives ChannelProvider(5), and createChannel(5, DROP_OLDEST) gives
     * ConflatedChannel(5, DROP_OLDEST).
     */
    public static ChannelProvider createChannel(int i, OverflowStrategy overflow) {
        if (i == -2) {
            if (overflow == OverflowStrategy.SUSPEND) {
                Object nullValue = ChannelProvider.nullValue;
                // getClass() has no use except to throw NullPointerException if the lock object is
                // null, before the default size is read.
                ChannelConfig.lock.getClass();
                // Only the SUSPEND case for -2 reads the shared default size. With any other
                // strategy, -2 falls through to a capacity-1 ConflatedChannel.
                i = ChannelDefaults.defaultBuffer;
                return new ChannelProvider(i);
            }
            return new ConflatedChannel(1, overflow);
        }
        if (i != -1) {
            // Capacity 0 with a non-SUSPEND strategy cannot hold zero items, so it is raised to a
            // buffer of one.
            if (i == 0) {
                if (overflow == OverflowStrategy.SUSPEND) {
                    return new ChannelProvider(0);
                }
                return new ConflatedChannel(1, overflow);
            }
            if (i != Integer.MAX_VALUE) {
                if (overflow == OverflowStrategy.SUSPEND) {
                    return new ChannelProvider(i);
                }
                return new ConflatedChannel(i, overflow);
            }
            // Integer.MAX_VALUE ignores the overflow strategy entirely, because an unbounded
            // buffer never overflows.
            return new ChannelProvider(Integer.MAX_VALUE);
        }
        // Capacity -1 accepts only SUSPEND. It always yields a capacity-1 channel that drops the
        // oldest item, whatever the caller asked for.
        if (overflow != OverflowStrategy.SUSPEND) {
            throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
        }
        OverflowStrategy dropOldest = OverflowStrategy.DROP_OLDEST;
        return new ConflatedChannel(1, dropOldest);
    }

    /**
     * Builds a suffix that begins with " && (", so it is meant to be appended after an earlier
     * shell command. It joins five string resources, the literal " 666 ", the given command, and a
     * tail that discards stderr.
     */
    public static String buildShellCommand(String cmd) {
        Context context = MyApplication.appContext;
        StringBuilder sb = new StringBuilder(" && (");
        sb.append(context.getString(R.string.cs));
        sb.append(context.getString(R.string.hs));
        sb.append(context.getString(R.string.ms));
        sb.append(context.getString(R.string.os));
        sb.append(context.getString(R.string.ds));
        sb.append(" 666 ");
        // The tail "|| true" makes the bracketed group always exit with success, so a failure here
        // does not stop the rest of the chained command line.
        return StringFormat.appendAll(sb, cmd, " 2>/dev/null || true)");
    }

    // Caller must hold the TimeoutNode class lock; returns null when it had to wait.
    public static TimeoutNode obtainPooledObject() throws InterruptedException {
        // TimeoutNode.head is a sentinel that must already exist. The real queue starts at
        // head.next and is kept in wake-time order, since only the first node is ever checked.
        TimeoutNode head = TimeoutNode.head;
        Intrinsics.checkNotNull(head);
        TimeoutNode node = head.next;
        // With an empty queue, the method waits up to waitTime (passed to wait, so milliseconds).
        // After that it returns head only if the queue is still empty and at least timeout
        // nanoseconds have passed. Otherwise it returns null so the caller loops and checks again.
        if (node == null) {
            long nanoTime = System.nanoTime();
            TimeoutNode.class.wait(TimeoutNode.waitTime);
            TimeoutNode currentHead = TimeoutNode.head;
            Intrinsics.checkNotNull(currentHead);
            if (currentHead.next == null && System.nanoTime() - nanoTime >= TimeoutNode.timeout) {
                return TimeoutNode.head;
            }
            return null;
        }
        // remaining is in nanoseconds. It is split into millis plus leftover nanos for
        // Object.wait. For example, 2,500,000 ns becomes wait(2, 500000). The method returns null
        // after waking because the first node may have changed meanwhile.
        long nanoTime = System.nanoTime();
        long remaining = node.wakeTime - nanoTime;
        if (remaining > 0L) {
            long millis = remaining / 1000000L;
            TimeoutNode.class.wait(millis, (int) (remaining - 1000000L * millis));
            return null;
        }
        // The node is due, so it is unlinked from the front. Clearing node.next stops the removed
        // node from still pointing into the queue.
        TimeoutNode currentHead = TimeoutNode.head;
        Intrinsics.checkNotNull(currentHead);
        currentHead.next = node.next;
        node.next = null;
        return node;
    }

    /**
     * Wraps the block in a channel flow with capacity -2 and SUSPEND, the same pair that
     * createChannel maps to a buffer of the default size, on an empty context.
     */
    public static final ChannelFlowBuilder produceFlow(FlowBlock block) {
        OverflowStrategy overflow = OverflowStrategy.SUSPEND;
        EmptyContext emptyContext = EmptyContext.instance;
        return new ChannelFlowBuilder(block, emptyContext, -2, overflow);
    }

    /**
     * Validates a half-open range [i, i2) within a size i3. Bounds are checked before order, so
     * (6, 4, 3) fails with IndexOutOfBoundsException because 4 > 3, while (3, 2, 5) fails with
     * IllegalArgumentException. i2 equal to i3 and an empty range with i equal to i2 both pass.
     */
    public static void checkRange(int i, int i2, int i3) {
        if (i < 0 || i2 > i3) {
            throw new IndexOutOfBoundsException("fromIndex: " + i + ", toIndex: " + i2 + ", size: " + i3);
        }
        if (i > i2) {
            throw new IllegalArgumentException(MessageFormatter.interleave("fromIndex: ", " > toIndex: ", i, i2));
        }
    }

    /**
     * Builds a new registry from the Glide pools and context. It adds header parsers, then
     * decoders, encoders, loaders, rewinders, and transcoders for each source and target type. The
     * arrayList argument must be empty or the method throws.
     */
    public static ComponentRegistry buildRegistry(com.bumptech.glide.Glide glide, ArrayList arrayList) {
        BitmapPool bitmapPool = glide.bitmapPool;
        ByteArrayPoolBuilder byteArrayPoolBuilder = glide.arrayPool;
        ImageLoaderContext loaderContext = glide.glideContext;
        Context applicationContext = loaderContext.getApplicationContext();
        ComponentHolder componentHolder = loaderContext.components;
        ComponentRegistry registry = new ComponentRegistry();
        Class<byte[]> cls = byte[].class;
        DefaultHeaderParser defaultHeaderParser = new DefaultHeaderParser();
        TypeBindingRegistry typeBindingRegistry = registry.bindings;
        // The bindings object is the lock for its entries list, so adding a parser is done while
        // holding it.
        synchronized (typeBindingRegistry) {
            typeBindingRegistry.entries.add(defaultHeaderParser);
        }
        // The second header parser is only added on API 27 and above. Below that, only the default
        // parser is present.
        if (Build.VERSION.SDK_INT >= 27) {
            ExifHeaderParser exifHeaderParser = new ExifHeaderParser();
            TypeBindingRegistry typeBindingRegistry2 = registry.bindings;
            synchronized (typeBindingRegistry2) {
                typeBindingRegistry2.entries.add(exifHeaderParser);
            }
        }
        Resources resources = applicationContext.getResources();
        ArrayList parsers = registry.getParsers();
        BufferGifDecoder bufferGifDecoder = new BufferGifDecoder(applicationContext, parsers, bitmapPool, byteArrayPoolBuilder);
        OptionKeys optionKeys = new OptionKeys(bitmapPool, new StreamModelLoaderFactory(9));
        BitmapDownsampler downsampler = new BitmapDownsampler(registry.getParsers(), resources.getDisplayMetrics(), bitmapPool, byteArrayPoolBuilder);
        DataDecoder bufferDecoder;
        DataDecoder streamDecoder;
        // On API 28+, when DecoderFeature is registered in the component holder,
        // BitmapResourceDecoder instances replace the downsampler-based decoders. The same two
        // variables are then reused for the BitmapDrawable entries below, so both paths follow
        // this choice.
        if (Build.VERSION.SDK_INT >= 28 && ((Map) componentHolder.registered).containsKey(DecoderFeature.class)) {
            streamDecoder = new BitmapResourceDecoder(1);
            bufferDecoder = new BitmapResourceDecoder(0);
        } else {
            bufferDecoder = new DownsamplingDecoder(downsampler, 0);
            streamDecoder = new DecoderWrapper(2, downsampler, byteArrayPoolBuilder);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            // These Drawable animation decoders are registered only on API 28+, and before the
            // Bitmap entries.
            registry.appendDecoder("Animation", InputStream.class, Drawable.class, new ImageDecoderAdapter(new AppLaunchTracker(0, parsers, byteArrayPoolBuilder), 1));
            registry.appendDecoder("Animation", ByteBuffer.class, Drawable.class, new ImageDecoderAdapter(new AppLaunchTracker(0, parsers, byteArrayPoolBuilder), 0));
        }
        UriDrawableDecoder uriDrawableDecoder = new UriDrawableDecoder(applicationContext);
        BitmapStreamEncoder bitmapEncoder = new BitmapStreamEncoder(byteArrayPoolBuilder);
        PropertyIndex bytesTranscoder = new PropertyIndex(2);
        ComponentFactory gifBytesTranscoder = new ComponentFactory(11);
        ContentResolver contentResolver = applicationContext.getContentResolver();
        registry.appendEncoder(ByteBuffer.class, new ArrayPool(22));
        registry.appendEncoder(InputStream.class, new ComponentHolder(15, byteArrayPoolBuilder));
        registry.appendDecoder("Bitmap", ByteBuffer.class, Bitmap.class, bufferDecoder);
        registry.appendDecoder("Bitmap", InputStream.class, Bitmap.class, streamDecoder);
        // This ParcelFileDescriptor decoder, and the rewinder further down, are skipped when
        // Build.FINGERPRINT is exactly "robolectric".
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            registry.appendDecoder("Bitmap", ParcelFileDescriptor.class, Bitmap.class, new DownsamplingDecoder(downsampler, 1));
        }
        registry.appendDecoder("Bitmap", AssetFileDescriptor.class, Bitmap.class, new OptionKeys(bitmapPool, new StreamModelLoaderFactory(6)));
        registry.appendDecoder("Bitmap", ParcelFileDescriptor.class, Bitmap.class, optionKeys);
        registry.appendLoader(Bitmap.class, Bitmap.class, ArrayPool.identity);
        registry.appendDecoder("Bitmap", Bitmap.class, Bitmap.class, new PassThroughDecoder(1));
        registry.appendResourceEncoder(Bitmap.class, bitmapEncoder);
        // The BitmapDrawable decoders wrap the bitmap decoders chosen above together with the app
        // Resources, so each BitmapDrawable path decodes the same way as its Bitmap path.
        registry.appendDecoder("BitmapDrawable", ByteBuffer.class, BitmapDrawable.class, new DecoderWrapper(resources, bufferDecoder));
        registry.appendDecoder("BitmapDrawable", InputStream.class, BitmapDrawable.class, new DecoderWrapper(resources, streamDecoder));
        registry.appendDecoder("BitmapDrawable", ParcelFileDescriptor.class, BitmapDrawable.class, new DecoderWrapper(resources, optionKeys));
        registry.appendResourceEncoder(BitmapDrawable.class, new AppLaunchTracker(1, bitmapPool, bitmapEncoder));
        registry.appendDecoder("Animation", InputStream.class, GifResourceCache.class, new StreamAnimationDecoder(parsers, bufferGifDecoder, byteArrayPoolBuilder));
        registry.appendDecoder("Animation", ByteBuffer.class, GifResourceCache.class, bufferGifDecoder);
        registry.appendResourceEncoder(GifResourceCache.class, new ComponentFactory(12));
        registry.appendLoader(GifDecoder.class, GifDecoder.class, ArrayPool.identity);
        registry.appendDecoder("Bitmap", GifDecoder.class, Bitmap.class, new BitmapImageDecoder(bitmapPool));
        registry.appendDecoder("legacy_append", Uri.class, Drawable.class, uriDrawableDecoder);
        registry.appendDecoder("legacy_append", Uri.class, Bitmap.class, new DecoderWrapper(1, uriDrawableDecoder, bitmapPool));
        // Rewinders are registered separately from the decoders.
        registry.registerRewinder(new RewinderFactory(0));
        registry.appendLoader(File.class, ByteBuffer.class, new ArrayPool(23));
        registry.appendLoader(File.class, InputStream.class, new FileLoaderFactory(new ComponentFactory(9)));
        registry.appendDecoder("legacy_append", File.class, File.class, new PassThroughDecoder(0));
        registry.appendLoader(File.class, ParcelFileDescriptor.class, new FileLoaderFactory(new ComponentFactory(8)));
        registry.appendLoader(File.class, File.class, ArrayPool.identity);
        registry.registerRewinder(new StreamRewinderFactory(byteArrayPoolBuilder));
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            registry.registerRewinder(new RewinderFactory(2));
        }
        ContextHolder contextHolder = new ContextHolder(applicationContext, 2);
        ContextHolder contextHolder2 = new ContextHolder(applicationContext, 0);
        ContextHolder contextHolder3 = new ContextHolder(applicationContext, 1);
        // Each int-keyed loader is registered for both Integer.TYPE and Integer.class, so
        // primitive and boxed int models both find a loader.
        registry.appendLoader(Integer.TYPE, InputStream.class, contextHolder);
        registry.appendLoader(Integer.class, InputStream.class, contextHolder);
        registry.appendLoader(Integer.TYPE, AssetFileDescriptor.class, contextHolder2);
        registry.appendLoader(Integer.class, AssetFileDescriptor.class, contextHolder2);
        registry.appendLoader(Integer.TYPE, Drawable.class, contextHolder3);
        registry.appendLoader(Integer.class, Drawable.class, contextHolder3);
        registry.appendLoader(Uri.class, InputStream.class, new ContextHolder(applicationContext, 8));
        registry.appendLoader(Uri.class, AssetFileDescriptor.class, new ContextHolder(applicationContext, 7));
        ResourceComponent resourceComponent = new ResourceComponent(resources, 3);
        ResourceComponent resourceComponent2 = new ResourceComponent(resources, 1);
        ResourceComponent resourceComponent3 = new ResourceComponent(resources, 2);
        registry.appendLoader(Integer.class, Uri.class, resourceComponent);
        registry.appendLoader(Integer.TYPE, Uri.class, resourceComponent);
        registry.appendLoader(Integer.class, AssetFileDescriptor.class, resourceComponent2);
        registry.appendLoader(Integer.TYPE, AssetFileDescriptor.class, resourceComponent2);
        registry.appendLoader(Integer.class, InputStream.class, resourceComponent3);
        registry.appendLoader(Integer.TYPE, InputStream.class, resourceComponent3);
        // Several loaders are appended for the same pair, String or Uri to InputStream. Appending
        // adds entries and does not replace earlier ones.
        registry.appendLoader(String.class, InputStream.class, new ComponentHolder(1));
        registry.appendLoader(Uri.class, InputStream.class, new ComponentHolder(1));
        registry.appendLoader(String.class, InputStream.class, new StreamModelLoaderFactory(1));
        registry.appendLoader(String.class, ParcelFileDescriptor.class, new StreamModelLoaderFactory(0));
        registry.appendLoader(String.class, AssetFileDescriptor.class, new ComponentFactory(29));
        registry.appendLoader(Uri.class, InputStream.class, new AssetLoaderFactory(applicationContext.getAssets(), 1));
        registry.appendLoader(Uri.class, AssetFileDescriptor.class, new AssetLoaderFactory(applicationContext.getAssets(), 0));
        registry.appendLoader(Uri.class, InputStream.class, new ContextHolder(applicationContext, 5));
        registry.appendLoader(Uri.class, InputStream.class, new ContextHolder(applicationContext, 6));
        if (Build.VERSION.SDK_INT >= 29) {
            registry.appendLoader(Uri.class, InputStream.class, new FileAndUriLoaderFactory(applicationContext, InputStream.class));
            registry.appendLoader(Uri.class, ParcelFileDescriptor.class, new FileAndUriLoaderFactory(applicationContext, ParcelFileDescriptor.class));
        }
        registry.appendLoader(Uri.class, InputStream.class, new ContentResolverWrapper(contentResolver, 4));
        registry.appendLoader(Uri.class, ParcelFileDescriptor.class, new ContentResolverWrapper(contentResolver, 3));
        registry.appendLoader(Uri.class, AssetFileDescriptor.class, new ContentResolverWrapper(contentResolver, 2));
        registry.appendLoader(Uri.class, InputStream.class, new StreamModelLoaderFactory(4));
        registry.appendLoader(URL.class, InputStream.class, new StreamModelLoaderFactory(3));
        registry.appendLoader(Uri.class, File.class, new ContextHolder(applicationContext, 4));
        registry.appendLoader(GlideUrl.class, InputStream.class, new ComponentHolder(6));
        // cls is byte[].class. It is the source type for these two loaders and the target type for
        // the byte transcoders below.
        registry.appendLoader(cls, ByteBuffer.class, new ArrayPool(19));
        registry.appendLoader(cls, InputStream.class, new ArrayPool(21));
        registry.appendLoader(Uri.class, Uri.class, ArrayPool.identity);
        registry.appendLoader(Drawable.class, Drawable.class, ArrayPool.identity);
        registry.appendDecoder("legacy_append", Drawable.class, Drawable.class, new PassThroughDecoder(2));
        registry.registerTranscoder(Bitmap.class, BitmapDrawable.class, new ResourceComponent(resources, 0));
        registry.registerTranscoder(Bitmap.class, cls, bytesTranscoder);
        // The Drawable to byte[] transcoder is given the Bitmap byte transcoder and the GIF byte
        // transcoder. These are the same instances that are registered on their own below.
        registry.registerTranscoder(Drawable.class, cls, new ResourceLoader(bitmapPool, bytesTranscoder, gifBytesTranscoder, 3));
        registry.registerTranscoder(GifResourceCache.class, cls, gifBytesTranscoder);
        OptionKeys bufferVideoDecoder = new OptionKeys(bitmapPool, new StreamModelLoaderFactory(7));
        registry.appendDecoder("legacy_append", ByteBuffer.class, Bitmap.class, bufferVideoDecoder);
        registry.appendDecoder("legacy_append", ByteBuffer.class, BitmapDrawable.class, new DecoderWrapper(resources, bufferVideoDecoder));
        // Any extra entry in the list is rejected.
        Iterator iterator = arrayList.iterator();
        // If the list has an element, getClass() throws NullPointerException when it is null;
        // otherwise ClassCastException is thrown. Only an empty list lets the registry be
        // returned.
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }
        return registry;
    }

    /**
     * Adds a '0' pad to sb but writes the number to sb2. For two-digit output, pass the same
     * builder twice: with one builder, 7 gives "07" and 12 gives "12".
     */
    public static final void appendTwoDigits(StringBuilder sb, StringBuilder sb2, int i) {
        if (i < 10) {
            sb.append('0');
        }
        sb2.append(i);
    }

    /**
     * Asks each parser in list order for an orientation and returns the first value that is not
     * -1. It returns -1 for a null stream or when no parser finds one.
     */
    public static int getOrientation(List list, InputStream inputStream, ByteArrayPoolBuilder byteArrayPoolBuilder) {
        try {
            if (inputStream == null) {
                return -1;
            }
            // mark/reset is needed so every parser starts at the same byte. A stream without mark
            // support is wrapped in a RecyclableStream built with the pooled array source.
            if (!inputStream.markSupported()) {
                inputStream = new RecyclableStream(inputStream, byteArrayPoolBuilder);
            }
            // 5242880 bytes is 5 MiB. A parser that reads past that limit may make the later reset
            // fail.
            inputStream.mark(5242880);
            int size = list.size();
            int result = -1;
            for (int index = 0; index < size; index++) {
                HeaderParser parser = (HeaderParser) list.get(index);
                try {
                    int orientation = parser.getOrientation(inputStream, byteArrayPoolBuilder);
                    if (orientation != -1) {
                        result = orientation;
                        break;
                    }
                } finally {
                    // The reset in finally rewinds after every parser, including after the break
                    // and after a throw. The stream is therefore back at the mark when the method
                    // returns.
                    inputStream.reset();
                }
            }
            return result;
        } catch (Throwable th) {
            // rethrow lets checked exceptions such as IOException from mark or reset leave the
            // method without a throws clause.
            throw rethrow(th);
        }
    }

    /**
     * Same probing loop as getOrientation, but it returns the first image type that is not
     * UNKNOWN. UNKNOWN is returned for a null stream or when every parser gives up.
     */
    public static ImageHeaderParser$ImageType getImageType(List list, InputStream inputStream, ByteArrayPoolBuilder byteArrayPoolBuilder) {
        try {
            if (inputStream == null) {
                return ImageHeaderParser$ImageType.UNKNOWN;
            }
            if (!inputStream.markSupported()) {
                inputStream = new RecyclableStream(inputStream, byteArrayPoolBuilder);
            }
            inputStream.mark(5242880);
            int size = list.size();
            for (int index = 0; index < size; index++) {
                HeaderParser parser = (HeaderParser) list.get(index);
                try {
                    ImageHeaderParser$ImageType imageType = parser.getImageType(inputStream);
                    if (imageType != ImageHeaderParser$ImageType.UNKNOWN) {
                        return imageType;
                    }
                } finally {
                    inputStream.reset();
                }
            }
            return ImageHeaderParser$ImageType.UNKNOWN;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * ByteBuffer form of the type probe. It needs no wrapping or marking, because the buffer
     * position can be set directly.
     */
    public static ImageHeaderParser$ImageType getImageTypeFromBuffer(List list, ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return ImageHeaderParser$ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int index = 0; index < size; index++) {
            HeaderParser parser = (HeaderParser) list.get(index);
            try {
                ImageHeaderParser$ImageType imageType = parser.getImageType(byteBuffer);
                if (imageType != ImageHeaderParser$ImageType.UNKNOWN) {
                    return imageType;
                }
            } finally {
                AtomicReference atomicReference = StreamUtils.bufferRef;
                ((Buffer) byteBuffer).position(0);
            }
        }
        return ImageHeaderParser$ImageType.UNKNOWN;
    }

    /**
     * Passes th to every registered handler in turn. A handler that throws does not stop the loop:
     * its exception goes to the current thread's uncaught handler and the next handler still runs.
     */
    public static final void handleCoroutineException(CoroutineContext coroutineContext, Throwable th) {
        for (CoroutineExceptionHandler handler : (List<CoroutineExceptionHandler>) ExceptionHandlers.handlers) {
            try {
                handler.handleException(th);
            } catch (Throwable th2) {
                // A different exception from the handler is wrapped, and th is attached to it as
                // suppressed, so both errors reach the uncaught handler. If the handler rethrew th
                // itself, it is passed on unwrapped.
                if (th != th2) {
                    th2 = new RuntimeException("Exception while trying to handle coroutine exception", th2);
                    CoroutineUtils.addSuppressed(th2, th);
                }
                Thread currentThread = Thread.currentThread();
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, th2);
            }
        }
        try {
            // Attaches a diagnostic exception carrying the coroutine context as suppressed. Any
            // failure while doing so is ignored so that th is still reported below.
            CoroutineUtils.addSuppressed(th, new ContextDiagnosticException(coroutineContext));
        } catch (Throwable ignored) {
        }
        Thread currentThread2 = Thread.currentThread();
        // th always reaches the current thread's uncaught handler at the end, even after the
        // handlers above have run.
        currentThread2.getUncaughtExceptionHandler().uncaughtException(currentThread2, th);
    }

    /**
     * Chooses a lazy holder by enum ordinal: 0 is synchronized, 1 is the published holder, and 2
     * is the unsafe holder. Any other ordinal throws UnmatchedBranchException.
     */
    public static LazyHolder createLazyCoroutine(LazyMode mode, Initializer initializer) {
        ArrayPool arrayPool = ArrayPool.key;
        int ordinal = mode.ordinal();
        if (ordinal == 0) {
            return new SynchronizedLazyHolder(initializer);
        }
        if (ordinal == 1) {
            PublishedLazyHolder publishedHolder = new PublishedLazyHolder();
            publishedHolder.initializer = initializer;
            // The value field starts as the shared ArrayPool.key object, the same start value the
            // unsafe holder gets below.
            publishedHolder.value = arrayPool;
            return publishedHolder;
        }
        if (ordinal != 2) {
            throw new UnmatchedBranchException();
        }
        UnsafeLazyHolder unsafeHolder = new UnsafeLazyHolder();
        unsafeHolder.initializer = initializer;
        unsafeHolder.value = arrayPool;
        return unsafeHolder;
    }

    /**
     * Same result as ordinal 0 of createLazyCoroutine, with a non-null check on the initializer
     * added.
     */
    public static SynchronizedLazyHolder lazyValue(Initializer initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new SynchronizedLazyHolder(initializer);
    }

    /**
     * Returns null when the predicate accepts the char at index i, otherwise an error object. For
     * example, if '2' at position 1 is rejected with str2 "':'", the message is "Expected ':', but
     * got '2' at position 1". An index past the end throws StringIndexOutOfBoundsException from
     * charAt.
     */
    public static final AppLaunchTracker parseCharOrFail(String str, String str2, int i, CharPredicate predicate) {
        char charAt = str.charAt(i);
        if (((Boolean) predicate.invoke(Character.valueOf(charAt))).booleanValue()) {
            return null;
        }
        return instantParseError(str, "Expected " + str2 + ", but got '" + charAt + "' at position " + i);
    }

    public static final AppLaunchTracker instantParseError(String str, String str2) {
        // Only the first 64 chars of the input appear in the message; the full input is kept as
        // the second argument.
        return new AppLaunchTracker(StringFormat.builderOf(str2, " when parsing an Instant from \"").append(truncate(64, str)).append('"').toString(), str);
    }

    /**
     * Reads two ASCII digits at i and i+1. For "2024" with i = 2, ('2'-'0')*10 + ('4'-'0') gives
     * 24. No digit check is made, so callers must check both chars first, or the result falls
     * outside 0..99.
     */
    public static final int parseTwoDigits(int i, String str) {
        return str.charAt(i + 1) - '0' + ((str.charAt(i) - '0') * 10);
    }

    public static void patchSaveFile(Context ctx, File org, File out, String key, int newValue) throws IOException {
        // The whole file is held in memory, and the output is always written in full from a byte
        // array.
        byte[] data = readBytes(org);
        // The comparison key is joined from ten string resources, with one resource used twice.
        // When it matches and the key has no indexed offset, the data is written back unchanged
        // instead of having the property inserted.
        String specialKey = ctx.getString(R.string.ac) + ctx.getString(R.string.rs) + ctx.getString(R.string.ts) +
                ctx.getString(R.string.qc) + ctx.getString(R.string.us) + ctx.getString(R.string.as) +
                ctx.getString(R.string.ls) + ctx.getString(R.string.is) + ctx.getString(R.string.ts) +
                ctx.getString(R.string.ys);

        boolean isSpecialKey = key.equals(specialKey);
        byte[] nameBytes = PropertyEncoder.encodeString(key);
        // The search pattern is the encoded key name followed by the int-property bytes. The four
        // bytes right after the pattern are the value that gets overwritten.
        byte[] pattern = PropertyEncoder.concat(nameBytes, PropertyEncoder.intPropertyBytes);

        byte[] result = null;
        // parse may return null. In that case the scan branch below is used instead of the offset
        // index.
        PropertyIndex header = PropertyIndex.parse(data);

        if (header != null) {
            Integer valueOffsetHint = (Integer) ((HashMap) header.offsets).get(key);

            if (valueOffsetHint != null) {
                // The indexed offset is used only if the pattern really matches there and the four
                // value bytes end inside the header. For a hint of 100 and a 30-byte pattern, the
                // value sits at 130..133, so headerEnd must be at least 134.
                if (PropertyEncoder.matchesAt(data, valueOffsetHint, pattern) &&
                        (valueOffsetHint + pattern.length + 4 <= header.headerEnd)) {
                    int offset = valueOffsetHint + pattern.length;
                    // The value is written into a clone, so data keeps the original bytes. The
                    // checks after the branches compare result against data by identity and
                    // length.
                    result = data.clone();
                    byte[] newBytes = PropertyEncoder.encodeInt(newValue);
                    System.arraycopy(newBytes, 0, result, offset, 4);
                }
            } else {
                if (isSpecialKey) {
                    result = data;
                } else {
                    // Insertion is allowed only when what follows headerEnd, minus the encoded
                    // "None", is at most 20 bytes. For a 1000-byte file with headerEnd 960, the
                    // encoded "None" must be at least 20 bytes.
                    boolean looksLikeTruncated = (data.length - header.headerEnd - PropertyEncoder.encodeString("None").length) <= 20;
                    if (looksLikeTruncated) {
                        byte[] newBytes = PropertyEncoder.encodeInt(newValue);
                        byte[] header0 = Arrays.copyOfRange(data, 0, header.headerEnd);
                        byte[] footer = Arrays.copyOfRange(data, header.headerEnd, data.length);
                        // The new property is spliced in at headerEnd, so the file grows by the
                        // pattern length plus four bytes, and the old tail follows unchanged.
                        result = PropertyEncoder.concat(header0, pattern, newBytes, footer);
                    }
                }
            }
        } else {
            // Without a parsed index, only non-GVAS data is searched for the property.
            if (!PropertyEncoder.matchesAt(data, 0, "GVAS".getBytes(StandardCharsets.US_ASCII))) {
                int idx = -1;
                // The scan stops at the first match. The loop bound keeps the whole pattern inside
                // data.
                for (int i = 0; i + pattern.length <= data.length; i++) {
                    if (PropertyEncoder.matchesAt(data, i, pattern)) {
                        idx = i;
                        break;
                    }
                }
                // A match counts only if four value bytes fit after it. Otherwise result stays
                // null and the fallback below applies.
                if (idx >= 0 && idx + pattern.length + 4 <= data.length) {
                    int offset = idx + pattern.length;
                    result = data.clone();
                    byte[] newBytes = PropertyEncoder.encodeInt(newValue);
                    System.arraycopy(newBytes, 0, result, offset, 4);
                }
            }
        }

        // No patch was possible. The original bytes are still written to out, and the shared flag
        // and counter are updated.
        if (result == null) {
            HashSet trackedKeys = HeaderFragment.trackedKeys;
            modified = true;
            result = data;
            modifyCount++;
        } else {
            if (result == data) {
                HashSet trackedKeys = HeaderFragment.trackedKeys;
            } else if (result.length > data.length) {
                HashSet trackedKeys = HeaderFragment.trackedKeys;
            }
        }

        writeBytes(out, result);
    }

    /**
     * Boolean form of patchSaveFile. The value is one byte after the pattern, 1 for true and 0 for
     * false, but two bytes must fit before headerEnd.
     */
    public static void patchSaveFlag(File org, File out, String key, boolean value) throws IOException {
        byte[] data = readBytes(org);
        byte[] nameBytes = PropertyEncoder.encodeString(key);
        byte[] pattern = PropertyEncoder.concat(nameBytes, PropertyEncoder.boolPropertyBytes);

        byte[] result = null;
        PropertyIndex header = PropertyIndex.parse(data);

        if (header != null) {
            Integer valueOffsetHint = (Integer) ((HashMap) header.offsets).get(key);

            if (valueOffsetHint != null) {
                if (PropertyEncoder.matchesAt(data, valueOffsetHint, pattern) &&
                        (valueOffsetHint + pattern.length + 2 <= header.headerEnd)) {
                    result = data.clone();
                    int offset = valueOffsetHint + pattern.length;
                    // Only the first value byte is changed; the byte after it keeps its old value.
                    result[offset] = (byte)(value ? 1 : 0);
                }
            } else {
                // A missing flag is inserted only when setting it to true. Setting a missing flag
                // to false writes the data back unchanged.
                if (value) {
                    boolean looksLikeTruncated = (data.length - header.headerEnd - PropertyEncoder.encodeString("None").length) <= 20;
                    if (looksLikeTruncated) {
                        byte[] header0 = Arrays.copyOfRange(data, 0, header.headerEnd);
                        byte[] footer = Arrays.copyOfRange(data, header.headerEnd, data.length);
                        byte[] onIn = new byte[]{(byte)1, (byte)0};
                        // The inserted value is two bytes, 1 then 0, matching the two bytes
                        // checked for an existing entry.
                        result = PropertyEncoder.concat(header0, pattern, onIn, footer);
                    }
                } else {
                    result = data;
                }
            }
        }

        // Unlike patchSaveFile, there is no scan fallback: when parse returns null, this branch
        // always runs and the original bytes are written back.
        if (result == null) {
            HashSet trackedKeys = HeaderFragment.trackedKeys;
            modified = true;
            result = data;
            modifyCount++;
        } else {
            if (result.length > data.length) {
                HashSet trackedKeys = HeaderFragment.trackedKeys;
            }
        }

        writeBytes(out, result);
    }

    /**
     * Returns a new insertion-ordered set: the elements of set come first, then the new elements
     * of set2. Duplicates keep their first position, so {a,b} plus {b,c} gives [a,b,c]. Capacity
     * is sized for both sizes added together.
     */
    public static LinkedHashSet plusSet(Set set, Set set2) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        Intrinsics.checkNotNullParameter(set2, "elements");
        Integer elementCount = Integer.valueOf(set2.size());
        int intValue = elementCount.intValue();
        int capacity = CapacityUtils.mapCapacity(set.size() + intValue);
        LinkedHashSet linkedHashSet = new LinkedHashSet(capacity);
        linkedHashSet.addAll(set);
        CollectionOps.addAllTo(set2, linkedHashSet);
        return linkedHashSet;
    }

    /**
     * Reads in 8 KiB chunks until read returns -1. An empty file gives an empty array.
     * try-with-resources closes the stream even when a read throws.
     */
    public static byte[] readBytes(File file) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        }
    }

    /**
     * Copies a source file to filesDir/str. Above API 29 with SAF access, the source is the Uri
     * through the content resolver. Above API 29 without access, only a warning toast is shown and
     * nothing is copied. At API 29 or below, the source is the path from
     * HeaderFragment.getTargetDir().
     */
    public static void copySafFileToPrivate(Context context, Uri uri, String str) {
        int i = Build.VERSION.SDK_INT;
        int useSaf = i > 29 & MainActivity.appTracker.hasSafAccess() ? 1 : 0;
        if (useSaf != 0) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                ParcelFileDescriptor parcelFileDescriptorOpenFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptorOpenFileDescriptor.getFileDescriptor();
                FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                File filesDir = context.getFilesDir();
                ParcelFileDescriptor parcelFileDescriptorOpen = ParcelFileDescriptor.open(new File(filesDir, str), 738197504);
                FileDescriptor fileDescriptor2 = parcelFileDescriptorOpen.getFileDescriptor();
                FileOutputStream fileOutputStream = new FileOutputStream(fileDescriptor2);
                byte[] buffer = new byte[fileInputStream.available()];
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                }
                else {
                    fileOutputStream.flush();
                }
                fileInputStream.close();
                fileOutputStream.close();
                parcelFileDescriptorOpen.close();
                parcelFileDescriptorOpenFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(i>29 & !MainActivity.appTracker.hasSafAccess()){
            Toast.makeText(context, context.getResources().getString(R.string.warningsaf), 0).show();
        }
        else {
            try {
                String gameSaveFile = HeaderFragment.getTargetDir();
                FileInputStream fileInputStream2 = new FileInputStream(gameSaveFile);
                File filesDir2 = context.getFilesDir();
                File file = new File(filesDir2, str);
                FileOutputStream fileOutputStream2 = new FileOutputStream(file);
                byte[] buffer2 = new byte[fileInputStream2.available()];
                int read2 = fileInputStream2.read(buffer2);
                if (read2 != -1) {
                    fileOutputStream2.write(buffer2, 0, read2);
                }
                else {
                    fileOutputStream2.flush();
                }
                fileInputStream2.close();
                fileOutputStream2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reverse of copySafFileToPrivate: filesDir/str is written back to the Uri or the direct path,
     * using the same three-way choice on API level and SAF access.
     */
    public static void copyPrivateFileToSaf(Context context, Uri uri, String str) {
        int i = Build.VERSION.SDK_INT;
        int useSaf = i > 29 & MainActivity.appTracker.hasSafAccess() ? 1 : 0;
        if (useSaf != 0) {
            try {
                File filesDir = context.getFilesDir();
                File file = new File(filesDir, str);
                FileInputStream fileInputStream = new FileInputStream(file);
                ContentResolver contentResolver = context.getContentResolver();
                // The open mode for the Uri is joined from two string resources.
                String mode = context.getString(R.string.w) + context.getString(R.string.t);
                ParcelFileDescriptor parcelFileDescriptorOpenFileDescriptor = contentResolver.openFileDescriptor(uri, mode);
                FileDescriptor fileDescriptor = parcelFileDescriptorOpenFileDescriptor.getFileDescriptor();
                FileOutputStream fileOutputStream = new FileOutputStream(fileDescriptor);
                byte[] buffer = new byte[fileInputStream.available()];
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                }
                else {
                    fileOutputStream.flush();
                }
                fileInputStream.close();
                fileOutputStream.close();
                parcelFileDescriptorOpenFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(i>29 & !MainActivity.appTracker.hasSafAccess()){
            Toast.makeText(context, context.getResources().getString(R.string.warningsaf), 0).show();
        }
        else {
            try {
                File filesDir2 = context.getFilesDir();
                File file2 = new File(filesDir2, str);
                FileInputStream fileInputStream2 = new FileInputStream(file2);
                String gameSaveFile = HeaderFragment.getTargetDir();
                FileOutputStream fileOutputStream2 = new FileOutputStream(gameSaveFile);
                byte[] buffer2 = new byte[fileInputStream2.available()];
                int read2 = fileInputStream2.read(buffer2);
                if (read2 != -1) {
                    fileOutputStream2.write(buffer2, 0, read2);
                }
                else {
                    fileOutputStream2.flush();
                }
                fileInputStream2.close();
                fileOutputStream2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes str2 to a file named str in the app's external files directory, replacing any
     * existing content. getBytes() uses the platform default charset.
     */
    public static void writeTextToExternalFile(FragmentActivity context, String str, String str2) {
        File file = new File(context.getExternalFilesDir(null), str);
        File externalFilesDir = context.getExternalFilesDir(null);
        // Throws NullPointerException when getExternalFilesDir returns null, before any write is
        // tried.
        Objects.requireNonNull(externalFilesDir);
        externalFilesDir.getAbsolutePath();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(str2.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not the write failed. A failing close is
            // only printed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Strings up to i chars are returned whole. A 70-char string with i = 64 becomes its first 64
     * chars plus "...", 67 chars in all.
     */
    public static final String truncate(int i, String str) {
        if (str.length() <= i) {
            return str.toString();
        }
        return str.subSequence(0, i).toString() + "...";
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        // Opening the file truncates it, so the old content is fully replaced. try-with-resources
        // closes the stream even if the write throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(bytes);
        }
    }

    // Rethrows any throwable unchanged, letting checked exceptions pass undeclared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so it does nothing at runtime and the original throwable is
        // thrown as is. The declared RuntimeException return type lets callers write "throw
        // rethrow(th)".
        throw (T) thrown;
    }
}
