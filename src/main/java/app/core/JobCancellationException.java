/*
 * Cancellation exception tied to a Job and compared by value over message, job and cause. A null
 * job is both shown and compared as JobPlaceholder.NULL. No stack frames are captured.
 */
package app.core;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

public final class JobCancellationException extends CancellationException {
    /**
     * Because the field is transient, the job is left out of Java serialization.
     */
    public final transient Job job;

    public JobCancellationException(String str, Throwable th, Job job) {
        super(str);
        this.job = job;
        if (th != null) {
            // initCause runs only for a non-null cause, so getCause otherwise stays null.
            initCause(th);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof JobCancellationException) {
            JobCancellationException jobCancellationException = (JobCancellationException) obj;
            if (Intrinsics.areEqual(jobCancellationException.getMessage(), getMessage())) {
                // A missing job compares as the placeholder
                Object otherJob = jobCancellationException.job;
                Object otherValue = otherJob == null ? JobPlaceholder.NULL : otherJob;
                Object ownJob = this.job;
                if (Intrinsics.areEqual(otherValue, ownJob == null ? JobPlaceholder.NULL : ownJob) && Intrinsics.areEqual(jobCancellationException.getCause(), getCause())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Throwable fillInStackTrace() {
        // Skips the stack walk entirely, so every instance carries an empty stack trace.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public final int hashCode() {
        String message = getMessage();
        // hashCode requires a non-null message; checkNotNull throws when it is missing.
        Intrinsics.checkNotNull(message);
        int hashCode = message.hashCode();
        Object obj = this.job;
        if (obj == null) {
            obj = JobPlaceholder.NULL;
        }
        Throwable cause = getCause();
        // Combines the message, job (the placeholder when null) and cause hashes with multiplier
        // 31, covering the fields equals compares.
        int hashCode2 = (((hashCode * 31) + (obj != null ? obj.hashCode() : 0)) * 31) + (cause != null ? cause.hashCode() : 0);
        return hashCode2;
    }

    @Override
    public final String toString() {
        Object obj = this.job;
        // Appends the job, giving "; job=" followed by the placeholder when none was given.
        return super.toString() + "; job=" + (obj == null ? JobPlaceholder.NULL : obj);
    }
}
