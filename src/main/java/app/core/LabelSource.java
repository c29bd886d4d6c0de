/*
 * Abstract source of a text label; subclasses decide what getLabel returns.
 */
package app.core;

public abstract class LabelSource {
   public abstract String getLabel();
}
