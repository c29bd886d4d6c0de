/*
 * Pairs a MessageDigest with a ByteStore, exposing that same store as its buffer on every call.
 */
package app.core;

import java.security.MessageDigest;

public final class HashSink implements BufferOwner {
    public final MessageDigest digest;
    public final ByteStore sink = new ByteStore();

    public HashSink(MessageDigest messageDigest) {
        this.digest = messageDigest;
    }

    @Override
    public final ByteStore buffer() {
        return sink;
    }
}
