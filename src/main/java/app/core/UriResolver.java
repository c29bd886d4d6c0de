/*
 * Declares a single lookup from a Uri to a UriDataSource.
 */
package app.core;

import android.net.Uri;

public interface UriResolver {
    UriDataSource resolve(Uri uri);
}
