/*
 * Declares canHandle, a boolean test on a model, and load, which returns a Result.
 */
package app.core;

public interface Loader {
    Result load(Object model, int imageSize, int pinSize, RequestOptions options);
    boolean canHandle(Object model);
}
