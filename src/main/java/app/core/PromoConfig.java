/*
 * Builds promo settings from JSON stored in the private "promo_config" preferences, falling back
 * to a built-in JSON string when nothing usable is stored. getInstance parses once and caches the
 * result in the volatile instance, so later calls return the same object without reading
 * preferences. fromJson feeds the constructor and turns empty input or malformed JSON into null.
 * The constructor accepts either a "promos" array or a single promo described at the root, and
 * reads card, banner and fullscreen sections with defaults and clamps.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed promo config, held as a process-wide singleton.
 */
public final class PromoConfig {

    /**
     * Days taken from card.dismissDays, at least 1, and 14 when the card object or its key is
     * absent.
     */
    public final int dismissDays;

    /**
     * Promoted apps in config order, for PromoRepository; the "title" names their source and is
     * null when absent.
     */
    public final List<PromoApp> apps;
    public final String title;

    public static volatile PromoConfig instance = null;

    /**
     * One day, 86,400,000 milliseconds.
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    static {
        TimeUnit unit = TimeUnit.HOURS;
        unit.toMillis(1L);
        unit.toMillis(24L);
        Executors.newSingleThreadExecutor();
        new Random();
        new HashMap<>();
    }

    // dismissDays, the apps and the title are kept; the other values are read but not stored.
    public PromoConfig(JSONObject root) {
        root.optBoolean("enabled", true);
        title = root.optString("title", null);

        List<PromoApp> promoList = new ArrayList<>();
        JSONArray promosArr = root.optJSONArray("promos");
        // Only entries that are objects with a non-blank "package" value become PromoApp entries;
        // all other entries are skipped without error.
        if (promosArr != null) {
            for (int i = 0; i < promosArr.length(); i++) {
                JSONObject obj = promosArr.optJSONObject(i);
                if (obj != null && !obj.optString("package", "").trim().isEmpty()) {
                    promoList.add(PromoApp.fromJson(obj));
                }
            }
        } else if (!root.optString("package", "").trim().isEmpty()) {
            promoList.add(PromoApp.fromJson(root));
        }
        apps = Collections.unmodifiableList(promoList);

        JSONObject cardFrame = root.optJSONObject("card");
        Math.max(0, cardFrame != null ? cardFrame.optInt("minAppOpens", 2) : root.optInt("minAppOpens", 2));
        // Clamp example: a card of {"dismissDays": 0} gives max(1, 0) = 1. With no card object the
        // root is not consulted, so the value is 14.
        dismissDays = Math.max(1,
                cardFrame != null ? cardFrame.optInt("dismissDays", 14) : 14);
        Math.max(0, cardFrame != null ? cardFrame.optInt("clickHideDays", 3) : 3);

        JSONObject banner = root.optJSONObject("banner");
        Math.min(100, Math.max(0, banner != null ? banner.optInt("replacePercent", 0) : 0));

        // Fullscreen ad-fallback
        JSONObject fullscreen = root.optJSONObject("fullscreen");
        if (fullscreen != null)
            fullscreen.optBoolean("onLaunch", true);
        if (fullscreen != null)
            fullscreen.optBoolean("asAdFallback", true);
        Math.max(0, fullscreen != null ? fullscreen.optInt("minAppOpens", 3) : 3);
        Math.max(1, fullscreen != null ? fullscreen.optInt("minHoursBetween", 24) : 24);
    }

    /**
     * Parses a yyyy-MM-dd date as midnight UTC and returns epoch milliseconds. Null, blank or
     * unparseable input returns fallback.
     */
    public static long parseDateMillis(String dateStr, long fallback) {
        if (dateStr == null || dateStr.trim().isEmpty())
            return fallback;
        try {
            // A new formatter is built per call because SimpleDateFormat instances are not
            // thread-safe and this method is static. Locale.US keeps parsing independent of the
            // device locale.
            final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            final Date date = sdf.parse(dateStr.trim());
            return date != null ? date.getTime() : fallback;
        } catch (ParseException e) {
            return fallback;
        }
    }

    public static PromoConfig getInstance(Context context) {
        // Fast path without locking. Because the field is volatile, a published instance is seen
        // fully constructed.
        if (instance != null)
            return instance;
        synchronized (PromoConfig.class) {
            // The second check inside the lock means two racing callers parse only once.
            if (instance != null)
                return instance;
            final Context app = context.getApplicationContext();
            final SharedPreferences p = app.getSharedPreferences("promo_config", Context.MODE_PRIVATE);

            PromoConfig config = fromJson(p.getString("json", null));
            // A missing, empty or malformed stored string falls back to the built-in promo JSON.
            if (config == null) {
                final String HARDCODED_JSON = "{\"promos\":[{"
                        + "\"id\":\"cardjuggler\","
                        + "\"package\":\"com.example.cardjuggler\","
                        + "\"name\":\"Card Juggler\","
                        + "\"tagline\":\"Share a product link and see which of your cards saves the most.\","
                        + "\"iconUrl\":\"https://play-lh.googleusercontent.com/wuQzpb-Zc7LkdVVG2Douyw35zf3qNTRtE99-VNPVTYsG6flBsf78g__-Yzpyn_hUJQ3sIBvfbJn_m6wQZTYlIQ=s192\","
                        + "\"campaign\":\"cardjuggler_launch\""
                        + "}]}";
                config = fromJson(HARDCODED_JSON);
            }
            // If even the fallback fails to parse, null is cached and returned, so the next call
            // goes through the lock and tries again.
            instance = config;
            return instance;
        }
    }

    public static PromoConfig fromJson(String json) {
        // Null or empty input returns null before any parsing.
        if (json == null || json.isEmpty())
            return null;
        try {
            return new PromoConfig(new JSONObject(json));
        } catch (JSONException e) {
            // A parse failure reaches the caller only as a null result.
            e.getMessage();
            return null;
        }
    }
}
