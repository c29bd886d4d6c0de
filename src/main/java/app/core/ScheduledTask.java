/*
 * Task whose runTask behaviour is chosen by kind. Kind 0 flushes and possibly compacts an
 * Http2Stream, 1 sends a ping on an Http2Connection, 2 evicts idle connections from a
 * ConnectionPool, and any other kind invokes an ActionRunnable3. Every kind except 2 returns -1.
 * The pool case returns 0 or a delay in nanoseconds derived from the pool's keep-alive duration.
 * The target is stored untyped and cast per kind, so it must match the kind given to the
 * constructor.
 */
package app.core;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ScheduledTask extends Task {
    public final Object target;
    public final int kind;

    public ScheduledTask(Object target, String name, int kind) {
        super(name, true);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Shortcut for the ping kind: kind is fixed at 1 and the target is the connection.
     */
    public ScheduledTask(String name, Http2Connection connection) {
        super(name, true);
        kind = 1;
        target = connection;
    }

    @Override
    public final long runTask() {
        switch (this.kind) {
            case 0: {
                // The stream's lock is held for the whole flush and compaction, and nothing
                // happens once the stream is inactive or closed.
                synchronized ((Http2Stream) this.target) {
                    Http2Stream stream = (Http2Stream) this.target;
                    if (stream.active && !stream.closed) {
                        try {
                            // flush() declares no checked exception; this keeps the IOException catch legal.
                            if (false) {
                                throw (IOException) null;
                            }
                            // A flush failure only sets failed. Compaction is still attempted
                            // afterwards.
                            stream.flush();
                        } catch (IOException e) {
                            ((Http2Stream) this.target).failed = true;
                        }
                        try {
                            // When compaction is due, the pending count is reset to 0 after
                            // compact completes. An IOException there marks the stream terminated
                            // and records a wrapped NullSink as its failure.
                            if (((Http2Stream) this.target).shouldCompact()) {
                                ((Http2Stream) this.target).compact();
                                ((Http2Stream) this.target).pendingCount = 0;
                            }
                        } catch (IOException e) {
                            Http2Stream stream2 = (Http2Stream) this.target;
                            stream2.terminated = true;
                            stream2.failure = FlowUtils.wrap(new NullSink());
                        }

                    }
                }

                return -1L;
            }
            case 1: {
                Http2Connection connection = (Http2Connection) this.target;
                try {
                    // A write failure on the ping closes the whole connection with the exception
                    // attached.
                    connection.writer.ping(false, 2, 0);
                } catch (IOException e) {
                    connection.closeWithError(2, 2, e);
                }
                return -1L;
            }
            case 2: {
                final Object obj = this.target;
                ConnectionPool pool = (ConnectionPool) obj;
                final long now = System.nanoTime();
                int idleConnectionCount = 0;
                int inUseConnectionCount = 0;
                // Starts at Long.MIN_VALUE so the first idle connection always becomes the longest
                // idle one.
                long idleDurationNs = Long.MIN_VALUE;
                RealConnection longestIdleConnection = null;

                // Each connection is inspected under its own lock. One that still has allocations
                // after pruning counts as in use. Otherwise it is idle, and the connection idle
                // the longest is remembered.
                for (RealConnection connection : (ConcurrentLinkedQueue<RealConnection>) pool.connections) {
                    synchronized (connection) {
                        if (pool.pruneAndGetAllocationCount(connection, now) > 0) {
                            inUseConnectionCount++;
                        } else {
                            idleConnectionCount++;
                            long nowNs = now - connection.idleAtNanos;
                            if (nowNs > idleDurationNs) {
                                idleDurationNs = nowNs;
                                longestIdleConnection = connection;
                            }
                        }
                    }
                }

                long maxIdleNs = pool.keepAliveDurationNs;
                // Eviction happens when the longest idle time reaches the keep-alive duration or
                // more than five connections are idle.
                if (idleDurationNs >= maxIdleNs || idleConnectionCount > 5) {
                    synchronized (longestIdleConnection) {
                        // Re-checked under the lock. If the connection gained an allocation, or
                        // its idle timestamp changed since the scan, nothing is evicted and 0 is
                        // returned.
                        if (!longestIdleConnection.allocations.isEmpty() || longestIdleConnection.idleAtNanos + idleDurationNs != now) {
                            return 0L;
                        }

                        // The connection is marked before removal so no new exchange is placed on
                        // it. Its socket is closed after the lock is released.
                        longestIdleConnection.noNewExchanges = true;
                        pool.connections.remove(longestIdleConnection);
                    }

                    Socket socket = longestIdleConnection.socket;
                    CloseUtils.closeQuietly(socket);

                    if (pool.connections.isEmpty()) {
                        pool.cleanupQueue.start();
                    }
                    return 0L;
                }

                if (idleConnectionCount > 0) {
                    // Otherwise the result is the time until the longest idle connection expires.
                    // A keep-alive of 300 s and a longest idle time of 120 s give 180 s, in
                    // nanoseconds.
                    return maxIdleNs - idleDurationNs;
                }

                // With only busy connections, the result is a full keep-alive. With no connections
                // at all, it is -1.
                return inUseConnectionCount > 0 ? maxIdleNs : -1L;
            }
            default: {
                ActionRunnable3 runnable = (ActionRunnable3) this.target;
                runnable.invoke();
                return -1L;
            }
        }
    }
}
