/*
 * Links a coroutine frame to the frame that called it, forming a chain.
 */
package app.core;

public interface CoroutineStackFrame {
    CoroutineStackFrame getCallerFrame();
}
