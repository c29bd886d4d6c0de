/*
 * Sizes a bitmap pool and a memory cache from the device memory class and the screen size. The
 * budget is 40% of the memory class in bytes (33% on low-RAM devices), and totalMemorySize
 * reserves 4 MiB (2 MiB on low-RAM devices) of it. The desired pool is two full screens at 4 bytes
 * per pixel, and the cache is multiplier screens. If both fit in what remains they are used as
 * computed; otherwise that remainder is shared in the 2 : multiplier ratio.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

public final class MemorySizeCalculator {
    public final int bitmapPoolSize;
    public final int memoryCacheSize;
    public final int totalMemorySize;

    public MemorySizeCalculator(MemoryCalculatorBuilder builder) {
        Context context = builder.context;
        float multiplier = builder.multiplier;
        ActivityManager activityManager = builder.activityManager;
        this.totalMemorySize = activityManager.isLowRamDevice() ? 2097152 : 4194304;
        // getMemoryClass is in megabytes, hence × 1048576. Example: class 64 on a low-RAM device
        // gives round(67108864 × 0.33) = 22145925.
        int maxSize = Math.round(activityManager.getMemoryClass() * 1048576 * (activityManager.isLowRamDevice() ? 0.33F : 0.4F));
        DisplayMetrics metrics = (DisplayMetrics) builder.displayInfo.metrics;
        float screenBytes = metrics.widthPixels * metrics.heightPixels * 4;
        int cacheSize = Math.round(screenBytes * multiplier);
        int poolSize = Math.round(screenBytes * 2.0F);
        int available = maxSize - this.totalMemorySize;
        if (poolSize + cacheSize <= available) {
            this.bitmapPoolSize = poolSize;
            this.memoryCacheSize = cacheSize;
        } else {
            // split the available memory in proportion to the multiplier
            float part = available / (multiplier + 2.0F);
            this.bitmapPoolSize = Math.round(2.0F * part);
            this.memoryCacheSize = Math.round(part * multiplier);
        }

        if (Log.isLoggable("MemorySizeCalculator", 3)) {
            Formatter.formatFileSize(context, this.bitmapPoolSize);
            Formatter.formatFileSize(context, this.memoryCacheSize);
            Formatter.formatFileSize(context, this.totalMemorySize);
            Formatter.formatFileSize(context, maxSize);
            activityManager.getMemoryClass();
            activityManager.isLowRamDevice();
        }

    }
}
