/*
 * Predicate whose kind, fixed at construction, picks the check applied to a candidate against the
 * stored value: kind 1 is exact string equality, and the other kinds delegate to
 * IntentSanitizer.Builder helpers.
 */
package app.core;

import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentFilterPredicate implements Predicate {
   public final int kind;
   public final String value;

   public IntentFilterPredicate(String value, int kind) {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public final boolean test(Object candidate) {
      boolean result;
      switch (this.kind) {
         case 0:
            return IntentSanitizer.Builder.g((Uri)candidate, this.value);
         case 1:
            // Equality runs on the stored value, so a null candidate yields false.
            return this.value.equals((String)candidate);
         case 2:
            return IntentSanitizer.Builder.c(this.value, (ComponentName)candidate);
         case 3:
            return IntentSanitizer.Builder.n((Uri)candidate, this.value);
         case 4:
            return IntentSanitizer.Builder.d((Uri)candidate, this.value);
         // Any kind outside 0 to 4 lands here and casts the candidate to Uri.
         default:
            result = IntentSanitizer.Builder.h((Uri)candidate, this.value);
      }

      return result;
   }
}
