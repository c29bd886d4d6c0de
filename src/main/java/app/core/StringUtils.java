/*
 * String building helpers. The Fragment forms append string resources in argument order, so the
 * callers can assemble intent actions and extra names from resource pieces.
 */
package app.core;

import androidx.fragment.app.Fragment;

public final class StringUtils {
    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder appendStrings(Fragment fragment, int first, StringBuilder sb, int second, int third) {
        return sb.append(fragment.getString(first)).append(fragment.getString(second)).append(fragment.getString(third));
    }

    public static String appendTwoAndBuild(Fragment fragment, int first, StringBuilder sb, int second) {
        return sb.append(fragment.getString(first)).append(fragment.getString(second)).toString();
    }

    public static String appendThreeAndBuild(Fragment fragment, int first, StringBuilder sb, int second, int third) {
        return appendStrings(fragment, first, sb, second, third).toString();
    }
}
