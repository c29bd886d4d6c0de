/*
 * IO failure for a resource load whose toString adds the mime type and URL. Both fields are set
 * after construction and print as null when unset.
 */
package app.core;

import java.io.IOException;

public final class ResourceLoadException extends IOException {
    public String mimeType;
    public String url;

    @Override
    public final String toString() {
        return super.toString() + ". Mimetype=" + this.mimeType + ", URL=" + this.url;
    }

    public ResourceLoadException(String message) {
        super(message);
    }
}
