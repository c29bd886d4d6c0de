/*
 * A function object that builds a new SemaphoreSegment from a numeric id and the previous segment,
 * always passing 0 as the third argument. The constructor only forwards reflective metadata, and
 * INSTANCE is the shared instance.
 */
package app.core;

public final class SegmentFactory extends FunctionReferenceBase implements CoroutineFunction {
   public static final SegmentFactory INSTANCE = new SegmentFactory(2, SemaphoreSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

   @Override
   public final Object invoke(Object id, Object prev) {
      // The id may arrive as any Number and is narrowed to a long.
      long segmentId = ((Number)id).longValue();
      SemaphoreSegment previous = (SemaphoreSegment)prev;
      int segmentSize = SemaphoreSegments.SEGMENT_SIZE;
      return new SemaphoreSegment(segmentId, previous, 0);
   }

    public SegmentFactory(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
