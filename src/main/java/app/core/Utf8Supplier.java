/*
 * Supplier that calls Utf8Old.a anew on every get and returns its result untyped.
 */
package app.core;

import androidx.emoji2.text.flatbuffer.Utf8Old;

import java.util.function.Supplier;

public final class Utf8Supplier implements Supplier {
    @Override
    public final Object get() {
        return Utf8Old.a();
    }
}
