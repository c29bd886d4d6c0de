/*
 * Reports which declaration modifiers a reflected function carries.
 */
package app.core;

public interface FunctionModifiers extends ReflectFunction, ChainBase {
   boolean isInfix();

   boolean isInline();

   boolean isOperator();

   boolean isSuspend();

   boolean isExternal();
}
