/*
 * Declares a single raw iterator() method with no element type.
 */
package app.core;

import java.util.Iterator;

public interface ElementIterable {
    Iterator iterator();
}
