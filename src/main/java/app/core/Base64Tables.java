/*
 * Builds the standard Base64 alphabet as a UTF-8 byte array at class load, after forcing
 * ByteStringFactory to initialize first, and also encodes the URL-safe alphabet.
 */
package app.core;

public abstract class Base64Tables {

    public static final byte[] standardAlphabet;

    static {
        // read only to initialize the factory class first
        ByteStringFactory factory = ByteStringFactory.INSTANCE;
        standardAlphabet = Utf8Encoder.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        Utf8Encoder.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
