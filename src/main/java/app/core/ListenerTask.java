/*
 * A Task with two modes fixed by its constructor: kind 0 hands a Listener's value, as a
 * HeaderList, to the connection handle's listener through onHeaders, and kind 1 hands an
 * Http2Stream to onStream. The connection's handle supplies both the listener and the name used in
 * logging.
 */
package app.core;

import java.io.IOException;

public final class ListenerTask extends Task {
    public final int kind;
    public final Http2Connection connection;
    public final Object payload;

    public ListenerTask(String name, Http2Connection connection, Listener holder) {
        super(name, true);
        this.kind = 0;
        this.connection = connection;
        this.payload = holder;
    }

    public ListenerTask(String name, Http2Stream stream, Http2Connection connection) {
        super(name, true);
        this.kind = 1;
        this.payload = stream;
        this.connection = connection;
    }

    @Override
    public final long runOnce() {
        // The holder's value is cast to HeaderList, so a value of another type throws
        // ClassCastException.
        if (kind == 0) {
            ConnectionHandle handle = connection.handle;
            handle.listener.onHeaders(handle, (HeaderList) ((Listener) payload).value);
        } else {
            try {
                connection.handle.listener.onStream((Http2Stream) payload);
            } catch (IOException e) {
                // An IOException from the listener is logged at level 4, then the stream is closed
                // with code 2 and that exception; an IOException from the close is swallowed.
                Platform.log("Http2Connection.Listener failure for " + connection.handle.name, 4, e);
                try {
                    ((Http2Stream) payload).close(2, e);
                } catch (IOException ignored) {
                }
            }
        }
        // Returns -1L whichever mode ran, including after a failure.
        return -1L;
    }
}
