/*
 * Contract for a bitmap pool: hand bitmaps in, request them by size and config, and release
 * memory.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapStore {
    void putBitmap(Bitmap bitmap);

    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config);

    void clearMemory();

    void trimMemory(int level);
}
