/*
 * Comparator with three modes chosen at construction. Mode 0 orders PromoApp objects by descending
 * priority, mode 1 orders strings from their fifth character on, and any other mode orders Library
 * objects by lower-cased name.
 */
package app.core;

import java.util.Comparator;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
   public final int mode;

   public SortComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch(this.mode) {
         case 0:
            // Passing second before first gives descending order.
            return ComparisonsKt.compareValues(((PromoApp)second).priority, ((PromoApp)first).priority);
         case 1: {
            // Compares the names after their first four characters.
            String left = (String)first;
            String right = (String)second;
            int min = Math.min(left.length(), right.length());
            // Example: "app_b" against "app_a" differs at index 4, and 'b' comes after 'a', so the
            // result is 1. If the characters match up to the shorter length, or both strings have
            // 4 characters or fewer, the shorter string sorts first and equal lengths give 0.
            int index = 4;
            while (index < min) {
               char leftChar = left.charAt(index);
               char rightChar = right.charAt(index);
               if (leftChar == rightChar) {
                  index++;
                  continue;
               }
               if (Character.compare(leftChar, rightChar) >= 0) {
                  return 1;
               }
               return -1;
            }
            int leftLength = left.length();
            int rightLength = right.length();
            if (leftLength == rightLength) {
               return 0;
            }
            if (leftLength >= rightLength) {
               return 1;
            }
            return -1;
         }
         default: {
            String name = ((Library)first).name;
            // Locale.ROOT keeps the lower-casing independent of the device language.
            Locale locale = Locale.ROOT;
            String left = name.toLowerCase(locale);
            String right = ((Library)second).name.toLowerCase(locale);
            return ComparisonsKt.compareValues(left, right);
         }
      }
   }
}
