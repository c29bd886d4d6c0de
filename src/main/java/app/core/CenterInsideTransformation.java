/*
 * Bitmap transformation that scales an image down with fitCenter only when it exceeds the target
 * size and returns smaller images untouched. All instances are equal and share one hash code and
 * one digest entry, so they are interchangeable as cache keys.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.security.MessageDigest;

public final class CenterInsideTransformation extends BitmapTransformation {
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(CharsetUtils.UTF_8);

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof CenterInsideTransformation;
    }

    @Override
    public final int hashCode() {
        return -670243078;
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        // The digest is built from a fixed string; changing it changes every key derived from this
        // transformation.
        messageDigest.update(ID_BYTES);
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        Paint paint = BitmapTransformUtil.DEFAULT_PAINT;
        // Only scale down; bitmaps that already fit are returned as is
        if (bitmap.getWidth() > outWidth || bitmap.getHeight() > outHeight) {
            // Example: an 800×200 bitmap with a 400×400 target lands here because its width
            // exceeds the target; a 300×200 bitmap is returned unchanged.
            return BitmapTransformUtil.fitCenter(bitmapPool, bitmap, outWidth, outHeight);
        }
        return bitmap;
    }
}
