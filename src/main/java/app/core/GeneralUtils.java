/*
 * Static helpers shared across the app: index checks that build descriptive exception messages,
 * readers for a length-prefixed Parcel format whose headers pack a size into their upper 16 bits,
 * a Cache-Control header parser, reflective GlideModule loading, a coroutine resume helper, and
 * bounded parsing of numeric system properties. Each Parcel reader goes through readHeaderSize, so
 * a header int must be read before the payload it sizes. The methods keep no state between calls
 * apart from the public static fields.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GeneralUtils {

    public static TaskExecutor threadPool;

    public static final ConsensusResult stateClosedEmpty = new ConsensusResult("CLOSED_EMPTY", 1);
    public static final ConsensusResult stateNone = new ConsensusResult("NONE", 1);
    public static final ConsensusResult statePending = new ConsensusResult("PENDING", 1);


    /**
     * Throws IndexOutOfBoundsException unless 0 <= index < size; for example index 3 with size 3
     * reports that it must be less than size (3).
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String msg;
            if (index < 0) {
                msg = MessageFormats.format("%s (%s) must not be negative", "index", index);
            } else {
                // A negative size is only detected once the index is known to be non-negative, and
                // then raises IllegalArgumentException instead.
                if (size < 0) {
                    throw new IllegalArgumentException(IntentPathBuilder.join(size, "negative size: "));
                }
                msg = MessageFormats.format("%s (%s) must be less than size (%s)", "index", index, size);
            }
            throw new IndexOutOfBoundsException(msg);
        }
    }

    // Ensures that start and end are within the bounds of size
    public static void checkPositionIndexes(int start, int end, int size) {
        // Valid when 0 <= start <= end <= size; the message names whichever bound failed first,
        // checking start, then end, then their order. For start 2, end 1, size 5 both indexes are
        // in range, so the order message is chosen.
        if (start < 0 || end < start || end > size) {
            String msg = null;

            if (start < 0 || start > size) {
                msg = badPositionIndex(start, size, "start index");
            } else if (end < 0 || end > size) {
                msg = badPositionIndex(end, size, "end index");
            } else {
                msg = MessageFormats.format("end index (%s) must not be less than start index (%s)", end, start);
            }

            throw new IndexOutOfBoundsException(msg);
        }
    }

    /**
     * Runs cancelHandler on an element that was never delivered and returns the exception the
     * caller should carry forward. That is cause unchanged if the handler succeeds, cause with the
     * handler's exception added as suppressed, or a new ParseException wrapping it when cause is
     * null or already has that exception as its cause. The result is null when cause is null and
     * the handler succeeds.
     */
    public static final ParseException handleUndeliveredElement(CompletionHandler cancelHandler, Object element, ParseException cause) {
        try {
            cancelHandler.invoke(element);
        } catch (Throwable e2) {
            // Multiple exceptions may occur; chain them as suppressed
            if (cause != null && cause.getCause() != e2) {
                ConsensusSentinels.addSuppressed(cause, e2);
            } else {
                return new ParseException("Exception in undelivered element handler for " + element, e2);
            }
        }
        return cause;
    }

    /**
     * Reads a header, lets creator read the object, then moves the Parcel position to exactly
     * start + size, so the next read stays aligned however many bytes the creator consumed. A size
     * of 0 stands for null.
     */
    public static Parcelable readParcelableValue(Parcel in, int valueType, Parcelable.Creator creator) {
        int size = readHeaderSize(in, valueType);
        // The payload is measured from the position after the header, including any extra size int
        // that readHeaderSize consumed.
        int start = in.dataPosition();
        // Special case for null object
        if (size == 0) {
            return null;
        }
        Parcelable result = (Parcelable) creator.createFromParcel(in);
        in.setDataPosition(start + size);
        return result;
    }

    /** Reads a header saying how long the object content is. */
    public static int readObjectHeader(Parcel in) {
        // The first int is both the header passed to readHeaderSize and, in its low 16 bits, a tag
        // that must match the expected marker.
        int size = in.readInt();
        int start = readHeaderSize(in, size);
        int end = in.dataPosition();
        if (((char) size) != 0x4f45) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(size), in);
        }
        // The result is the absolute end position of the object: payload size plus the position
        // just after the header. The check rejects int overflow (a sum wrapping below end) and an
        // end beyond the Parcel's data; size 40 at position 12 gives 52, accepted only if dataSize
        // is at least 52.
        int objectSize = start + end;
        if (objectSize < end || objectSize > in.dataSize()) {
            throw new ParseException("Size read is invalid start=" + end + " end=" + objectSize, in);
        }
        return objectSize;
    }

    /**
     * Builds the message for an index already known to be outside 0..size, so only the negative
     * and too-large cases need wording; a negative size throws instead of returning.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return MessageFormats.format("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException(IntentPathBuilder.join(size, "negative size: "));
        } else { // index > size
            return MessageFormats.format("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }

    public static URL toAsciiUrl(final URL url) {
        try {
            String sUrl = url.toExternalForm();
            sUrl = sUrl.replaceAll(" ", "%20");
            final URI uri = new URI(sUrl);
            return new URL(uri.toASCIIString());
        } catch (final Exception e) {
            return url;
        }
    }

    /**
     * Reads a header that must declare a 4-byte payload and returns the int that follows; any
     * other size throws ParseException after the header has been consumed.
     */
    public static int readExpectedInt(Parcel in, int expectedType) {
        int property = readHeaderSize(in, expectedType);
        if (property != 4) {
            throw new ParseException("Expected size 4 got " + property + " (0x" + Integer.toHexString(property) + ")", in);
        }
        return in.readInt();
    }

    /**
     * If the upper 16 bits are not all ones they are the size, read as unsigned 0..65535, and
     * nothing more is consumed; otherwise the size is the next int in the Parcel. For example
     * 0x00080004 gives 8, while 0xFFFF0004 reads one more int.
     */
    public static int readHeaderSize(Parcel in, int header) {
        return (header & 0xffff0000) != 0xffff0000 ? (char) (header >> 16) : in.readInt();
    }

    /**
     * Returns -1 for an empty list.
     */
    public static int lastIndex(List list) {
        return list.size() - 1;
    }

    /**
     * Only states 1 and 2 count as complete.
     */
    public static final boolean isCompleteState(int state) {
        return state == 1 || state == 2;
    }

    public static List<Object> singletonListOf(Object element) {
        final List<Object> singletonList = Collections.singletonList(element);
        return singletonList;
    }

    /**
     * Returns a shared empty list for 0 elements, an immutable single-element list for 1, and
     * otherwise the argument itself, so later changes to the ArrayList show through the result
     * only in that last case.
     */
    public static List compactList(ArrayList list) {
        switch (list.size()) {
            case 0:
                return EmptyLists.EMPTY;
            case 1:
                return GeneralUtils.singletonListOf(list.get(0));
            default:
                return list;
        }
    }

    public static CacheControl parseCacheControl(Headers headers) {
        int size = headers.size();
        boolean noCache = false;
        boolean noStore = false;
        // -1 marks a numeric directive that did not appear.
        int maxAgeSeconds = -1;
        int sMaxAgeSeconds = -1;
        boolean isPrivate = false;
        boolean isPublic = false;
        boolean mustRevalidate = false;
        int maxStaleSeconds = -1;
        int minFreshSeconds = -1;
        boolean onlyIfCached = false;
        boolean noTransform = false;
        boolean immutable = false;
        boolean canUseHeaderValue = true;
        String headerValue = null;
        for (int i = 0; i < size; ++i) {
            String headerName = headers.name(i);
            String value = headers.value(i);
            if (Strings.textEquals(headerName, "Cache-Control")) {
                if (headerValue == null) {
                    headerValue = value;
                } else {
                    canUseHeaderValue = false;
                }
            } else if (!Strings.textEquals(headerName, "Pragma")) {
                continue;
            } else {
                canUseHeaderValue = false;
            }
            // pos walks the value one directive at a time, each pass consuming a name and, after
            // '=', its parameter. For 'max-age=60, no-cache' the first pass yields max-age with
            // '60' and stops at the comma, the second sees an empty name at the comma and steps
            // past it, and the third yields no-cache.
            for (int pos = 0; pos < value.length(); ) {
                String parameter;
                // Find the end of the directive name
                int valueLength = value.length();
                int directiveEnd = pos;
                while (true) {
                    if (directiveEnd >= valueLength) {
                        directiveEnd = value.length();
                        break;
                    }
                    if (Strings.containsChar("=,;", value.charAt(directiveEnd))) {
                        break;
                    }
                    directiveEnd++;
                }
                String directive = Strings.trim(value.substring(pos, directiveEnd)).toString();
                // Only '=' introduces a parameter; a name ending at ',', ';' or the end of the
                // value has none, and pos steps past the separator.
                if (directiveEnd != value.length() && value.charAt(directiveEnd) != ',' && value.charAt(directiveEnd) != ';') {
                    // Skip whitespace after '='
                    int parameterStart = directiveEnd + 1;
                    int whitespaceLength = value.length();
                    while (true) {
                        if (parameterStart >= whitespaceLength) {
                            parameterStart = value.length();
                            break;
                        }
                        char c = value.charAt(parameterStart);
                        if (c != ' ' && c != '\t') {
                            break;
                        }
                        parameterStart++;
                    }
                    // A quoted parameter is taken up to the next double quote found by
                    // indexOfChar, so ',' and ';' inside the quotes do not split it; pos resumes
                    // just after the closing quote.
                    if (parameterStart < value.length() && value.charAt(parameterStart) == '"') {
                        int quotedStart = parameterStart + 1;
                        int quotedEnd = Strings.indexOfChar(value, '"', quotedStart, false, 4);
                        parameter = value.substring(quotedStart, quotedEnd);
                        pos = quotedEnd + 1;
                    } else {
                        // An unquoted parameter ends at ',' or ';' and is trimmed; pos is left on
                        // the separator, which the next pass consumes as an empty name.
                        int parameterLength = value.length();
                        pos = parameterStart;
                        while (true) {
                            if (pos >= parameterLength) {
                                pos = value.length();
                                break;
                            }
                            if (Strings.containsChar(",;", value.charAt(pos))) {
                                break;
                            }
                            pos++;
                        }
                        String trimmed = Strings.trim(value.substring(parameterStart, pos)).toString();
                        parameter = trimmed;
                    }
                } else {
                    pos = directiveEnd + 1;
                    parameter = null;
                }
                if (Strings.textEquals("no-cache", directive)) {
                    noCache = true;
                } else if (Strings.textEquals("no-store", directive)) {
                    noStore = true;
                } else if (Strings.textEquals("max-age", directive)) {
                    maxAgeSeconds = ByteArrays.parseSeconds(-1, parameter);
                } else if (Strings.textEquals("s-maxage", directive)) {
                    sMaxAgeSeconds = ByteArrays.parseSeconds(-1, parameter);
                } else if (Strings.textEquals("private", directive)) {
                    isPrivate = true;
                } else if (Strings.textEquals("public", directive)) {
                    isPublic = true;
                } else if (Strings.textEquals("must-revalidate", directive)) {
                    mustRevalidate = true;
                } else if (Strings.textEquals("max-stale", directive)) {
                    // max-stale is the only directive that passes Integer.MAX_VALUE instead of -1
                    // as the first argument to parseSeconds.
                    maxStaleSeconds = ByteArrays.parseSeconds(Integer.MAX_VALUE, parameter);
                } else if (Strings.textEquals("min-fresh", directive)) {
                    minFreshSeconds = ByteArrays.parseSeconds(-1, parameter);
                } else if (Strings.textEquals("only-if-cached", directive)) {
                    onlyIfCached = true;
                } else if (Strings.textEquals("no-transform", directive)) {
                    noTransform = true;
                } else if (Strings.textEquals("immutable", directive)) {
                    immutable = true;
                }
            }
        }

        if (!canUseHeaderValue) headerValue = null;
        return new CacheControl(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds, isPrivate, isPublic, mustRevalidate, maxStaleSeconds, minFreshSeconds, onlyIfCached, noTransform, immutable, headerValue);
    }

    /**
     * Instantiates a GlideModule by class name through its no-argument constructor. A missing
     * class gives IllegalArgumentException; constructor failures and a class that is not a
     * GlideModule give RuntimeException.
     */
    public static com.bumptech.glide.module.GlideModule loadGlideModule(String name) {
        Class<?> clazz;
        java.lang.reflect.Constructor<?> constructor;
        Object instance;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        try {
            constructor = clazz.getDeclaredConstructor();
            instance = constructor.newInstance();
        } catch (InstantiationException e) {
            throwInstantiationError(clazz, e);
            // Never reached because throwInstantiationError always throws; the return only lets
            // the method compile.
            return null;
        } catch (IllegalAccessException e) {
            throwInstantiationError(clazz, e);
            return null;
        } catch (NoSuchMethodException e) {
            throwInstantiationError(clazz, e);
            return null;
        } catch (InvocationTargetException e) {
            throwInstantiationError(clazz, e);
            return null;
        }
        if (!(instance instanceof com.bumptech.glide.module.GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + instance);
        }
        return (com.bumptech.glide.module.GlideModule) instance;
    }

    public static void throwInstantiationError(Class<?> clazz, ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
    }

    /**
     * Resumes continuation with the task's final state: a failure result if the state holds an
     * exception, otherwise its successful value. With intercept, continuation must be a
     * DispatchedContinuation, and its inner continuation is resumed directly inside the thread
     * context set from countOrElement.
     */
    public static final void resumeWithResult(NonDisposableHandle task, Continuation continuation, boolean intercept) {
        Object value = task.takeState();
        Throwable throwable = task.getExceptionalResult(value);
        Object result = (throwable != null) ? Results.failure(throwable) : task.getSuccessfulResult(value);
        if (intercept) {
            DispatchedContinuation delegate = (DispatchedContinuation) continuation;
            Continuation uCont = delegate.delegate;
            CoroutineContext context = uCont.getContext();
            Object oldValue = MessageFormats.updateThreadContext(context, delegate.countOrElement);
            // A ScopeCoroutine is started only when updateThreadContext returned something other
            // than NO_THREAD_ELEMENTS; its clearThreadContext then decides whether the finally
            // block restores the old context, which it does even when resumeWith throws.
            ScopeCoroutine scopeCoroutine = (oldValue != MessageFormats.NO_THREAD_ELEMENTS) ? Coroutines.startUndispatched(uCont, context, oldValue) : null;
            try {
                delegate.delegate.resumeWith(result);
            } finally {
                if (scopeCoroutine == null || scopeCoroutine.clearThreadContext())
                    MessageFormats.restoreThreadContext(context, oldValue);
            }
        } else {
            continuation.resumeWith(result);
        }
    }

    /**
     * Returns defaultValue when the property is unset or unreadable because of a
     * SecurityException. A set value must parse as a decimal long with an optional sign and fall
     * within min..max, otherwise IllegalStateException is thrown; an empty string fails to parse.
     */
    public static final long getSystemLongProperty(long defaultValue, long min, long max, String name) {
        String string = null;
        try {
            string = System.getProperty(name);
        } catch (SecurityException e) {
        }
        if (string != null) {
            Coroutines.checkRadix(10);
            int length = string.length();
            Long parsed = null;
            if (length != 0) {
                int firstIndex = 0;
                char firstChar = string.charAt(0);
                // Parsing accumulates negatively so that Long.MIN_VALUE fits
                long limit = -Long.MAX_VALUE;
                boolean isNegative = false;
                boolean signValid = true;
                // Characters below '0' are accepted only as a leading sign, and a sign alone is
                // rejected.
                if (Intrinsics.compare(firstChar, 48) < 0) {
                    if (length == 1) {
                        signValid = false;
                    } else if (firstChar == '-') {
                        limit = Long.MIN_VALUE;
                        firstIndex = 1;
                        isNegative = true;
                    } else if (firstChar == '+') {
                        firstIndex = 1;
                    } else {
                        signValid = false;
                    }
                }
                if (signValid) {
                    long result = 0L;
                    // Starts at the limit for radix 36 and is narrowed to radix 10 when first needed
                    long multmin = -256204778801521550L;
                    int i = firstIndex;
                    while (true) {
                        if (i >= length) {
                            // result holds the negated magnitude, so '-5' ends as -5, and '+12'
                            // ends as -12 and is negated to 12.
                            parsed = isNegative ? result : -result;
                            break;
                        }
                        int digit = Character.digit((int) string.charAt(i), 10);
                        if (digit < 0) {
                            // Any non-digit, including a trailing space, leaves parsed null.
                            break;
                        }
                        if (result < multmin) {
                            // After narrowing, a result below multmin means another multiply by 10
                            // would pass limit.
                            if (multmin != -256204778801521550L) {
                                break;
                            }
                            multmin = limit / 10;
                            if (result < multmin) {
                                break;
                            }
                        }
                        result *= 10;
                        // Rejects values past limit once the digit is added. For
                        // '9223372036854775808' result reaches -9223372036854775800 after the last
                        // multiply, below limit + 8 = -9223372036854775799, so parsing fails; the
                        // same digits with '-' get limit Long.MIN_VALUE and succeed.
                        if (result < limit + (long) digit) {
                            break;
                        }
                        result -= (long) digit;
                        ++i;
                    }
                }
            }
            if (parsed == null) {
                throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + string + "'");
            }
            defaultValue = parsed;
            if (min > defaultValue || defaultValue > max) {
                throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + defaultValue + "'");
            }
        }
        return defaultValue;
    }

    /**
     * Bit 4 of defaultsMask replaces min with 1 and bit 8 replaces max with Integer.MAX_VALUE, so
     * mask 12 accepts 1..Integer.MAX_VALUE. The range check keeps the result within int bounds, so
     * the final cast cannot truncate.
     */
    public static int getSystemIntProperty(String name, int defaultValue, int min, int max, int defaultsMask) {
        if ((defaultsMask & 4) != 0) {
            min = 1;
        }
        if ((defaultsMask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        return (int) getSystemLongProperty((long) defaultValue, (long) min, (long) max, name);
    }
}
