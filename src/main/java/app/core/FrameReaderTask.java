/*
 * Drives a connection's read loop: it reads frames until the reader reports the end, then closes
 * the connection with codes that depend on how the loop stopped. The reader is closed on every
 * path.
 */
package app.core;

import java.io.IOException;

public final class FrameReaderTask implements ActionRunnable3 {
    public final Http2Connection connection;
    public final Http2Reader reader;

    public FrameReaderTask(Http2Connection connection, Http2Reader reader) {
        this.connection = connection;
        this.reader = reader;
    }

    @Override
    public final Object invoke() {
        Http2Connection connection = this.connection;
        Http2Reader reader = this.reader;
        try {
            // The first call passes true, and a false result throws. The IOException catch below
            // handles that throw, so a missing preface yields closeConnection(2, 2, e).
            if (!reader.readFrame(true, this)) {
                throw new IOException("Required SETTINGS preface not received");
            }
            // The loop body is empty because readFrame does the work, and this task is passed to
            // every call.
            while (reader.readFrame(false, this)) {
            }
        } catch (IOException e) {
            connection.closeConnection(2, 2, e);
            CloseUtils.close(reader);
            return UnitValue.instance;
        } catch (Throwable th) {
            // Unexpected throwables close the connection with codes 3, 3 and are then rethrown.
            connection.closeConnection(3, 3, null);
            CloseUtils.close(reader);
            throw th;
        }
        connection.closeConnection(1, 9, null);
        CloseUtils.close(reader);
        return UnitValue.instance;
    }
}
