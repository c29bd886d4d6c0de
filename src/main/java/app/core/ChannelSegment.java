/*
 * A segment whose slot data lives in one AtomicReferenceArray twice the slot count long. The even
 * index 2*slot holds a slot's value and the odd index 2*slot+1 holds its state. cleanUpSlot moves
 * a slot from a pending callback or waiter to a closed marker and clears its value. For first-half
 * indexes it then calls tryCleanUp, which waits on the channel's counters before removeIfCleared.
 * States change through compare-and-set, so concurrent cleanups settle each slot once.
 */
package app.core;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ChannelSegment extends ItemData {
   public final SelectState channel;
   /**
    * Its length is SLOTS*2, and every entry starts null.
    */
   public final AtomicReferenceArray states;

   @Override
   public final int getSlotCount() {
      return SelectSymbols.SLOTS;
   }

   @Override
   public final void cleanUpSlot(int index, CoroutineContext context) {
      int slots = SelectSymbols.SLOTS;
      boolean secondHalf = false;
      // Indexes from SLOTS upward name the same slots with the second-half flag set. With SLOTS of
      // 4, index 6 is slot 2, with its state at 5 and its value at 4.
      if (index >= slots) {
         secondHalf = true;
      }

      int slot = index;
      if (secondHalf) {
         slot = index - slots;
      }

      this.states.get(slot * 2);

      while(true) {
         Object state = this.getState(slot);
         boolean handled = state instanceof ValueCallback;
         SelectState select = this.channel;
         // A pending callback or waiter is replaced by the closed marker for its half. If another
         // thread changed the state first, the CAS fails and the loop reads it again.
         if (handled || state instanceof SelectWaiter) {
            handled = this.casState(slot, state, (secondHalf ? SelectSymbols.CLOSED_TRUE : SelectSymbols.CLOSED_FALSE));
            if (handled) {
               this.setSlot(slot, null);
               // tryCleanUp receives the negation of secondHalf, so only first-half indexes reach
               // the counter wait.
               this.tryCleanUp(slot, secondHalf ^ true);
               if (secondHalf) {
                  Intrinsics.checkNotNull(select);
                  return;
               }
               break;
            }
         } else if (state != SelectSymbols.CLOSED_TRUE && state != SelectSymbols.CLOSED_FALSE) {
            // Waiting states are retried until they settle.
            if (state != SelectSymbols.WAITING_B && state != SelectSymbols.WAITING_A) {
               // These states need no cleanup, so the method returns without clearing the value.
               if (state == SelectSymbols.EMPTY || state == SelectSymbols.DISPOSED || state == SelectSymbols.RESERVED) {
                  return;
               }

               // Any other state is unexpected and is reported with its value.
               throw new IllegalStateException(("unexpected state: " + state).toString());
            }
         } else {
            // The slot is already closed, so only its value is cleared.
            this.setSlot(slot, null);
            if (secondHalf) {
               Intrinsics.checkNotNull(select);
               return;
            }
            break;
         }
      }
   }

   public final boolean casState(int slot, Object expected, Object update) {
      // The state of slot s is at 2*s+1; for example, slot 3 uses index 7.
      int index = slot * 2 + 1;

      while(true) {
         AtomicReferenceArray array = this.states;
         if (array.compareAndSet(index, expected, update)) {
            return true;
         }

         // Returns false only once the stored state differs from expected; otherwise it tries
         // again. A true result therefore means this call made the change.
         if (array.get(index) != expected) {
            return false;
         }
      }
   }

   public final Object getState(int slot) {
      return this.states.get(slot * 2 + 1);
   }

   public final void tryCleanUp(int slot, boolean isSend) {
      if (isSend) {
         SelectState select = this.channel;
         Intrinsics.checkNotNull(select);
         long mask = 4611686018427387903L;
         // slots turns the segment id into a global slot index. With SLOTS of 4, slot 1 of segment
         // 2 is 9, and the spin waits until the counter exceeds 9.
         long slots = (long)SelectSymbols.SLOTS;
         AtomicLongFieldUpdater stateUpdater = SelectState.STATE_UPDATER;
         AtomicLongFieldUpdater counterUpdater = SelectState.COUNTER_UPDATER;
         // When the channel is closed, the wait is skipped and removeIfCleared runs at once.
         if (!select.isClosed()) {
            // Wait until the counter has passed this slot.
            do {
            } while (counterUpdater.get(select) <= this.id * slots + (long)slot);

            // First phase: up to MAX_SCAN reads that check the counter equals the masked state and
            // did not change between the two reads.
            int attempt = 0;

            scan:
            while(true) {
               int maxScan = SelectSymbols.MAX_SCAN;
               if (attempt < maxScan) {
                  long seen = counterUpdater.get(select);
                  if (seen == (mask & stateUpdater.get(select)) && seen == counterUpdater.get(select)) {
                     break;
                  }
               } else {
                  // Too many attempts: set the flag bit and wait for the counters to match.
                  while(true) {
                     long state;
                     do {
                        state = stateUpdater.get(select);
                     } while(!stateUpdater.compareAndSet(select, state, state & mask | 4611686018427387904L));

                     long current;
                     while(true) {
                        long counter = counterUpdater.get(select);
                        current = stateUpdater.get(select);
                        long masked = current & mask;
                        boolean flagged;
                        if ((4611686018427387904L & current) != 0L) {
                           flagged = true;
                        } else {
                           flagged = false;
                        }

                        // Once the counter matches the masked state and stays unchanged, the flag
                        // bit is cleared before the scan ends.
                        if (counter == masked && counter == counterUpdater.get(select)) {
                           do {
                              current = stateUpdater.get(select);
                           } while(!stateUpdater.compareAndSet(select, current, current & mask));

                           break scan;
                        }

                        // If another thread cleared the flag in the meantime, it is set again on
                        // the masked value.
                        if (!flagged) {
                           stateUpdater.compareAndSet(select, current, 4611686018427387904L + masked);
                        }
                     }
                  }
               }

               ++attempt;
            }
         }
      }

      // Runs on every call, including second-half cleanups and closed channels.
      this.removeIfCleared();
   }

   /**
    * Writes the even entry for the slot; cleanUpSlot uses it to drop the slot's value.
    */
   public final void setSlot(int slot, Object value) {
      this.states.set(slot * 2, value);
   }

   /**
    * Writes the odd state entry directly, without the compare-and-set that casState uses.
    */
   public final void setElement(int slot, Object value) {
      this.states.set(slot * 2 + 1, value);
   }

    public ChannelSegment(long id, ChannelSegment prev, SelectState channel, int pointers) {
        // id, prev and pointers go to the superclass, which supplies the id that tryCleanUp reads.
        super(id, prev, pointers);
        this.channel = channel;
        this.states = new AtomicReferenceArray(SelectSymbols.SLOTS * 2);
    }
}
