/*
 * Dispatches one two-argument function by opcode, so one class serves many fold and mapping
 * callbacks: building a LicenseInfo from a JSON object and its key, and folding context Elements
 * into a string, a merged CoroutineContext or a count. Every case casts its
 * arguments to the types its opcode expects, so a caller must pair the opcode with matching
 * arguments. A mismatch throws ClassCastException, which leaves through sneakyThrow unwrapped.
 */
package app.core;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class MultiFunction implements Function2<Object, Object, Object> {
   /**
    * Fixed at construction and read on every invoke call; a value outside 0 to 6 throws
    * IllegalArgumentException.
    */
   public final int opcode;

   public MultiFunction(int opcode) {
      this.opcode = opcode;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // Any Throwable is passed to sneakyThrow, so it leaves unwrapped even though invoke declares
      // none; this includes a checked JSONException from getString.
      try {
         switch(this.opcode) {
            case 0:
               JSONObject obj = (JSONObject)first;
               String key = (String)second;
               Intrinsics.checkNotNullParameter(obj, "$this$forEachObject");
               Intrinsics.checkNotNullParameter(key, "key");
               // The name is required because getString throws when it is missing. The other four
               // fields are optional and go through JsonUtils.optString.
               String name = obj.getString("name");
               Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
               return new LicenseInfo(name, JsonUtils.optString(obj, "url"), JsonUtils.optString(obj, "year"), JsonUtils.optString(obj, "spdxId"), JsonUtils.optString(obj, "content"), key);
            case 1:
               String text = (String)first;
               Element el1 = (Element)second;
               Intrinsics.checkNotNullParameter(text, "acc");
               Intrinsics.checkNotNullParameter(el1, "element");
               // Joins elements with a comma and a space. For example, acc "" with element A gives
               // "A", and then acc "A" with element B gives "A, B".
               return text.length() == 0 ? el1.toString() : "" + text + ", " + el1;
            case 2:
               CoroutineContext acc = (CoroutineContext)first;
               Element el = (Element)second;
               Intrinsics.checkNotNullParameter(acc, "acc");
               Intrinsics.checkNotNullParameter(el, "element");
               // Any element with the same key is removed first, so the new element replaces it
               // and never appears twice.
               CoroutineContext minusRest = acc.minusKey(el.getKey());
               EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
               // When nothing else remains, the element alone is the result, with no
               // CombinedContext wrapper.
               if (minusRest == empty) {
                  return el;
               } else {
                  // The interceptor, if any, is kept as the last element of the combined context.
                  ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
                  ContinuationInterceptor interceptor = (ContinuationInterceptor)minusRest.get(interceptorKey);
                  if (interceptor == null) {
                     return new CombinedContext(minusRest, el);
                  } else {
                     // Example: acc holds X and interceptor I, and el is Y. Then minusRest is X
                     // plus I, minusKey is X, and the result is ((X, Y), I).
                     CoroutineContext minusKey = minusRest.minusKey(interceptorKey);
                     if (minusKey == empty) {
                        return new CombinedContext(el, interceptor);
                     } else {
                        CombinedContext left = new CombinedContext(minusKey, el);
                        return new CombinedContext(left, interceptor);
                     }
                  }
               }
            case 3:
               Boolean flag = (Boolean)first;
               // Unboxing throws NullPointerException on a null flag. The element is only cast,
               // and the flag comes back unchanged.
               flag.booleanValue();
               Element el3 = (Element)second;
               return flag;
            case 4:
               CoroutineContext context4 = (CoroutineContext)first;
               Element el4 = (Element)second;
               return context4.plus(el4);
            case 5:
               CoroutineContext context5 = (CoroutineContext)first;
               Element el5 = (Element)second;
               return context5.plus(el5);
            case 6:
               int count = (Integer)first;
               Element el6 = (Element)second;
               // Counts elements: each call returns the running count plus one, so folding three
               // elements from 0 gives 3.
               ++count;
               return count;
            default:
               throw new IllegalArgumentException("Unknown opcode " + this.opcode);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions (such as JSONException) without wrapping them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original throwable is thrown as is. The
      // RuntimeException return type only lets callers write throw.
      throw (T)thrown;
   }
}
