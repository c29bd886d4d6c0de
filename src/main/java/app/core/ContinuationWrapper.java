/*
 * Forwards continuation calls to a wrapped Continuation4 while linking resumption to a StateOwner.
 * Result, completion, context and resumeWith calls pass straight through. tryResume builds a
 * ResumeHelper from the owner and this wrapper, and clears the owner's slot after a successful
 * resume.
 */
package app.core;

public final class ContinuationWrapper implements ResumeCallback, ValueCallback {
   public final Continuation4 continuation;
   public final StateOwner owner;

   public ContinuationWrapper(StateOwner owner, Continuation4 continuation) {
      this.owner = owner;
      this.continuation = continuation;
   }

   @Override
   public void onResult(ItemData item, int index) {
      this.continuation.onResult(item, index);
   }

   @Override
   public Symbol tryResume(Object token, TriFunction condition) {
      StateOwner owner = this.owner;
      // The token must be a UnitValue, or the cast throws ClassCastException.
      UnitValue result = (UnitValue)token;
      ResumeHelper helper = new ResumeHelper(owner, this);
      Symbol resumed = this.continuation.tryResume(result, helper);
      if (resumed != null) {
         // A non-null symbol means the resume succeeded, and only then is the owner's field reset
         // to null through StateOwner.updater.
         StateOwner.updater.set(owner, null);
      }

      return resumed;
   }

   @Override
   public void completeResume(Object value) {
      this.continuation.completeResume(value);
   }

   @Override
   public CoroutineContext getContext() {
      return this.continuation.context;
   }

   @Override
   public void resumeWith(Object result) {
      this.continuation.resumeWith(result);
   }


}
