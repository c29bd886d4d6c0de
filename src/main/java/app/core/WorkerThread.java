/*
 * Thread with two behaviours chosen by constructor. The name-only constructor makes a worker that
 * keeps taking PooledNode objects and processing them until it meets the sentinel. The Runnable
 * constructor runs that runnable at lowered priority.
 */
package app.core;

public final class WorkerThread extends Thread {
    // 0: drains pooled nodes, 1: runs the given runnable at lowered priority
    public final int mode;

    public WorkerThread(Runnable runnable) {
        super(runnable);
        this.mode = 1;
    }

    public WorkerThread(String str) {
        super(str);
        this.mode = 0;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                while (true) {
                    // An interrupt is swallowed and the outer loop starts again, so only the
                    // sentinel ends this worker.
                    try {
                        while (true) {
                            PooledNode obtainPooledObject;
                            synchronized (PooledNode.class) {
                                obtainPooledObject = CoroutineScopeUtils.obtainPooledObject();
                                if (obtainPooledObject == PooledNode.sentinel) {
                                    // Taking a node and seeing the sentinel happen under the
                                    // PooledNode class lock; the sentinel is cleared before the
                                    // thread exits, and real nodes are processed outside the lock.
                                    PooledNode.sentinel = null;
                                    return;
                                }
                            }
                            if (obtainPooledObject != null) {
                                obtainPooledObject.process();
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
            default:
                // On this platform a larger number means lower priority, so 9 runs below the
                // default of 0.
                android.os.Process.setThreadPriority(9);
                super.run();
                return;
        }
    }
}
