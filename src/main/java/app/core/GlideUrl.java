/*
 * Cache key for a URL, built from either a URL object or a non-empty string and always paired with
 * the empty header set. getCacheKey uses the string when one was given, else the URL's text.
 * Equality, hash, toString and the disk-cache digest all derive from that key, so an instance
 * built from a URL equals one built from its identical string form. toURL percent-encodes the key
 * once and caches the parsed URL.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public final class GlideUrl implements Key {
    /**
     * Filled from the key on first use and reused for every later digest update.
     */
    public volatile byte[] cachedBytes;
    /**
     * Zero means not yet computed, so a combined hash that happens to be zero is recomputed on
     * each call.
     */
    public int cachedHash;
    public final URL url;
    public final String urlString;
    public final Headers headers;
    /**
     * Both fill on the first toURL call; stringUrl holds the encoded text and cachedUrl the parsed
     * result.
     */
    public URL cachedUrl = null;
    public String stringUrl = null;

    public GlideUrl(URL url) {
        Headers headers = Headers.EMPTY;
        Preconditions.checkNotNull(url, "Argument must not be null");
        this.url = url;
        this.urlString = null;
        Preconditions.checkNotNull(headers, "Argument must not be null");
        this.headers = headers;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        if (this.cachedBytes == null) {
            this.cachedBytes = getCacheKey().getBytes(Key.CHARSET);
        }
        messageDigest.update(this.cachedBytes);
    }

    public final String getCacheKey() {
        String str = this.urlString;
        if (str != null) {
            return str;
        }
        URL url = this.url;
        Preconditions.checkNotNull(url, "Argument must not be null");
        return url.toString();
    }

    public final URL toURL() throws MalformedURLException {
        if (this.cachedUrl == null) {
            if (TextUtils.isEmpty(this.stringUrl)) {
                String str = this.urlString;
                if (TextUtils.isEmpty(str)) {
                    URL url = this.url;
                    Preconditions.checkNotNull(url, "Argument must not be null");
                    str = url.toString();
                }
                // Percent-encode everything except the listed URL characters.
                this.stringUrl = Uri.encode(str, "@#&=*+-_.,:!?()/~'%;$");
            }
            // Throws MalformedURLException if the encoded text does not parse. stringUrl stays
            // set, so a later call skips encoding and retries only the parse.
            this.cachedUrl = new URL(this.stringUrl);
        }
        return this.cachedUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof GlideUrl)) {
            return false;
        }
        GlideUrl glideUrl = (GlideUrl) obj;
        // Both the key text and the headers must match; hashCode combines the same two parts, so
        // it agrees with this test.
        return getCacheKey().equals(glideUrl.getCacheKey()) && this.headers.equals(glideUrl.headers);
    }

    @Override
    public final int hashCode() {
        if (this.cachedHash == 0) {
            int iHashCode = getCacheKey().hashCode();
            this.cachedHash = iHashCode;
            // Standard 31-multiplier combination: the key hash times 31 plus the headers hash.
            this.cachedHash = this.headers.hashCode() + (iHashCode * 31);
        }
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return getCacheKey();
    }

    public GlideUrl(String str) {
        Headers headers = Headers.EMPTY;
        this.url = null;
        // Rejects both null and "" before anything is stored.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.urlString = str;
        Preconditions.checkNotNull(headers, "Argument must not be null");
        this.headers = headers;
    }
}
