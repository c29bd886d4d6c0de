/*
 * Holds the name of the SharedPreferences file that PrefManager opens, plus the keys PrefManager
 * uses for launch flags, language choice and update information.
 */
package inc.trilokia.pubgfxtool.other;

public class Constant {
    public static final String PREF_NAME = "inc.trilokia.pubgfxtool_preferences";
    public static final String IS_FIRST_TIME_LAUNCH = "IS_FIRST_TIME_LAUN";
    public static final String IS_WHATS_NEW = "IS_WHATS_NEW";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String LANG_VALUE = "LANG_VALUE";
    public static final String LANG_NAME = "LANG_NAME";
    public static final String RELEASE_NOTE = "RELEASE_NOTE";
    public static final String UPDATE_URL = "UPDATE_URL";
    public static final String AVAILABLE_VERSION = "AVAILABLE_VERSION";
}
