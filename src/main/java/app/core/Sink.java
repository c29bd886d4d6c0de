/*
 * Destination for bytes written from a DataBuffer, with flush, close and a timeout.
 */
package app.core;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    void close();

    void flush();

    IoTimeout timeout();

    void write(DataBuffer source, long byteCount);
}
