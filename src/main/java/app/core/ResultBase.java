/*
 * Base for serializable result values. exceptionOrNull returns the exception stored in a
 * FailureResult and null for any other value, including null.
 */
package app.core;

import java.io.Serializable;

public abstract class ResultBase implements Serializable {

   public static final Throwable exceptionOrNull(Object result) {
      Throwable exception = null ;
      if (result instanceof FailureResult) {
         if (result instanceof FailureResult) {
            exception = ((FailureResult)result).exception;
         }
      }
      return exception;
   }
}
