/*
 * Wraps a compiled java.util.regex.Pattern and prints as its source pattern text.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexPattern implements Serializable {

    public final Pattern pattern;

    public RegexPattern(String nativePattern) {
        // Compilation happens here, so an invalid pattern throws PatternSyntaxException from the
        // constructor.
        Pattern pattern = Pattern.compile(nativePattern);
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        this.pattern = pattern;
    }

    public final String toString() {
        String nativePattern = this.pattern.toString();
        Intrinsics.checkNotNullExpressionValue(nativePattern, "nativePattern.toString()");
        return nativePattern;
    }
}
