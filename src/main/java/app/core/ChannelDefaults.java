/*
 * Holds the default channel buffer size, read from a system property with a default of 64 and a
 * range of 1 to 2147483646.
 */
package app.core;

public final class ChannelDefaults {
    public static final ChannelDefaults instance = new ChannelDefaults();
    public static final int defaultBuffer = ((int) PropertyReader.getLong(64, 1, 2147483646, "kotlinx.coroutines.channels.defaultBuffer"));
}
