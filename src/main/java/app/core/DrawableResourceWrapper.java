/*
 * Wraps a Drawable as a cached resource with two behaviours chosen by kind: 0 treats it as an
 * AnimatedDrawable backed by a GIF decoder, any other kind as a plain drawable. getSize reports
 * its byte cost, get hands out a copy, and initialize readies its bitmap for drawing. Only kind 0
 * does anything in recycle, where it returns the decoder's buffers and frames to their pools. The
 * kind must match the drawable's real class, because the kind 0 branches cast without checking.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableResourceWrapper implements Resource, Initializable {
    public final int kind;
    public final Drawable drawable;

    public DrawableResourceWrapper(Drawable drawable, int kind) {
        this.kind = kind;
        ConsensusSentinels.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    private void noOp() {
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:
                DrawableState drawableState = ((AnimatedDrawable) this.drawable).state.drawableState;
                // Example: a rawData limit of 1000, 400 pixel bytes, 100 scratch ints and a
                // frameSize of 2000 give 1000 + 400 + 400 + 2000 = 3800.
                GifDecoderState gifDecoderState = drawableState.decoder;
                // Decoder buffers (int pixels count four bytes) plus the frame size
                return gifDecoderState.rawData.limit() + gifDecoderState.pixels.length + (gifDecoderState.scratch.length * 4) + drawableState.frameSize;
            default:
                Drawable source = this.drawable;
                // Counts four bytes per pixel from the intrinsic size and never returns less than
                // 1. A 100×50 drawable gives 20000; one reporting width -1 and height 50 gives
                // -200, which is clamped to 1.
                return Math.max(1, source.getIntrinsicHeight() * (source.getIntrinsicWidth() * 4));
        }
    }

    @Override
    public final Class getResourceClass() {
        switch (kind) {
            case 0:
                return AnimatedDrawable.class;
            default:
                // Uses the runtime class of the wrapped drawable, so a subclass is reported as
                // itself.
                return this.drawable.getClass();
        }
    }

    /**
     * Bitmap.prepareToDraw lets the bitmap build its drawing caches ahead of time. Drawables of
     * any other type are left alone.
     */
    public final void prepareDrawable() {
        Drawable source = this.drawable;
        if (source instanceof BitmapDrawable) {
            ((BitmapDrawable) source).getBitmap().prepareToDraw();
        } else if (source instanceof AnimatedDrawable) {
            ((AnimatedDrawable) source).state.drawableState.firstFrame.prepareToDraw();
        }
    }

    @Override
    public final Object get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // A constant state lets each caller get its own drawable that shares the underlying data,
        // so bounds or alpha set by one user do not reach another. A drawable without a constant
        // state is handed out as the same instance.
        return constantState == null ? this.drawable : constantState.newDrawable();
    }

    @Override
    public void initialize() {
        switch (kind) {
            case 0:
                ((AnimatedDrawable) this.drawable).state.drawableState.firstFrame.prepareToDraw();
                return;
            default:
                prepareDrawable();
                return;
        }
    }

    @Override
    public final void recycle() {
        switch (kind) {
            case 0:
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) this.drawable;
                // Stops the animation and marks the drawable recycled before its backing state is
                // torn down.
                animatedDrawable.stop();
                animatedDrawable.isRecycled = true;
                DrawableState drawableState = animatedDrawable.state.drawableState;
                // Drops the registered callbacks so none of them is notified after this point.
                drawableState.callbacks.clear();
                Bitmap bitmap = drawableState.firstFrame;
                if (bitmap != null) {
                    // The first frame goes back to the bitmap pool for reuse and the field is
                    // nulled, so the same bitmap cannot be returned twice.
                    drawableState.bitmapPool.put(bitmap);
                    drawableState.firstFrame = null;
                }
                drawableState.running = false;
                ImageHolder imageHolder = drawableState.current;
                // The current, next and pending frame holders are each released through the same
                // cache and then nulled; any of them may already be absent.
                ResourceCache resourceCache = drawableState.requests;
                if (imageHolder != null) {
                    resourceCache.clear(imageHolder);
                    drawableState.current = null;
                }
                ImageHolder nextHolder = drawableState.next;
                if (nextHolder != null) {
                    resourceCache.clear(nextHolder);
                    drawableState.next = null;
                }
                ImageHolder pendingHolder = drawableState.pending;
                if (pendingHolder != null) {
                    resourceCache.clear(pendingHolder);
                    drawableState.pending = null;
                }
                GifDecoderState gifDecoderState = drawableState.decoder;
                gifDecoderState.header = null;
                byte[] pixels = gifDecoderState.pixels;
                ArrayPoolRef arrayPoolRef = gifDecoderState.provider;
                // Decoder arrays go back to the array pool only when both the array and the pool
                // exist; otherwise they are simply dropped.
                if (pixels != null) {
                    ByteArrayPool pixelPool = (ByteArrayPool) arrayPoolRef.arrayPool;
                    if (pixelPool != null) {
                        pixelPool.release(pixels);
                    }
                }
                int[] scratch = gifDecoderState.scratch;
                if (scratch != null) {
                    ByteArrayPool scratchPool = (ByteArrayPool) arrayPoolRef.arrayPool;
                    if (scratchPool != null) {
                        scratchPool.release(scratch);
                    }
                }
                Bitmap previousImage = gifDecoderState.previousImage;
                // The previous image is returned to the bitmap pool when present, and the field is
                // cleared either way.
                if (previousImage != null) {
                    ((BitmapPool) arrayPoolRef.bitmapPool).put(previousImage);
                }
                gifDecoderState.previousImage = null;
                gifDecoderState.rawData = null;
                gifDecoderState.firstFrameTransparent = null;
                byte[] block = gifDecoderState.block;
                if (block != null) {
                    ByteArrayPool blockPool = (ByteArrayPool) arrayPoolRef.arrayPool;
                    if (blockPool != null) {
                        blockPool.release(block);
                    }
                }
                // Marks the state cleared once its buffers and frames have been handed back.
                drawableState.cleared = true;
                return;
            default:
                // A plain drawable holds nothing pooled here, so recycling it does nothing.
                return;
        }
    }
}
