/*
 * Turns a string or a byte array into a request body that refers to a range of bytes. Strings are
 * encoded with the media type's charset, or with UTF-8 when it names none.
 */
package app.core;

import java.nio.charset.Charset;

public final class RequestBodyKt {
    public static ByteArrayRequestBody toRequestBody(String toRequestBody, MediaType contentType) {
        Intrinsics.checkNotNullParameter(toRequestBody, "$this$toRequestBody");
        Charset charset = Charsets.UTF_8;
        MediaType mediaType = contentType;
        if (mediaType != null) {
            // Example: text/plain names no charset, so it becomes text/plain; charset=utf-8. With
            // a null media type, the bytes are UTF-8 and the type stays null.
            Charset charset$default = mediaType.charset(null);
            if (charset$default == null) {
                // No charset declared: encode as UTF-8 and say so in the media type
                mediaType = MediaTypeParser.parse(contentType + "; charset=utf-8");
            } else {
                charset = charset$default;
            }
        }
        byte[] bytes = toRequestBody.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        return toRequestBodyRange(bytes, mediaType, 0, bytes.length);
    }

    public static ByteArrayRequestBody toRequestBodyDefault(RequestBodyKt requestBodyKt, byte[] bytes, MediaType mediaType, int offset, int mask) {
        // Bit 1 of mask drops the media type and bit 2 resets offset to 0; the byte count is
        // always the whole array length.
        if ((mask & 1) != 0) {
            mediaType = null;
        }
        if ((mask & 2) != 0) {
            offset = 0;
        }
        return toRequestBodyRange(bytes, mediaType, offset, bytes.length);
    }

    public static final ByteArrayRequestBody toRequestBodyRange(byte[] toRequestBody, MediaType mediaType, int offset, int byteCount) {
        Intrinsics.checkNotNullParameter(toRequestBody, "$this$toRequestBody");
        byte[] $this$checkOffsetAndCount$iv = ByteArrays.EMPTY;
        long $this$checkOffsetAndCount$iv2 = (long) toRequestBody.length;
        long offset2 = (long) offset;
        long byteCount2 = (long) byteCount;
        // The bounds are checked in long arithmetic, so offset plus count cannot overflow. With 10
        // bytes, offset 4 and count 6 pass, while count 7 or any negative value throws.
        if ((offset2 | byteCount2) < 0 || offset2 > $this$checkOffsetAndCount$iv2 || $this$checkOffsetAndCount$iv2 - offset2 < byteCount2) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // The constructor takes the byte count before the offset.
        return new ByteArrayRequestBody(toRequestBody, mediaType, byteCount, offset);
    }
}
