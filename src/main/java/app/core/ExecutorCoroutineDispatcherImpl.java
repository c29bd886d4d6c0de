/*
 * Adapts a plain Executor into a coroutine task dispatcher that can also resume continuations
 * after a delay. Blocks given to dispatch go straight to the executor. If the executor rejects
 * one, the job in the context is cancelled and the block still runs on a fallback dispatcher.
 * Delays are scheduled on the executor itself when it is a ScheduledExecutorService; otherwise, or
 * when scheduling is rejected, they go to a default delay executor. Two instances are equal
 * exactly when they wrap the same executor object.
 */
package app.core;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorCoroutineDispatcherImpl extends TaskDispatcher implements Delay {
   public final Executor executor;

   public ExecutorCoroutineDispatcherImpl(Executor executor) {
      this.executor = executor;
      Method method = ExecutorDispatcherUtils.removeOnCancelMethod;
      // On a ScheduledThreadPoolExecutor, the method held in
      // ExecutorDispatcherUtils.removeOnCancelMethod is invoked reflectively with true. A null
      // method skips the call, and any Throwable is swallowed, so this step can never make
      // construction fail.
      try {
         ScheduledThreadPoolExecutor pool = executor instanceof ScheduledThreadPoolExecutor ? (ScheduledThreadPoolExecutor) executor : null;
         if (pool != null) {
            Method removeOnCancel = ExecutorDispatcherUtils.removeOnCancelMethod;
            if (removeOnCancel != null) {
               removeOnCancel.invoke(pool, Boolean.TRUE);
            }
         }
      } catch (Throwable e) {
         // the reflective call is optional, failures are ignored
      }
   }

   @Override
   public void close() {
      Executor executor = this.executor;
      // Only ExecutorService instances are shut down, because a bare Executor has no lifecycle to
      // end. shutdown lets already queued tasks finish.
      ExecutorService service = executor instanceof ExecutorService ? (ExecutorService) executor : null;
      if (service != null) {
         service.shutdown();
      }
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      try {
         this.executor.execute(block);
      } catch (RejectedExecutionException e) {
         // The rejection becomes the cause of a CancellationException, so the cancelled job
         // records why it stopped.
         CancellationException cancellation = new CancellationException("The task was rejected");
         cancellation.initCause(e);
         Job job = (Job) context.get(CoroutineKey.jobKey);
         if (job != null) {
            job.cancel(cancellation);
         }
         DefaultDispatcher defaultDispatcher = DispatcherHolder.defaultDispatcher;
         // The job is cancelled but the block is still run on the fallback dispatcher, so
         // resumption code is never silently dropped and can observe the cancellation.
         FallbackDispatcher.INSTANCE.dispatch(context, block);
      }
   }

   @Override
   public boolean equals(Object other) {
      // Executors are compared by reference (!=), which agrees with the identity hash used in
      // hashCode.
      if (!(other instanceof ExecutorCoroutineDispatcherImpl) || ((ExecutorCoroutineDispatcherImpl) other).executor != this.executor) {
         other = null;
      }

      boolean result;
      if (other == null) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public int hashCode() {
      // The identity hash keeps hashCode consistent with the reference comparison in equals, even
      // when the executor overrides hashCode.
      return System.identityHashCode(this.executor);
   }

   @Override
   public void scheduleResumeAfterDelay(long delayMillis, Continuation4 continuation) {
      Executor executor = this.executor;
      // future stays null when the executor cannot schedule or rejects the task, and that null is
      // what selects the fallback below.
      ScheduledFuture future = null;
      ScheduledExecutorService service = executor instanceof ScheduledExecutorService ? (ScheduledExecutorService) executor : null;
      if (service != null) {
         // The scheduled task wraps this dispatcher together with the continuation.
         DelayedUiStep task = new DelayedUiStep(this, continuation);
         CoroutineContext context = continuation.context;
         try {
            future = service.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
         } catch (RejectedExecutionException e) {
            CancellationException cancellation = new CancellationException("The task was rejected");
            cancellation.initCause(e);
            Job job = (Job) context.get(CoroutineKey.jobKey);
            if (job != null) {
               job.cancel(cancellation);
            }
         }
      }

      if (future != null) {
         // The pending future is handed to a cancellation handler on the continuation, so
         // cancelling the continuation can reach the scheduled timer.
         continuation.invokeOnCancellation(new CancelFutureOnCancel(0, future));
      } else {
         // With an ordinary thread pool that is not a ScheduledExecutorService, every delay takes
         // this path.
         DefaultExecutor.INSTANCE.scheduleResumeAfterDelay(delayMillis, continuation);
      }
   }

   @Override
   public String toString() {
      return this.executor.toString();
   }
}
