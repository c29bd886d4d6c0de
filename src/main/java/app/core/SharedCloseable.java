/*
 * Closeable wrapper around a shared resource that lowers the owner's open-source count once per
 * instance, holding a lock on the owner's store while it does so.
 */
package app.core;

public final class SharedCloseable extends ForwardingCloseable {
    public boolean closed;
    public final SharedResource owner;

    public SharedCloseable(SharedResource sharedResource, ResourceSource resourceSource) {
        super(resourceSource);
        this.owner = sharedResource;
    }

    @Override
    public final void close() {
        super.close();
        // The closed flag stops a second close from counting down again, while the wrapped close
        // still runs every time. Example: with two open sources and pendingRemoval set, the first
        // close leaves 1, and the second reaches 0 and removes the resource.
        if (!this.closed) {
            this.closed = true;
            SharedResource sharedResource = this.owner;
            synchronized (sharedResource.store) {
                SharedResource resource = this.owner;
                int remaining = resource.openSources - 1;
                resource.openSources = remaining;
                // The last open source removes a resource already marked for removal
                if (remaining == 0 && resource.pendingRemoval) {
                    resource.store.remove(resource);
                }
            }
        }
    }
}
