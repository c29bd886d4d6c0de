/*
 * Drives a full request and a thumb request as one unit, with all state changes guarded by a
 * shared lock. Each child's progress is an int state: begin starts only the full request, and
 * failure of the full request marks it 5 and begins the thumb; failure of the thumb marks it 5 and
 * reports upward. An optional parent TreeNode is consulted first by contains, insert and remove
 * and is told of onRequestSuccess and onRequestFailed events.
 */
package app.core;

public final class RequestCoordinator implements TreeNode, Request {
    /**
     * Neither child field is set by the constructor, yet every method dereferences them, so both
     * must be assigned before first use.
     */
    public volatile Request fullRequest;
    // State codes: 1 running, 2 paused, 3 cleared, 4 succeeded, 5 failed
    public int fullState;
    /**
     * A null parent makes this coordinator the root and lets contains, insert and remove skip the
     * parent check.
     */
    public final TreeNode parent;
    /**
     * The lock is supplied from outside, so every node given the same object is serialized with
     * this coordinator.
     */
    public final Object requestLock;
    public volatile Request thumbRequest;
    public int thumbState;

    @Override
    public final boolean isEmpty() {
        synchronized (this.requestLock) {
            // Empty only when both children are empty; one non-empty child makes the result false.
            if (!this.fullRequest.isEmpty() || !this.thumbRequest.isEmpty()) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final boolean isCleared() {
        boolean z;
        synchronized (this.requestLock) {
            // Cleared means both states equal 3, the value set by the constructor and by
            // clear.
            z = this.fullState == 3 && this.thumbState == 3;
        }
        return z;
    }

    @Override
    public final boolean isEquivalentTo(Request request) {
        if (request instanceof RequestCoordinator) {
            Request request2 = this.fullRequest;
            RequestCoordinator requestCoordinator = (RequestCoordinator) request;
            // Both pairs must match, full against full and thumb against thumb.
            return request2.isEquivalentTo(requestCoordinator.fullRequest) && this.thumbRequest.isEquivalentTo(requestCoordinator.thumbRequest);
        }
        return false;
    }

    @Override
    public final void clear() {
        synchronized (this.requestLock) {
            // The full request is cleared every time, but the thumb only when it is not already in
            // state 3, so it gets no repeated clear call.
            this.fullState = 3;
            this.fullRequest.clear();
            if (this.thumbState != 3) {
                this.thumbState = 3;
                this.thumbRequest.clear();
            }
        }
    }

    @Override
    public final void restore() {
        synchronized (this.requestLock) {
            // Only a child in state 1 moves to state 2 and has restore called; children in any
            // other state are left as they are.
            if (this.fullState == 1) {
                this.fullState = 2;
                this.fullRequest.restore();
            }
            if (this.thumbState == 1) {
                this.thumbState = 2;
                this.thumbRequest.restore();
            }
        }
    }

    @Override
    public final void onRequestSuccess(Request request) {
        synchronized (this.requestLock) {
            // The reported child is marked state 4, full checked first; an unrecognized request
            // changes no state, but the parent is still notified, with this coordinator in place
            // of the child.
            if (request.equals(this.fullRequest)) {
                this.fullState = 4;
            } else if (request.equals(this.thumbRequest)) {
                this.thumbState = 4;
            }
            TreeNode treeNode = this.parent;
            if (treeNode != null) {
                treeNode.onRequestSuccess(this);
            }
        }
    }

    @Override
    public final void begin() {
        synchronized (this.requestLock) {
            // Calling begin again while full is already in state 1 does not call its begin a
            // second time.
            if (this.fullState != 1) {
                this.fullState = 1;
                this.fullRequest.begin();
            }
        }
    }

    @Override
    public final boolean contains(Request request) {
        synchronized (this.requestLock) {
            TreeNode treeNode = this.parent;
            // The answer comes only from the parent: true when there is none, otherwise whatever
            // parent.contains(this) returns.
            return treeNode == null || treeNode.contains(this);
        }
    }

    @Override
    public final TreeNode getRoot() {
        TreeNode root;
        synchronized (this.requestLock) {
            TreeNode treeNode = this.parent;
            // Recurses up the parent chain, so the topmost node is returned; with no parent this
            // coordinator is the root.
            root = treeNode != null ? treeNode.getRoot() : this;
        }
        return root;
    }

    @Override
    public final boolean remove(Request request) {
        boolean z = false;
        synchronized (this.requestLock) {
            TreeNode treeNode = this.parent;
            if (treeNode == null || treeNode.remove(this)) {
                boolean matches;
                // Until full reaches state 5 only the full request matches; afterwards only the
                // thumb does, and only in state 4 or 5. Example: full 5, thumb 1 gives false.
                if (this.fullState != 5) {
                    matches = request.equals(this.fullRequest);
                } else if (request.equals(this.thumbRequest)) {
                    int i = this.thumbState;
                    matches = i == 4 || i == 5;
                } else {
                    matches = false;
                }
                if (matches) {
                    z = true;
                }
            }
        }
        return z;
    }

    @Override
    public final boolean isResourceSet() {
        boolean z;
        synchronized (this.requestLock) {
            // True when either child is in state 4, the state that onRequestSuccess sets.
            z = this.fullState == 4 || this.thumbState == 4;
        }
        return z;
    }

    @Override
    public final boolean isRunning() {
        boolean z;
        synchronized (this.requestLock) {
            z = this.fullState == 1 || this.thumbState == 1;
        }
        return z;
    }

    @Override
    public final boolean insert(Request request) {
        synchronized (this.requestLock) {
            TreeNode treeNode = this.parent;
            // Only the full request is accepted, and only when there is no parent or the parent
            // accepts this coordinator.
            return (treeNode == null || treeNode.insert(this)) && request.equals(this.fullRequest);
        }
    }

    @Override
    public final void onRequestFailed(Request request) {
        synchronized (this.requestLock) {
            // Any request other than the thumb is taken as the full one: full goes to 5 and the
            // thumb is begun unless it is already in state 1.
            if (!request.equals(this.thumbRequest)) {
                this.fullState = 5;
                if (this.thumbState != 1) {
                    this.thumbState = 1;
                    this.thumbRequest.begin();
                }
            } else {
                this.thumbState = 5;
                TreeNode treeNode = this.parent;
                if (treeNode != null) {
                    treeNode.onRequestFailed(this);
                }
            }
        }
    }

    public RequestCoordinator(Object requestLock, TreeNode treeNode) {
        this.requestLock = requestLock;
        this.parent = treeNode;
        // Both states start at 3, so a new coordinator reports isCleared as true until begin is
        // called.
        this.fullState = 3;
        this.thumbState = 3;
    }
}
