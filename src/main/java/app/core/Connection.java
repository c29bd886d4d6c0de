/*
 * Holds the state of one connection: socket, buffered source and sink, host and listener, all
 * mutable and filled in after construction, plus a fixed task runner.
 */
package app.core;

import java.net.Socket;

import kotlin.jvm.internal.Intrinsics;

public final class Connection {
    public ConnectionListener listener;
    public String host;
    public BufferedSink sink;
    public BufferedSource source;
    public Socket socket;
    public final TaskRunner taskRunner;

    public Connection(TaskRunner taskRunner) {
        Intrinsics.checkNotNullParameter(taskRunner, "taskRunner");
        this.taskRunner = taskRunner;
        // The listener starts as ConnectionListener.NONE rather than null.
        this.listener = ConnectionListener.NONE;
    }
}
