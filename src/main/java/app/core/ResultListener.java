/*
 * Callback receiving one result value of any type.
 */
package app.core;

public interface ResultListener {
   void onResult(Object result);
}
