/*
 * Holds an ordered list of type entries and answers two lookups against it under the instance
 * lock: the first converter whose type accepts a given class, and the distinct target types
 * reachable from a class within a base type.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class TypeBindingRegistry {
   public final ArrayList entries;

   public TypeBindingRegistry(int kind) {
      if (kind == 0) {
         this.entries = new ArrayList();
      } else if (kind == 1) {
         this.entries = new ArrayList();
      } else if (kind == 2) {
         this.entries = new ArrayList();
      } else if (kind != 3) {
         this.entries = new ArrayList();
      } else {
         this.entries = new ArrayList();
      }
   }

   /**
    * Scans in insertion order and returns the first match, so an earlier broad entry such as
    * Object shadows later, narrower ones; returns null when nothing matches.
    */
   public TypeHandler findBinding(Class type) {
      synchronized(this) {
         int size = this.entries.size();

         for(int i = 0; i < size; ++i) {
            TypeConverterPair pair = (TypeConverterPair)this.entries.get(i);
            if (pair.type.isAssignableFrom(type)) {
               return pair.converter;
            }
         }

         return null;
      }
   }

   public ArrayList findAssignableBindings(Class type, Class baseType) {
      ArrayList result;
      synchronized(this) {
         result = new ArrayList();
         // Short-circuit: if type already fits baseType, for example Integer against Number, the
         // result is just [Number] and the entries are not consulted.
         if (baseType.isAssignableFrom(type)) {
            result.add(baseType);
         } else {
            Iterator iterator = ((Iterable)this.entries).iterator();

            while(iterator.hasNext()) {
               TypePair pair = (TypePair)iterator.next();
               boolean matches = pair.sourceType.isAssignableFrom(type) && baseType.isAssignableFrom(pair.targetType);

               // The contains check keeps each target type once, even when several entries lead to
               // it.
               if (matches && !result.contains(pair.targetType)) {
                  result.add(pair.targetType);
               }
            }
         }
      }

      return result;
   }
}
