/*
 * Builds a new ResultData on every create call, from the seven request fields read from source at
 * that moment.
 */
package app.core;

public final class ResultFactory implements Factory {
    public final RequestParams source;

    public ResultFactory(RequestParams source) {
        this.source = source;
    }

    @Override
    public final Object create() {
        return new ResultData(source.url, source.headers, source.body, source.timeout, source.method, source.tag, source.flags);
    }
}
