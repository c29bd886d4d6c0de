/*
 * Orders objects by the strings NameProperty.NAME reads from them, using the collator's
 * locale-aware comparison.
 */
package app.core;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorComparator implements Comparator {
   public final Collator collator;

   public CollatorComparator(Collator collator) {
      NameProperty property = NameProperty.NAME;
      this.collator = collator;
   }

   @Override
   public int compare(Object a, Object b) {
      NameProperty property = NameProperty.NAME;
      String first = (String)property.get(a);
      // Both property values must be Strings, or the cast throws ClassCastException.
      String second = (String)property.get(b);
      return this.collator.compare(first, second);
   }
}
