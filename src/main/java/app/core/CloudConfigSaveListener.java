/*
 * Collects the current graphics settings from the default SharedPreferences, plus device and app
 * version details, packs them into one JSON string, and uploads it with a title and description
 * typed into a dialog. The click handler reads the two EditTexts, then the preferences, then
 * PackageManager. It then builds the JSON and enqueues an asynchronous savePost call whose result
 * goes to CloudConfigResponseCallback. The key text is written into the fragment's selectedValue
 * before anything else, so the fragment holds the chosen title even though the upload finishes
 * later.
 */
package app.core;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.CloudConfigFragment;
import inc.trilokia.pubgfxtool.my_interface.CloudConfigService;
import inc.trilokia.pubgfxtool.other.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the fragment and the two input fields captured when the dialog was built; the which
 * argument of onClick is ignored, so any button this listener is attached to triggers the same
 * upload.
 */
public final class CloudConfigSaveListener implements DialogInterface.OnClickListener {

    public final CloudConfigFragment fragment;
    public final EditText keyInput;
    public final EditText contentInput;

    public CloudConfigSaveListener(CloudConfigFragment fragment, EditText keyInput, EditText contentInput) {
        this.fragment = fragment;
        this.keyInput = keyInput;
        this.contentInput = contentInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stored on the fragment first and then read back as the post title, so the fragment and
        // the request carry the same text.
        fragment.selectedValue = keyInput.getText().toString();
        String content = contentInput.getText().toString();
        String title = fragment.selectedValue;

        // Every read has a default that applies when the key was never written; for example, with
        // no saved kVersion entry format becomes "4", and with no kShadow entry shadows is true.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);

        String format = pref.getString(fragment.getString(R.string.kVersion),"4");
        String resolution = pref.getString(fragment.getString(R.string.kResolution),"1");
        String graphics = pref.getString(fragment.getString(R.string.kGraphics),"1");
        String graID = pref.getString(fragment.getString(R.string.kStyle),"1");
        String exp = pref.getString(fragment.getString(R.string.kFps),"1");
        Boolean shadows = pref.getBoolean(fragment.getString(R.string.kShadow), true);
        String shadowL = pref.getString(fragment.getString(R.string.kShadowlvl),"1");
        String shadowR = pref.getString(fragment.getString(R.string.kShadowres),"4");
        String shadowD = pref.getString(fragment.getString(R.string.key_ShadDis),"1");
        Boolean dynShad = pref.getBoolean(fragment.getString(R.string.kDynamicshad), false);
        Boolean msaaShadow = pref.getBoolean(fragment.getString(R.string.kMsaa),false);
        String msaalvl = pref.getString(fragment.getString(R.string.kMsaalvl),"1");
        String af = pref.getString(fragment.getString(R.string.kAflvl),"1");
        String fxaaa = pref.getString(fragment.getString(R.string.kfxaalvl),"1");
        String graRen = pref.getString(fragment.getString(R.string.kGraphren),"2");
        String objload = pref.getString(fragment.getString(R.string.kObjload),"2");
        String matlod = pref.getString(fragment.getString(R.string.kMateriallod),"2");
        Boolean detailMode = pref.getBoolean(fragment.getString(R.string.kdetailmode),false);
        String detailPreset = pref.getString(fragment.getString(R.string.kdetailmodep),"1");
        Boolean zerlag = pref.getBoolean(fragment.getString(R.string.kZerolag),false);
        String gra = pref.getString(fragment.getString(R.string.kGraphprof),"1");
        String zeroPro = pref.getString(fragment.getString(R.string.kZeroProf),"13");
        String api = pref.getString(fragment.getString(R.string.kApi),"1");
        String gpu = pref.getString(fragment.getString(R.string.kGpu),"1");
        Boolean boostt = pref.getBoolean(fragment.getString(R.string.kBoost),false);
        pref.getBoolean(fragment.getString(R.string.key_fFPS),false);
        String fImQ = pref.getString(fragment.getString(R.string.kColorformat),"0");
        Boolean lightMode = pref.getBoolean(fragment.getString(R.string.kLightMode),false);
        String lightLevel  = pref.getString(fragment.getString(R.string.kLightLevel),"1");
        Boolean potatoDevice = pref.getBoolean(fragment.getString(R.string.kPotato),false);

        String androidversion = Build.VERSION.RELEASE;
        // Stays null if the package lookup throws; org.json's put treats a null value as removing
        // the name, so key "d" is then left out of the JSON.
        String appversionname = null;
        String make = Build.MANUFACTURER;
        String model= Build.MODEL;
        PackageInfo pInfo;
        try {
            PackageManager manager = MyApplication.appContext.getPackageManager();
            pInfo = manager.getPackageInfo(MyApplication.appContext.getPackageName(), 0);
            appversionname = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Remains null if building the JSON throws, and the upload below is still sent with that
        // null preset.
        String jsonpreset = null;

        try {
            // The short letter and digit keys are the wire format; Boolean preferences become JSON
            // true/false while list values stay quoted strings, so shadows true and resolution "1"
            // give "j":true and "f":"1".
            JSONObject configurationJSONObject = new JSONObject();

            configurationJSONObject.put("a",androidversion);
            configurationJSONObject.put("b",make);
            configurationJSONObject.put("c",model);
            configurationJSONObject.put("d",appversionname);
            configurationJSONObject.put("e",format);
            configurationJSONObject.put("f",resolution);
            configurationJSONObject.put("g",graphics);
            configurationJSONObject.put("h",exp);
            configurationJSONObject.put("i",graID);
            configurationJSONObject.put("j",shadows);
            configurationJSONObject.put("k",shadowL);
            configurationJSONObject.put("l",shadowR);
            configurationJSONObject.put("m",shadowD);
            configurationJSONObject.put("n",msaaShadow);
            configurationJSONObject.put("o",msaalvl);
            configurationJSONObject.put("p",af);
            configurationJSONObject.put("q",graRen);
            configurationJSONObject.put("r",detailMode);
            configurationJSONObject.put("s",detailPreset);
            configurationJSONObject.put("t",zerlag);
            configurationJSONObject.put("u",gra);
            configurationJSONObject.put("v",api);
            configurationJSONObject.put("w",gpu);
            configurationJSONObject.put("x",boostt);
            configurationJSONObject.put("0",fImQ);
            configurationJSONObject.put("1",lightMode);
            configurationJSONObject.put("2",lightLevel);
            configurationJSONObject.put("3",potatoDevice);
            configurationJSONObject.put("4",dynShad);
            configurationJSONObject.put("5",fxaaa);
            configurationJSONObject.put("6",objload);
            configurationJSONObject.put("7",matlod);
            configurationJSONObject.put("8",zeroPro);
            // The graphics type is queried live from IntrinsicsUtils at save time rather than
            // taken from preferences.
            configurationJSONObject.put("9",IntrinsicsUtils.getGraphicsType(MyApplication.appContext));

            jsonpreset = configurationJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh Retrofit client is created on each click; enqueue runs the request in the
        // background, so onClick returns at once and CloudConfigResponseCallback, given the
        // fragment and 1, handles success or failure later.
        CloudConfigService service = ApiClient.createRetrofit().create(CloudConfigService.class);
        service.savePost(content,title,jsonpreset).enqueue(new CloudConfigResponseCallback(fragment, 1));
    }
}
