/*
 * Sink wrapper whose close takes effect at most once per CacheRequest. The done flag is checked
 * and set under the cache lock; only the first caller then closes the wrapped sink and commits the
 * editor.
 */
package app.core;

public final class GuardedSink extends SinkWrapper {
    public final CacheRequest request;

    public GuardedSink(CacheRequest owner, Sink sink) {
        super(sink);
        this.request = owner;
    }

    @Override
    public final void close() {
        synchronized ((ResponseCache) this.request.cache) {
            CacheRequest owner = this.request;
            if (owner.done) {
                return;
            }
            owner.done = true;
            ((ResponseCache) owner.cache).getClass();
        }
        super.close();
        ((CacheEditor) this.request.editor).commit();
    }
}
