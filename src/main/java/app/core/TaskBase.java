/*
 * Empty abstract subclass that adds nothing to AbstractTaskBase.
 */
package app.core;

public abstract class TaskBase extends AbstractTaskBase {
}
