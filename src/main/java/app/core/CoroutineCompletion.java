/*
 * Ties a coroutine's completion to a SelectState: normal completion closes it with no cause,
 * cancellation closes it with the cause, and select and result calls are forwarded to it. It also
 * manages a single close-handler slot that can be claimed only once.
 */
package app.core;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class CoroutineCompletion extends ExceptionHandlerBase implements CompletionObserver, ChannelEndpoint {
   public final SelectState state;

   public CoroutineCompletion(ExecutionContext context, SelectState state) {
      super(context, true);
      this.state = state;
   }

   public final boolean tryCompleteWith(Throwable cause) {
      return this.state.closeWith(false, cause);
   }

   @Override
   public final void onCompleted(Object value) {
      this.state.closeWith(false, (Throwable)null);
   }

   @Override
   public final void onCancelled(boolean handled, Throwable cause) {
      // When the close with this cause does not go through and nothing has handled it, the
      // exception goes to PreferenceUtils.handlerCoroutineException with this job's context.
      if (!this.state.closeWith(false, cause) && !handled) {
         PreferenceUtils.handlerCoroutineException(super.context, cause);
      }

   }

   @Override
   public final Object processSelect(SuspendCallback callback, Object element) {
      return this.state.processSelect(callback, element);
   }

   public final void registerCompletionHandler(ResumeContinuation handler) {
      SelectState state = this.state;
      AtomicReferenceFieldUpdater updater = SelectState.closeHandlerUpdater;

      // Retries the compare-and-set while the slot is still empty; once another value is there,
      // the loop exits.
      do {
         if (updater.compareAndSet(state, null, handler)) {
            return;
         }
      } while (updater.get(state) == null);

      // Another handler is present: invoke ours only if the channel is closed and waiting for one
      Object current;
      while (true) {
         current = updater.get(state);
         MarkerToken awaiting = ChannelSymbols.CLOSED_AWAITING_HANDLER;
         if (current != awaiting) {
            break;
         }

         MarkerToken invoked = ChannelSymbols.HANDLER_INVOKED;
         // Swaps the awaiting marker for HANDLER_INVOKED before calling, so only one registrant
         // runs the handler with the close cause.
         do {
            if (updater.compareAndSet(state, awaiting, invoked)) {
               handler.invoke(state.getCloseCause());
               return;
            }
         } while (updater.get(state) == awaiting);
      }

      if (current == ChannelSymbols.HANDLER_INVOKED) {
         throw new IllegalStateException("Another handler was already registered and successfully invoked");
      }

      throw new IllegalStateException(("Another handler is already registered: " + current).toString());
   }

   @Override
   public final Object processResult(Object element) {
      return this.state.processResult(element);
   }

   @Override
   public final void cancelWith(CancellationException cause) {
      // The state is closed as cancelled before the coroutine itself is cancelled.
      this.state.closeWith(true, cause);
      super.cancelCoroutine(cause);
   }

   @Override
   public final void cancel(CancellationException cause) {
      Object current = JobStateHolder.stateUpdater.get(this);
      if (!(current instanceof IncompleteState) && (!(current instanceof Condition) || !((Condition)current).isCompleted())) {
         // A null cause is replaced with a JobCancelledException built from cancellationMessage().
         this.cancelWith(cause == null ? new JobCancelledException(this.cancellationMessage(), (Throwable)null, this) : cause);
      }

   }
}
