package app.core;

/**
 * Context element that exposes the key it is stored under.
 */
public interface KeyedElement extends ExecutionContext {
    /**
     * The key this element is stored under in its context.
     */
    MediaSourceSetter getKey();
}
