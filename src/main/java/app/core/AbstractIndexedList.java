/*
 * Abstract list base whose size comes from the subclass's computeSize on every call.
 */
package app.core;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractIndexedList extends AbstractList implements List, MutableListMarker {
  public AbstractIndexedList() {}

  /**
   * Removes and returns the element at index; remove(int) hands on to it.
   */
  public abstract Object removeAt(int index);

  /**
   * Called on every size() call; nothing is cached.
   */
  public abstract int computeSize();

  public final Object remove(int index) {
    return removeAt(index);
  }

  public final int size() {
    return computeSize();
  }

  public AbstractIndexedList(int i) {}
}
