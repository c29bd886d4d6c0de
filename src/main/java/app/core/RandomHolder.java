/*
 * Supplies the Random stored in a per-thread slot, failing if the slot yields null.
 */
package app.core;

import java.util.Random;

public final class RandomHolder extends RandomProvider {
    public final ThreadLocalSlot threadLocal = new ThreadLocalSlot(1);

    @Override
    public final Random getRandom() {
        Object obj = this.threadLocal.get();
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        return (Random) obj;
    }
}
