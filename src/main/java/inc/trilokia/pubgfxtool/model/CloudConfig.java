/*
 * Holds one shared graphics-settings entry read by Gson: who shared it, an email, a title, a
 * message, a nested list of further entries, and a preferences string that is itself a JSON
 * object. Nearly every getter parses that preferences string again with org.json on each call and
 * reads one short key, so nothing is cached and each read costs a full parse. When preferences is
 * null or the key cannot be read, text getters return null and boolean getters return false, while
 * a few level getters fall back to "1". Several display getters build on the raw ones and turn
 * stored codes into labels for the game version, variant and graphics type.
 */
package inc.trilokia.pubgfxtool.model;

import app.core.AppUtils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;

import inc.trilokia.pubgfxtool.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfig {
    /**
     * Gson maps each field to the JSON key in its SerializedName, so a field can be renamed
     * without effect, but changing an annotation changes which JSON key is read.
     */
    @SerializedName("sharedBy")
    private String sharedBy;
    /**
     * Entries can nest: the "data" array holds further CloudConfig objects, exposed through
     * getConfigList.
     */
    @SerializedName("data")
    private ArrayList<CloudConfig> configList;
    @SerializedName("email")
    private String email;
    @SerializedName("message")
    private String message;
    /**
     * Kept as a raw JSON string rather than an object; the getters below parse it on demand.
     */
    @SerializedName("preferences")
    private String preferences;
    @SerializedName("title")
    private String title;

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through getConfigList.
     */
    public CloudConfig(String email, String sharedBy, String title, String preferences, String message, ArrayList<CloudConfig> list) {
        this.email = email;
        this.sharedBy = sharedBy;
        this.title = title;
        this.preferences = preferences;
        this.message = message;
        this.configList = list;
    }

    /**
     * Pattern shared by the plain text getters: parse preferences, return the value under one key,
     * and on a JSONException print the stack trace and fall through to null. This one reads key
     * "p".
     */
    public String getAFLvl() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                // getString throws when the key is absent, so a missing key also ends in null.
                return new JSONObject(preferences).getString("p");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getAppVersion() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("d");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reports this installed app's versionName through PackageManager, not the version stored in
     * the entry. Any exception yields null.
     */
    public String getCurrentAppVersion(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getCurrentGameVersion(Context c) {
        // Reads the device's default shared preferences under the key named by R.string.kVersion
        // and returns "6" when nothing is stored there. It ignores the entry's own preferences.
        return PreferenceManager.getDefaultSharedPreferences(c).getString(c.getString(R.string.kVersion), "6");
    }

    /**
     * Boolean getters share one shape: the result is true only when the value under the key is
     * exactly the string "true". A null preferences, a missing key or any other text gives false.
     * This one reads "r".
     */
    public Boolean getDetailMode() {
        String preferences = getPreferences();
        boolean equals = false;
        if (preferences != null) {
            try {
                equals = new JSONObject(preferences).getString("r").equals("true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Boolean.valueOf(equals);
    }

    public String getDetailModeProfile() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("s");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Boolean getDynshadow() {
        String preferences = getPreferences();
        boolean equals = false;
        if (preferences != null) {
            try {
                equals = new JSONObject(preferences).getString("4").equals("true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Boolean.valueOf(equals);
    }

    public String getEmail() {
        return this.email;
    }

    public String getFPS() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("h");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike most text getters, this returns "1" instead of null, both when preferences is null
     * and when parsing or the key lookup fails. getMlod, getOlod and getZeroGraphics follow the
     * same rule.
     */
    public String getFXAA() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("5");
            } catch (JSONException e) {
                e.printStackTrace();
                return "1";
            }
        }
        return "1";
    }

    public String getGPUOpti() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("w");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Raw graphics code under key "g", which getGameGraphicstype uses when zero lag is off.
     */
    public String getGameGraphics() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("g");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Chooses where the label comes from by getZeroLag: when it is true the zero-lag profile
     * decides, otherwise getGameGraphics does.
     */
    public String getGameGraphicstype() {
        if (getZeroLag().booleanValue()) {
            // Appending "" turns a null profile into the string "null". That matches no case, so
            // the switch never sees a null and such input ends at return null.
            String profile = getZeroLagProfile()+"";
            // Profiles cycle in groups of four. For example, "10" gives Balanced, the same as "2",
            // "6" and "14".
            switch (profile) {
                case "1":
                case "5":
                case "9":
                case "13":
                    return "Smooth";
                case "2":
                case "6":
                case "10":
                case "14":
                    return "Balanced";
                case "3":
                case "7":
                case "11":
                case "15":
                    return "HD";
                case "4":
                case "8":
                case "12":
                case "16":
                    return "HDR";
            }
        } else {
            // Codes "6" and "7" both give Super Smooth. Any code outside "1" to "7", including a
            // null seen as "null", falls through to return null.
            String graphics = getGameGraphics() + "";
            switch (graphics) {
                case "1":
                    return "Smooth";
                case "2":
                    return "Balanced";
                case "3":
                    return "HD";
                case "4":
                    return "HDR";
                case "5":
                    return "Ultra HD";
                case "6":
                case "7":
                    return "Super Smooth";
            }
        }
        // Reached for unmatched codes in either branch.
        return null;
    }

    public String getGameResolution() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("f");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A two-step lookup: the version code picks an index, then the index picks a label. For
     * example, "8" sets index 4 and returns "Version: 1.6x".
     */
    public String getGameVariant() {
        String version = getGameVersion()+"";
        // Starts at 65535, which no case below uses, so an unmatched version or a null one ("null"
        // after the concatenation) leads to "Unknown".
        char variantIndex = 65535;
        switch (version) {
            case "12":
                variantIndex=0;
                break;
            case "11":
                variantIndex=1;
                break;
            case "13":
                variantIndex=2;
                break;
            case "10":
                variantIndex=3;
                break;
            case "6":
            case "7":
            case "8":
            case "9":
                variantIndex=4;
                break;
            case "5":
                variantIndex=5;
                break;
            case "4":
            case "3":
                variantIndex=6;
                break;
            case "2":
                variantIndex=7;
                break;
        }
        // Indexes 1, 4 and 6 all produce the same text, so many codes share "Version: 1.6x".
        switch (variantIndex) {
            case 0:
                return "Version: 4.6x";
            case 1:
                return "Version: 1.6x";
            case 2:
                return "Version: Flash";
            case 3:
                return "Version: 0.21.0x";
            case 4:
                return "Version: 1.6x";
            case 5:
                return "Version: 1.7x";
            case 6:
                return "Version: 1.6x";
            case 7:
                return "Version: 1.13x";
            default:
                return "Unknown";
        }
    }

    /**
     * Read by both getGameVariant and getGameVersionType, so key "e" drives both labels.
     */
    public String getGameVersion() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("e");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same two-step lookup as getGameVariant, but it yields a region label. Codes "3" and "7" both
     * end in "Korean" through different indexes (6 and 10), and "6" and "4" both give "Global".
     */
    public String getGameVersionType() {
        String version = getGameVersion()+"";
        // Unmatched codes keep 65535 and return "Unknown".
        char typeIndex = 65535;
        switch (version) {
            case "12":
                typeIndex=0;
                break;
            case "11":
                typeIndex=1;
                break;
            case "13":
                typeIndex=2;
                break;
            case "10":
                typeIndex=3;
                break;
            case "6":
            case "4":
                typeIndex=4;
                break;
            case "5":
                typeIndex=5;
                break;
            case "3":
                typeIndex=6;
                break;
            case "2":
                typeIndex=7;
                break;
                case "9":typeIndex=8;break;
                case "8":typeIndex=9;break;
                case "7":typeIndex=10;break;
        }
        switch (typeIndex) {
            case 0:
                return "Air";
            case 1:
                return "India";
            case 2:
                return "Flash";
            case 3:
                return "Lite";
            case 4:
                return "Global";
            case 5:
                return "Global(Beta)";
            case 6:
                return "Korean";
            case 7:
                return "China";
            case 8:
                return "Tawian";
            case 9:
                return "Vietnam";
            case 10:
                return "Korean";
            default:
                return "Unknown";
        }
    }

    public String getGrapRen() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("q");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses optString, so a missing key "9" yields "customize" without an exception. A value that
     * is present is kept only when AppUtils.isGraphicsPreset accepts it; otherwise the result is
     * "customize" again. Only a failure to parse the whole string reaches the catch, and that
     * catch logs nothing.
     */
    public String getGraphicsType() {
        String preferences = getPreferences();
        if (preferences == null) {
            return "customize";
        }
        try {
            String presetId = new JSONObject(preferences).optString("9", "customize");
            return AppUtils.isGraphicsPreset(presetId) ? presetId : "customize";
        } catch (JSONException e) {
            return "customize";
        }
    }

    public String getHardwareRenAPI() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("v");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getManufacture() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("b");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads key "x" with the same rule as the other boolean getters, which accepts only the text
     * "true".
     */
    public Boolean getMemoryBoost() {
        String preferences = getPreferences();
        boolean equals = false;
        if (preferences != null) {
            try {
                equals = new JSONObject(preferences).getString("x").equals("true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Boolean.valueOf(equals);
    }

    public String getMessage() {
        return this.message;
    }

    public String getMlod() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("7");
            } catch (JSONException e) {
                e.printStackTrace();
                return "1";
            }
        }
        return "1";
    }

    public String getModel() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("c");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * getMsaa reads a flag under "n" while getMsaaLvl reads a level under "o". The two are read
     * independently, so a level can be present while the flag is false.
     */
    public Boolean getMsaa() {
        String preferences = getPreferences();
        boolean equals = false;
        if (preferences != null) {
            try {
                equals = new JSONObject(preferences).getString("n").equals("true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Boolean.valueOf(equals);
    }

    public String getMsaaLvl() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("o");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public ArrayList<CloudConfig> getConfigList() {
        return this.configList;
    }

    public String getOSAPI() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("a");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getOlod() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("6");
            } catch (JSONException e) {
                e.printStackTrace();
                return "1";
            }
        }
        return "1";
    }

    /**
     * Source for every parsed getter. They call this method rather than reading the field, so all
     * reads go through one place.
     */
    public String getPreferences() {
        return this.preferences;
    }

    /**
     * The shadow getters read separate keys, "j" for the flag and "k", "l" and "m" for the
     * details, and none of them checks the others.
     */
    public Boolean getShadow() {
        String preferences = getPreferences();
        boolean equals = false;
        if (preferences != null) {
            try {
                equals = new JSONObject(preferences).getString("j").equals("true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Boolean.valueOf(equals);
    }

    public String getShadowDis() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("m");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getShadowPixelRes() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("l");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getShadowlvl() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("k");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getSharedBy() {
        return this.sharedBy;
    }

    public String getStyle() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("i");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getTitle() {
        return this.title;
    }

    public String getZeroGraphics() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("8");
            } catch (JSONException e) {
                e.printStackTrace();
                return "1";
            }
        }
        return "1";
    }

    /**
     * Controls getGameGraphicstype: true sends the label through the zero-lag profile under key
     * "u".
     */
    public Boolean getZeroLag() {
        String preferences = getPreferences();
        boolean equals = false;
        if (preferences != null) {
            try {
                equals = new JSONObject(preferences).getString("t").equals("true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Boolean.valueOf(equals);
    }

    /**
     * Raw profile under key "u". Both getGameGraphicstype and getZeroLagProfileFix start from it.
     */
    public String getZeroLagProfile() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("u");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Maps profile codes onto "1" to "8": codes up to 8 pass through, and "9" to "12" drop back by
     * four, so "11" becomes "7". Any other code, including a null profile seen as "null", gives
     * null.
     */
    public String getZeroLagProfileFix() {
        String profile = getZeroLagProfile()+"";
        switch (profile) {
            case "1":
                return "1";
            case "2":
                return "2";
            case "3":
                return "3";
            case "4":
                return "4";
            case "5":
                return "5";
            case "6":
                return "6";
            case "7":
                return "7";
            case "8":
                return "8";
            case "9":
                return "5";
            case "10":
                return "6";
            case "11":
                return "7";
            case "12":
                return "8";
            default:
                return null;
        }
    }

    /**
     * Reads key "0". As with the other digit keys, this is a string name in the JSON object, not
     * an array index.
     */
    public String getcolorfo() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Boolean getlighteffect() {
        String preferences = getPreferences();
        boolean equals = false;
        if (preferences != null) {
            try {
                equals = new JSONObject(preferences).getString("1").equals("true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Boolean.valueOf(equals);
    }

    public String getlightlvl() {
        String preferences = getPreferences();
        if (preferences != null) {
            try {
                return new JSONObject(preferences).getString("2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads key "3" with the same rule as the other boolean getters, which accepts only "true".
     */
    public Boolean getpotato() {
        String preferences = getPreferences();
        boolean equals = false;
        if (preferences != null) {
            try {
                equals = new JSONObject(preferences).getString("3").equals("true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Boolean.valueOf(equals);
    }

    /**
     * These setters replace fields directly. setConfigList stores the list reference without
     * copying it.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfigList(ArrayList<CloudConfig> list) {
        this.configList = list;
    }

    public void setPreferences() {
        this.preferences = this.preferences;
    }

    public void setSharedBy(String sharedBy) {
        this.sharedBy = sharedBy;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
