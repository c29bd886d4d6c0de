/*
 * Reflective view of a callable: visibility, modifiers, type parameters, parameters and return
 * type, invoked positionally or through a parameter map.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface ReflectFunction extends ReflectElement {
   Visibility getVisibility();

   List getTypeParameters();

   Type getReturnType();

   List getParameters();

   Object call(Object... args);

   boolean isFinal();

   Object callBy(Map args);

   boolean isAbstract();

   boolean isOpen();
}
