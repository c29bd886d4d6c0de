/*
 * Sink that discards everything written to it and never times out.
 */
package app.core;

public final class NullSink implements Sink {
   @Override
   public final void close() {
   }

   @Override
   public final void flush() {
   }

   @Override
   public final void write(DataBuffer source, long byteCount) {
      // Skipping still consumes the bytes from the source buffer.
      source.skip(byteCount);
   }

   @Override
   public final TimeoutPolicy timeout() {
      return TimeoutPolicy.NONE;
   }
}
