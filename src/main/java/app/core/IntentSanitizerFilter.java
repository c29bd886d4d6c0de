/*
 * Adapts IntentSanitizer.Builder's static checks to a Predicate: the kind fixed at construction
 * picks which static method test calls, casting the object to what that method takes. Kinds 0 and
 * 7 take a ComponentName, 3 and 8 a Uri, 2, 4, 5 and 6 a String, 9 a ClipData, and 1 and 10 the
 * raw object.
 */
package app.core;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentSanitizerFilter implements Predicate {
    public final int kind;

    public IntentSanitizerFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object o) {
        // An argument of the wrong type for the kind throws ClassCastException.
        switch(kind) {
            case 0:
                return IntentSanitizer.Builder.j((ComponentName) o);
            case 1:
                return IntentSanitizer.Builder.i(o);
            case 2:
                return IntentSanitizer.Builder.p((String) o);
            case 3:
                return IntentSanitizer.Builder.l((Uri) o);
            case 4:
                return IntentSanitizer.Builder.b((String) o);
            case 5:
                return IntentSanitizer.Builder.k((String) o);
            case 6:
                return IntentSanitizer.Builder.f((String) o);
            case 7:
                return IntentSanitizer.Builder.a((ComponentName) o);
            case 8:
                return IntentSanitizer.Builder.m((Uri) o);
            case 9:
                return IntentSanitizer.Builder.q((ClipData) o);
            case 10:
                return IntentSanitizer.Builder.o(o);
            // Any kind outside 0 to 10 passes the object, uncast, to Predicate.b.
            default:
                return Predicate.b(o);
        }
    }

}
