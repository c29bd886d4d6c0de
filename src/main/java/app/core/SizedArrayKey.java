/*
 * Hash key that pairs an array class with a length, so pooled arrays can be found by both; offer
 * hands the key back to the pool that created it for reuse.
 */
package app.core;

public final class SizedArrayKey implements Poolable {
  public final ArrayPool2 pool;
  public Class<?> arrayClass;
  public int size;


  public SizedArrayKey(ArrayPool2 pool) {
    this.pool = pool;
  }

  @Override
  public void offer() {
    pool.offer(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof SizedArrayKey) {
      SizedArrayKey other = (SizedArrayKey) o;
      return size == other.size && arrayClass == other.arrayClass;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Size 4 with a class hash of h gives 31 * 4 + h = 124 + h; a null class adds 0.
    int result = size;
    result = 31 * result + (arrayClass != null ? arrayClass.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Key{"
        + "size="
        + size
        + "array="
        + arrayClass
        + "}";
  }
}
