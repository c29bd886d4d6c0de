/*
 * Immutable value pairing a platform string with a url string, with value-based equality, hashing
 * and a readable text form.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class Funding {
    public final String platform;
    public final String url;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Funding)) {
            return false;
        }
        Funding funding = (Funding) obj;
        if (Intrinsics.areEqual(this.platform, funding.platform)) {
            return Intrinsics.areEqual(this.url, funding.url);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier scheme with platform first and url second, over the same two
        // fields that equals compares.
        return this.url.hashCode() + (this.platform.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Funding(platform=" + this.platform + ", url=" + this.url + ")";
    }

    public Funding(String platform, String url) {
        this.platform = platform;
        this.url = url;
    }
}
