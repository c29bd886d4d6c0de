/*
 * Runnable that defers one ConfigChecker call on a VerificationListener: action 0 runs check, 1
 * runs recheck and 2 runs confirm.
 */
package app.core;

public final class VerificationAction implements Runnable {
   public final int action;
   public final VerificationListener listener;

   public VerificationAction(VerificationListener listener, int action) {
      this.action = action;
      this.listener = listener;
   }

   @Override
   public final void run() {
      switch(this.action) {
         case 0:
            ConfigChecker.check(this.listener);
            return;
         case 1:
            ConfigChecker.recheck(this.listener);
            return;
         case 2:
            ConfigChecker.confirm(this.listener);
            return;
         // Any value outside 0 to 2 lands here, so reset is the fallback.
         default:
            ConfigChecker.reset(this.listener);
      }
   }
}
