/*
 * Small string-building steps shared by the command, message and toString builders: each appends
 * its pieces in argument order, and the ones that end a text return it.
 */
package app.core;

import inc.trilokia.pubgfxtool.activities.HeaderFragment;

public final class StringFormat {

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendEnd(StringBuilder builder, Object last, String end) {
        return builder.append(last).append(end).toString();
    }

    public static void appendFields(StringBuilder builder, Object first, String second, Object third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    /** Appends the fragment's strings for the three resources, in argument order. */
    public static void appendLocalized(HeaderFragment fragment, int first, StringBuilder builder, int second, int third) {
        builder.append(fragment.getSafeString(first)).append(fragment.getSafeString(second)).append(fragment.getSafeString(third));
    }

    public static String format(HeaderFragment fragment, int last, StringBuilder builder) {
        return builder.append(fragment.getSafeString(last)).toString();
    }

    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }
}
