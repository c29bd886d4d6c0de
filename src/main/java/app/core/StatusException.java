/*
 * Checked exception that carries a Status. Its message is the status code, then ": ", then the
 * status message, or empty text when that is null. getStatusCode returns that same code.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

public abstract class StatusException extends Exception {

   @Deprecated
   @NonNull
   protected final Status mStatus;

   public StatusException(Status mStatus) {
      super(mStatus.getStatusCode() + ": " + (mStatus.getStatusMessage() != null ? mStatus.getStatusMessage() : ""));
      this.mStatus = mStatus;
   }

   @NonNull
   public Status getStatus() {
      return mStatus;
   }
   public int getStatusCode() {
      return mStatus.getStatusCode();
   }

   @Deprecated
   @Nullable
   public String getStatusMessage() {
      return mStatus.getStatusMessage();
   }
}
