/*
 * Job that is always scoped and records once, at construction, whether any ancestor reachable
 * through the parent-handle chain reports isParentCancelled.
 */
package app.core;

public class ChildJob extends AtomicReferenceHolder {
    public final boolean parentCancelled;

    public ChildJob(Job job) {
        super(true);
        attachParent(job);
        boolean parentCanceled = false;
        // Read after attachParent so the handle just attached is seen. A handle that is not an
        // ExceptionHandlerElement is treated as having no parent.
        ExceptionHandler parentState = (ExceptionHandler) AtomicReferenceHolder.parentHandleUpdater.get(this);
        ExceptionHandlerElement parent = parentState instanceof ExceptionHandlerElement ? (ExceptionHandlerElement) parentState : null;
        if (parent != null) {
            AtomicReferenceHolder job2 = parent.getJob();
            // Walk up the parent chain until a job reports true or the chain ends
            while (true) {
                if (job2.isParentCancelled()) {
                    parentCanceled = true;
                    break;
                }
                ExceptionHandler parentState2 = (ExceptionHandler) AtomicReferenceHolder.parentHandleUpdater.get(job2);
                parent = parentState2 instanceof ExceptionHandlerElement ? (ExceptionHandlerElement) parentState2 : null;
                if (parent == null) {
                    break;
                }
                job2 = parent.getJob();
            }
        }
        // Fixed at construction; later changes in ancestors are never reflected.
        this.parentCancelled = parentCanceled;
    }

    @Override
    public final boolean isParentCancelled() {
        return this.parentCancelled;
    }

    @Override
    public final boolean isScoped() {
        return true;
    }
}
