/*
 * Holds two parallel arrays of the same given size, values and nodes; the context is not kept.
 */
package app.core;

public final class SlotArrays {
   public final Object[] values;
   public final ListNode[] nodes;

   public SlotArrays(int size, CoroutineContext context) {
      this.values = new Object[size];
      this.nodes = new ListNode[size];
   }
}
