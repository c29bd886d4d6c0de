/*
 * Checked exception that carries a Status. Its message is the Status a_3 value, then ": ", then b,
 * or empty text when b is null. getStatusCode returns that same a_3 value.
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
      super(mStatus.a_3 + ": " + (mStatus.b != null ? mStatus.b : ""));
      this.mStatus = mStatus;
   }

   @NonNull
   public Status getStatus() {
      return mStatus;
   }
   public int getStatusCode() {
      return mStatus.a_3;
   }

   @Deprecated
   @Nullable
   public String getStatusMessage() {
      return mStatus.b;
   }
}
