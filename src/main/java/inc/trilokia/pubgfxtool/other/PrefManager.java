/*
 * Reads and writes the app's settings in one private SharedPreferences file named by
 * Constant.PREF_NAME. The constructor opens that file and keeps a single editor that every setter
 * reuses. Each setter puts its value and calls apply, which updates memory at once and writes to
 * disk in the background. applysetting stores a whole imported graphics config in one apply,
 * turning a combined profile number into a graphics profile and a zero-lag level. Each getter
 * supplies a default for a key never written.
 */
package inc.trilokia.pubgfxtool.other;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    /**
     * The file is opened here, so the context must be non-null. The caller in this document passes
     * the application context.
     */
    public PrefManager(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }
    /**
     * putBoolean unboxes every Boolean parameter, so none may be null, and a null zerolagp makes
     * the String switch throw NullPointerException. In either case this call saves nothing, but
     * the puts already made stay pending in the shared editor until the next apply by any setter.
     */
    public void applysetting(
            String version,
            String resolustype,
            String graphicstype,
            String style,
            String ufps,
            Boolean shadowonoff,
            String shadowlvl,
            String shadowres,
            String shadowdis,
            Boolean dynshadow,
            Boolean msaaonoff,
            String fxaalvl,
            String msaalvl,
            String aflvl,
            String grapReN,
            String olod,
            String mlod,
            Boolean detailmode,
            String detailmodep,
            Boolean optigopti,
            String zerolagp,
            String zerograph,
            String oglvkl,
            String gpucom,
            Boolean membos,
            String colfor,
            Boolean lighteffact,
            String lihtlvl,
            Boolean malota
            ) {
        editor.putString("key_version", version);
        editor.putString("key_resolution", resolustype);
        editor.putString("key_graphics", graphicstype);
        editor.putString("key_ufps", ufps);
        editor.putString("key_style", style);
        editor.putBoolean("key_shadow", shadowonoff);
        editor.putString("key_shadowlevel", shadowlvl);
        editor.putString("key_shadowres", shadowres);
        editor.putString("Shadowdis", shadowdis);
        editor.putBoolean("key_dynshadow", dynshadow);
        editor.putBoolean("key_msaa", msaaonoff);
        editor.putString("key_fxaalevel", fxaalvl);
        editor.putString("key_msaalevel", msaalvl);
        editor.putString("key_aflevel", aflvl);
        editor.putString("key_graphicren", grapReN);
        editor.putString("key_objlod", olod);
        editor.putString("key_materiallod", mlod);
        editor.putBoolean("key_detailmode", detailmode);
        editor.putString("key_detailmodep", detailmodep);
        editor.putBoolean("key_optig", optigopti);
        editor.putString("key_oglval", oglvkl);
        editor.putString("key_gpu", gpucom);
        editor.putBoolean("key_boost", membos);
        editor.putString("key_colorformat", colfor);
        editor.putBoolean("key_LightMode", lighteffact);
        editor.putString("key_LightLevel", lihtlvl);
        editor.putBoolean("key_potato",malota);
        // profiles 1-12 map to a graphics profile and zero-lag level; 13-16 are stored as given
        switch (zerolagp) {
            // Profiles 1 to 12 follow a pattern: graphicsp is 13 + (n-1) mod 4 and zeroprofile is
            // 1 + (n-1) div 4. For example, "7" gives 13 + 2 = "15" and 1 + 1 = "2".
            case "1":
                editor.putString("key_graphicsp", "13");
                editor.putString("key_zeroprofile", "1");
                break;
            case "2":
                editor.putString("key_graphicsp", "14");
                editor.putString("key_zeroprofile", "1");
                break;
            case "3":
                editor.putString("key_graphicsp", "15");
                editor.putString("key_zeroprofile", "1");
                break;
            case "4":
                editor.putString("key_graphicsp", "16");
                editor.putString("key_zeroprofile", "1");
                break;
            case "5":
                editor.putString("key_graphicsp", "13");
                editor.putString("key_zeroprofile", "2");
                break;
            case "6":
                editor.putString("key_graphicsp", "14");
                editor.putString("key_zeroprofile", "2");
                break;
            case "7":
                editor.putString("key_graphicsp", "15");
                editor.putString("key_zeroprofile", "2");
                break;
            case "8":
                editor.putString("key_graphicsp", "16");
                editor.putString("key_zeroprofile", "2");
                break;
            case "9":
                editor.putString("key_graphicsp", "13");
                editor.putString("key_zeroprofile", "3");
                break;
            case "10":
                editor.putString("key_graphicsp", "14");
                editor.putString("key_zeroprofile", "3");
                break;
            case "11":
                editor.putString("key_graphicsp", "15");
                editor.putString("key_zeroprofile", "3");
                break;
            case "12":
                editor.putString("key_graphicsp", "16");
                editor.putString("key_zeroprofile", "3");
                break;
            // Only these four profiles take their zero-lag level from zerograph; profiles 1 to 12
            // ignore it.
            case "13":
            case "14":
            case "15":
            case "16":
                editor.putString("key_graphicsp", zerolagp);
                editor.putString("key_zeroprofile", zerograph);
                break;
        }
        // This single apply commits all the puts above together. A zerolagp outside 1 to 16, such
        // as "0", matches no case, so key_graphicsp and key_zeroprofile keep their earlier values.
        editor.apply();
    }

    public void setIsWhatsnew(boolean isWhatsnew) {
        editor.putBoolean(Constant.IS_WHATS_NEW, isWhatsnew);
        editor.apply();
    }

    public boolean isWhatsNew() {
        // Reads as true until false has been stored.
        return pref.getBoolean(Constant.IS_WHATS_NEW,true);
    }


    public void setUpdateUrl(String url){
        editor.putString(Constant.UPDATE_URL, url);
        editor.apply();
    }

    public void setReleaseNotes(String noteS){
        editor.putString(Constant.RELEASE_NOTE, noteS);
        editor.apply();

    }

    public void setAvailableVersion(int version){
        editor.putInt(Constant.AVAILABLE_VERSION, version);
        editor.apply();
    }

    public int getAvailableVersion(){
        // Reads as 0 until a version has been stored.
        return pref.getInt(Constant.AVAILABLE_VERSION, 0);
    }



    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(Constant.IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.apply();
    }

    public boolean isFirstTimeLaunch() {
        // Reads as true until setFirstTimeLaunch(false) has been stored, so a fresh install counts
        // as a first launch.
        return pref.getBoolean(Constant.IS_FIRST_TIME_LAUNCH, true);
    }

    //current language
    public void setCurrentLan(String name){
        editor.putString(Constant.LANG_NAME, name);
        editor.apply();
    }
    public void setCurrentLanValue(int value){
        editor.putInt(Constant.LANG_VALUE, value);
        editor.apply();
    }

    public int getCurrentLanValue(){
        // Reads as 0 until a value has been stored.
        return pref.getInt(Constant.LANG_VALUE, 0);
    }

    public void setLanguage(String language) {
        editor.putString(Constant.LANGUAGE, language);
        editor.apply();
    }

    public String getLanguage(){
        // Returns "English (Default)" until a language has been stored.
        return pref.getString(Constant.LANGUAGE, "English (Default)");
    }

    public  String getCurrentLan(){
        // Returns "en" until a name has been stored.
        return pref.getString(Constant.LANG_NAME, "en");
    }

    public String getUpdateUrl() {
        {
            // Returns an empty string until a URL has been stored.
            return pref.getString(Constant.UPDATE_URL, "");
        }
    }

    public String getReleaseNotes(){
        // Returns an empty string until notes have been stored.
        return pref.getString(Constant.RELEASE_NOTE, "");
    }
}
