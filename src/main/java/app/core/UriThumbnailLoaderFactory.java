/*
 * Builds Uri loaders for MediaStore content in one of three modes fixed at construction. matches
 * selects which Uris a mode handles: mode 0 takes any MediaStore Uri, mode 1 takes those without a
 * "video" path segment, and other modes take those with one. buildLoadData keys each load by
 * UriKey. It uses a UriFetcher in mode 0, and otherwise a MediaThumbnailFetcher with
 * ContentResolverWrapper variant 0 (mode 1) or 1 (other modes). It returns null when the requested
 * size or options do not fit a thumbnail.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public final class UriThumbnailLoaderFactory implements UriLoaderFactory {
    public final int mode;
    public final Context context;

    /**
     * Modes 1 and 2 keep the application context rather than the given one; other modes keep the
     * given context unchanged.
     */
    public UriThumbnailLoaderFactory(Context context, int i) {
        this.mode = i;
        switch (i) {
            case 1:
                this.context = context.getApplicationContext();
                return;
            case 2:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context;
                return;
        }
    }

    @Override
    public final LoadDataHolder buildLoadData(Object obj, int i, int i2, DecodeOptions2 decodeOptions2) {
        switch (this.mode) {
            case 0:
                Uri uri = (Uri) obj;
                UriKey uriKey = new UriKey(uri);
                Object obj2 = UriFetcher.SHARED;
                return new LoadDataHolder(uriKey, new UriFetcher(0, this.context, uri));
            case 1:
                Uri uri2 = (Uri) obj;
                // Integer.MIN_VALUE marks an unknown dimension. A thumbnail is built only when
                // both sizes are known and fit within 512 by 384; for example, 400x300 proceeds
                // and 600x300 returns null.
                if (i == Integer.MIN_VALUE || i2 == Integer.MIN_VALUE || i > 512 || i2 > 384) {
                    return null;
                }
                UriKey uriKey2 = new UriKey(uri2);
                Object obj3 = ContentResolverWrapper.SHARED;
                ContentResolver contentResolver = this.context.getContentResolver();
                return new LoadDataHolder(uriKey2, MediaThumbnailFetcher.create(this.context, uri2, new ContentResolverWrapper(contentResolver, 0)));
            default:
                Uri uri3 = (Uri) obj;
                // This mode also requires the TARGET_FRAME option to be present and exactly -1; a
                // missing option or any other frame returns null, as does an unknown width.
                if (i != Integer.MIN_VALUE) {
                    if (i2 == Integer.MIN_VALUE || i > 512 || i2 > 384) {
                        return null;
                    }
                    Long l = (Long) decodeOptions2.get(OptionKeys.TARGET_FRAME);
                    if (l == null || l.longValue() != -1) {
                        return null;
                    }
                    UriKey uriKey3 = new UriKey(uri3);
                    Object obj4 = ContentResolverWrapper.SHARED;
                    ContentResolver contentResolver2 = this.context.getContentResolver();
                    return new LoadDataHolder(uriKey3, MediaThumbnailFetcher.create(this.context, uri3, new ContentResolverWrapper(contentResolver2, 1)));
                }
                return null;
        }
    }

    @Override
    public final boolean matches(Object obj) {
        int i = this.mode;
        Uri uri = (Uri) obj;
        switch (i) {
            case 0:
                return FragmentGuard.isMediaStoreUri(uri);
            case 1:
                // Mode 1 and the default mode split MediaStore Uris by whether a "video" path
                // segment is present.
                return FragmentGuard.isMediaStoreUri(uri) && !uri.getPathSegments().contains("video");
            default:
                return FragmentGuard.isMediaStoreUri(uri) && uri.getPathSegments().contains("video");
        }
    }
}
