/*
 * A final NoSuchElementException subtype carrying only the given message.
 */
package app.core;

import java.util.NoSuchElementException;

public final class MissingElementException extends NoSuchElementException {
    public MissingElementException(String str) {
        super(str);
    }
}
