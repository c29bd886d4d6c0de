/*
 * Pairs a non-null BufferedSource with a mutable bufferSize that starts at 262144 (256 × 1024); a
 * null source fails the parameter check.
 */
package app.core;

public final class SourceBuffer {
   public long bufferSize;
   public final BufferedSource source;

   public SourceBuffer(BufferedSource source) {
      Intrinsics.checkNotNullParameter(source, "source");
      this.source = source;
      this.bufferSize = 262144L;
   }
}
