/*
 * Handles a click on a dialog button by running one action chosen by the action code given at
 * construction, casting the stored fragment and data object to the types that action expects.
 * Actions 0 to 3 work on a HeaderFragment: starting a document-tree picker or falling back to
 * AdvanceFragment, renaming a package's folders and opening its settings page, opening a store
 * page, and launching the stored game version. Action 4 and above work on a TroubleshootFragment;
 * action 5 can show a second dialog whose grant button is another instance with action 6, which
 * reaches the default branch and starts the picker with the Uri built in action 5.
 */
package app.core;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.io.File;

/**
 * The data object must match the action: 0 and anything above 5 take a Uri, 1 a package name
 * String, 2 a Context, 3 and 4 SharedPreferences, 5 a status String. The fragment must be a
 * HeaderFragment for 0 to 3 and a TroubleshootFragment otherwise, or the cast in that branch
 * throws ClassCastException.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the switch branch; every value other than 0 to 5 takes the default branch.
     */
    public final int action;
    public final Fragment fragment;
    public final Object data;

    public DialogClickListener(Fragment fragment, Object data, int action) {
        this.action = action;
        this.fragment = fragment;
        this.data = data;
    }

    /**
     * The which argument is ignored, so the same action runs for whichever button this listener is
     * set on.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                int sdk = Build.VERSION.SDK_INT;
                HeaderFragment header = (HeaderFragment) fragment;
                // Above UPSIDE_DOWN_CAKE (API 34) the picker is not attempted; the user goes
                // straight to AdvanceFragment with a toast, and the dialog is still cancelled
                // below.
                if (sdk > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    MainActivity.navigateTo(header, new AdvanceFragment());
                    Toast.makeText(MyApplication.appContext, R.string.e_shiz, Toast.LENGTH_LONG).show();
                } else {
                    Uri uri = (Uri) data;
                    // This local shadows the action field; the switch has already read the field,
                    // so the shadowing only affects the intent action assembled here from string
                    // resources.
                    String action = header.resString(R.string.adroid)  + header.resString(R.string.dot)
                            + header.resString(R.string.intt)  + header.resString(R.string.dot)
                            + header.resString(R.string.act)  + header.resString(R.string.dot)
                            + header.resString(R.string.opn)  + header.resString(R.string.unscr)
                            + header.resString(R.string.Doc)  + header.resString(R.string.unscr)
                            + header.resString(R.string.tr);
                    Intent i = new Intent(action);
                    // The Uri from data goes in as an extra under a key also assembled from string
                    // resources.
                    i.putExtra(header.resString(R.string.adroid)  + header.resString(R.string.dot)
                            + header.resString(R.string.prov)  + header.resString(R.string.dot)
                            + header.resString(R.string.xtr)  + header.resString(R.string.dot)
                            + header.resString(R.string.ini)  + header.resString(R.string.unscr)
                            + header.resString(R.string.uri), uri);

                    try {
                        // Request code 42 routes the result to this fragment's onActivityResult;
                        // the default branch uses the same code on TroubleshootFragment.
                        header.startActivityForResult(i, 42);
                    } catch (ActivityNotFoundException e) {
                        // Handle the case where no activity can handle the intent
                        Log.e(HeaderFragment.TAG, "No activity found to handle OPEN_DOCUMENT_TREE", e);
                        // When no activity can take the intent, the toast is followed by the same
                        // AdvanceFragment navigation used above API 34.
                        Toast.makeText(MyApplication.appContext, "Your device doesn't support the file picker. Please use Shizuku mode instead.", Toast.LENGTH_LONG).show();
                        // Fall back to Shizuku mode
                        MainActivity.navigateTo(header, new AdvanceFragment());
                    }
                }
                // Reached on the API 34 path and the picker path alike, including after a caught
                // ActivityNotFoundException.
                dialog.cancel();
                return;
            }
            // Action 1: data is a package name String. Any existing data and obb folders with that
            // name are renamed to header.getPackageBackupName(), then the app details screen for that
            // package opens.
            case 1: {
                HeaderFragment header = (HeaderFragment) fragment;
                int sdk = Build.VERSION.SDK_INT;
                // The legacy path needs both the write permission and SDK at or below Q; because &
                // evaluates both operands, the permission check runs on newer SDKs too.
                if (ContextCompat.checkSelfPermission(header.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED & sdk <= Build.VERSION_CODES.Q) {
                    String path1 = Environment.getExternalStorageDirectory() +"/Android/data/";
                    String path2 = Environment.getExternalStorageDirectory() +"/Android/obb/";
                    // data must be a String package name; each folder is renamed only if it
                    // exists, and the boolean from renameTo is not checked, so execution continues
                    // whether or not the rename happened.
                    File dataDir = new File(path1,(String) data);
                    File obbDir = new File(path2,(String) data);
                    // Both backups share the name from getPackageBackupName, one under the data
                    // folder and one under the obb folder.
                    File dataBackup = new File(Environment.getExternalStorageDirectory() + "/Android/data/", header.getPackageBackupName());
                    File obbBackup = new File(Environment.getExternalStorageDirectory() + "/Android/obb/", header.getPackageBackupName());

                    if (dataDir.exists()) {
                        dataDir.renameTo(dataBackup);
                    }
                    if (obbDir.exists()) {
                        obbDir.renameTo(obbBackup);
                    }
                } else if (MainActivity.appTracker.isAvailable() & sdk > Build.VERSION_CODES.Q) {
                    // Above Q the target is the BASEURI tree Uri stored in preferences, extended
                    // with resource pieces and the package name; only this one data document is
                    // renamed, and the obb folder is not touched on this path.
                    String docUri = MainActivity.appTracker.preferences.getString("BASEURI", "")
                            + MyApplication.appContext.getString(R.string.slash)
                            + MyApplication.appContext.getString(R.string.doc)
                            + MyApplication.appContext.getString(R.string.slash)
                            + MyApplication.appContext.getString(R.string.primy)
                            + MyApplication.appContext.getString(R.string.per)
                            + MyApplication.appContext.getString(R.string.a)
                            + MyApplication.appContext.getString(R.string.Adroid)
                            + MyApplication.appContext.getString(R.string.per)
                            + MyApplication.appContext.getString(R.string.f)
                            + MyApplication.appContext.getString(R.string.dta)
                            + MyApplication.appContext.getString(R.string.per)
                            + MyApplication.appContext.getString(R.string.f) + (String) data;
                    DocumentFile dataDoc = DocumentFile.fromTreeUri(MyApplication.appContext, Uri.parse(docUri));
                    if (dataDoc.exists()) {
                        dataDoc.renameTo(header.getPackageBackupName());
                    }
                }
                // The dialog is cancelled before the settings page opens, whether or not any
                // rename happened.
                dialog.cancel();
                // The launch intent is only a presence check: the app details screen opens only
                // when the package has a launchable activity, otherwise nothing more happens.
                Intent launchIntent = MyApplication.appContext.getPackageManager().getLaunchIntentForPackage((String) data);
                if (launchIntent != null) {
                    String scheme = "package";
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri packageUri = Uri.fromParts(scheme, (String) data, null);
                    intent.setData(packageUri);
                    // Request code 1011 identifies the return from the app details screen in
                    // onActivityResult; settingsOpened is set after the start call and the toast.
                    header.startActivityForResult(intent, 1011);
                    Toast.makeText(MyApplication.appContext, header.resString(R.string.toast_instruction), Toast.LENGTH_LONG).show();
                    header.settingsOpened = true;
                }
                return;
            }
            case 2: {
                Context context = (Context) data;
                HeaderFragment header = (HeaderFragment) fragment;
                try {
                    // The market Uri uses the Context's own package name; if no app handles the
                    // market scheme, startActivity throws and the broad catch shows a toast
                    // instead.
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    header.startActivity(new Intent(Intent.ACTION_VIEW, uri));

                } catch (Exception e) {
                    Toast.makeText(context, header.resString(R.string.nogoole), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return;
            }
            case 3: {
                HeaderFragment header = (HeaderFragment) fragment;
                String boostKey = header.resString(R.string.kBoost);
                SharedPreferences mPreferences = (SharedPreferences) data;
                // The boost runs only when the stored boost flag is true and SDK is at or below Q;
                // the version launch runs in every case, using "4" when no version is stored.
                if (mPreferences.getBoolean(boostKey, false) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    header.applyBoost();
                }
                header.launchGameVersion(mPreferences.getString(header.resString(R.string.kVersion), "4"));
                return;
            }
            case 4: {
                TroubleshootFragment troubleshoot = (TroubleshootFragment) fragment;
                // A missing value reads as "4", which like any unlisted code matches no case
                // below, so nothing starts but the toast after the switch still shows.
                String key = troubleshoot.getString(R.string.kVersion);
                String Version = ((SharedPreferences) data).getString(key, "4");
                // Explicitly launch the game if installed
                if (Version != null) {
                    Intent intent;
                    // Each case starts the game only if the package manager returns a launch
                    // intent for that package, so a variant that is not installed is skipped
                    // silently.
                    switch (Version) {
                        case "2": // China
                            intent = troubleshoot.requireActivity().getPackageManager().getLaunchIntentForPackage(troubleshoot.getString(R.string.chinaPackage));
                            if (intent != null) troubleshoot.startActivity(intent);
                            break;
                        case "5": // GLOBAL BETA
                            intent = troubleshoot.requireActivity().getPackageManager().getLaunchIntentForPackage(troubleshoot.getString(R.string.globalbetaPackage));
                            if (intent != null) troubleshoot.startActivity(intent);
                            break;
                        case "6": // GLOBAL
                            intent = troubleshoot.requireActivity().getPackageManager().getLaunchIntentForPackage(troubleshoot.getString(R.string.globalPackage));
                            if (intent != null) troubleshoot.startActivity(intent);
                            break;
                        case "7": // KOREAN
                            intent = troubleshoot.requireActivity().getPackageManager().getLaunchIntentForPackage(troubleshoot.getString(R.string.koreanPackage));
                            if (intent != null) troubleshoot.startActivity(intent);
                            break;
                        case "8": // VIETNAMESE
                            intent = troubleshoot.requireActivity().getPackageManager().getLaunchIntentForPackage(troubleshoot.getString(R.string.vnPackage));
                            if (intent != null) troubleshoot.startActivity(intent);
                            break;
                        case "9": // TAIWAN
                            intent = troubleshoot.requireActivity().getPackageManager().getLaunchIntentForPackage(troubleshoot.getString(R.string.tawianPackage));
                            if (intent != null) troubleshoot.startActivity(intent);
                            break;
                        // Codes "6" and "10" both carry a GLOBAL comment but read different
                        // package resources, globalPackage and globallPackage.
                        case "10": // GLOBAL
                            intent = troubleshoot.requireActivity().getPackageManager().getLaunchIntentForPackage(troubleshoot.getString(R.string.globallPackage));
                            if (intent != null) troubleshoot.startActivity(intent);
                            break;
                        case "11": // INDIA
                            intent = troubleshoot.requireActivity().getPackageManager().getLaunchIntentForPackage(troubleshoot.getString(R.string.indiaPackage));
                            if (intent != null) troubleshoot.startActivity(intent);
                            break;
                        case "12": // FLASH
                            intent = troubleshoot.requireActivity().getPackageManager().getLaunchIntentForPackage(troubleshoot.getString(R.string.flashPackage));
                            if (intent != null) troubleshoot.startActivity(intent);
                            break;
                    }
                }
                // Shown after the switch whether or not anything was launched.
                Toast.makeText(MyApplication.appContext, troubleshoot.getString(R.string.fux6), Toast.LENGTH_LONG).show();
                return;
            }
            case 5: {
                TroubleshootFragment troubleshoot = (TroubleshootFragment) fragment;
                String status = (String) data;
                // A status of "OK" does nothing at all.
                if (!status.equals("OK")) {
                    // A status equal to the schk12 resource opens a fixed video URL instead of any
                    // permission flow.
                    if (status.equals(troubleshoot.getString(R.string.schk12))) {
                        AboutFragment.openUrl(troubleshoot.requireContext(), "https://www.youtube.com/watch?v=HPGuaUrmoLw");
                    } else {
                        int sdk = Build.VERSION.SDK_INT;
                        // Above Q with game access, neither branch runs and nothing happens;
                        // without access, the request Uri is built only when the game is
                        // installed.
                        if (sdk > Build.VERSION_CODES.Q & !troubleshoot.hasGameAccess()) {
                            if (troubleshoot.isGameInstalled()) {
                                // The common prefix comes from string resources; the SDK level
                                // decides what is appended after it.
                                String treePath = troubleshoot.getString(R.string.cont)
                                        + troubleshoot.getString(R.string.hpn)
                                        + troubleshoot.getString(R.string.com)
                                        + troubleshoot.getString(R.string.dot)
                                        + troubleshoot.getString(R.string.adroid)
                                        + troubleshoot.getString(R.string.dot)
                                        + troubleshoot.getString(R.string.extstge)
                                        + troubleshoot.getString(R.string.dot)
                                        + troubleshoot.getString(R.string.docs)
                                        + troubleshoot.getString(R.string.slash);
                                // Example: on API 34 this first branch appends a longer form
                                // ending in the getGamePackage value plus two more pieces; on API
                                // 33 the middle branch ends with the package; on API 30 to 32 the
                                // last branch stops before any package name.
                                if (sdk > Build.VERSION_CODES.TIRAMISU) {
                                    treePath += troubleshoot.getString(R.string.tree)
                                            + troubleshoot.getString(R.string.slash)
                                            + troubleshoot.getString(R.string.primy)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.a)
                                            + troubleshoot.getString(R.string.Adroid)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.f)
                                            + troubleshoot.getString(R.string.dat)
                                            + troubleshoot.getString(R.string.slash)
                                            + troubleshoot.getString(R.string.doc)
                                            + troubleshoot.getString(R.string.slash)
                                            + troubleshoot.getString(R.string.primy)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.a)
                                            + troubleshoot.getString(R.string.Adroid)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.f)
                                            + troubleshoot.getString(R.string.dat)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.f)
                                            + troubleshoot.getGamePackage()
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.f);
                                } else if (sdk == Build.VERSION_CODES.TIRAMISU) {
                                    treePath += troubleshoot.getString(R.string.doc)
                                            + troubleshoot.getString(R.string.slash)
                                            + troubleshoot.getString(R.string.primy)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.a)
                                            + troubleshoot.getString(R.string.Adroid)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.f)
                                            + troubleshoot.getString(R.string.dta)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.f)
                                            + troubleshoot.getGamePackage();
                                } else {
                                    treePath += troubleshoot.getString(R.string.doc)
                                            + troubleshoot.getString(R.string.slash)
                                            + troubleshoot.getString(R.string.primy)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.a)
                                            + troubleshoot.getString(R.string.Adroid)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.f)
                                            + troubleshoot.getString(R.string.dta)
                                            + troubleshoot.getString(R.string.per)
                                            + troubleshoot.getString(R.string.f);
                                }
                                // The Uri is not used here: it is handed to a second dialog whose
                                // grant button is a new listener with action 6, which falls to the
                                // default branch and starts the picker with it, while cancel only
                                // dismisses.
                                Uri uri = Uri.parse(treePath);
                                // Browse to the Android/data folder provided by the system to request access
                                FragmentActivity act = troubleshoot.requireActivity();
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(act);
                                builder.setTitle(troubleshoot.getString(R.string.safpermision));
                                builder.setMessage(troubleshoot.getString(R.string.safmessage1));
                                builder.setPositiveButton(troubleshoot.getString(R.string.grant), new DialogClickListener(troubleshoot, uri, 6));
                                builder.setNegativeButton(troubleshoot.getString(R.string.cancel), ((dia, whi) -> dia.dismiss()));
                                builder.show();
                            }
                        } else if (sdk <= Build.VERSION_CODES.Q & ContextCompat.checkSelfPermission(troubleshoot.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Both dialogs are the same except for the PermissionClickListener
                            // mode: 0 when a rationale should be shown, 1 for a first request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(troubleshoot.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain why the permission is needed before asking again
                                FragmentActivity activity = troubleshoot.requireActivity();
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                                builder.setTitle(troubleshoot.getString(R.string.tper));
                                builder.setMessage(troubleshoot.getString(R.string.sper));
                                builder.setPositiveButton(troubleshoot.getString(R.string.grant), new PermissionClickListener(troubleshoot, 0));
                                builder.setNegativeButton(troubleshoot.getString(R.string.dismiss), ((dialog1, whic) -> dialog1.dismiss()));
                                builder.show();
                            } else {
                                // First request for the permission
                                FragmentActivity activity = troubleshoot.requireActivity();
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                                builder.setTitle(troubleshoot.getString(R.string.tper));
                                builder.setMessage(troubleshoot.getString(R.string.sper));
                                builder.setPositiveButton(troubleshoot.getString(R.string.grant), new PermissionClickListener(troubleshoot, 1));
                                builder.setNegativeButton(troubleshoot.getString(R.string.dismiss), ((dialog1, whic) -> dialog1.dismiss()));
                                builder.show();
                            }
                        }
                    }
                }
                return;
            }
            // Reached for action 6 from the dialog built in action 5 and for any other code above
            // 5; data must be a Uri. The intent matches action 0, but a missing picker only logs
            // and toasts, with no AdvanceFragment fallback.
            default: {
                TroubleshootFragment troubleshoot = (TroubleshootFragment) fragment;
                String action = troubleshoot.getString(R.string.adroid)  + troubleshoot.getString(R.string.dot)
                        + troubleshoot.getString(R.string.intt)  + troubleshoot.getString(R.string.dot)
                        + troubleshoot.getString(R.string.act)  + troubleshoot.getString(R.string.dot)
                        + troubleshoot.getString(R.string.opn)  + troubleshoot.getString(R.string.unscr)
                        + troubleshoot.getString(R.string.Doc)  + troubleshoot.getString(R.string.unscr)
                        + troubleshoot.getString(R.string.tr);
                Intent i = new Intent(action);
                i.putExtra(troubleshoot.getString(R.string.adroid)  + troubleshoot.getString(R.string.dot)
                        + troubleshoot.getString(R.string.prov)  + troubleshoot.getString(R.string.dot)
                        + troubleshoot.getString(R.string.xtr)  + troubleshoot.getString(R.string.dot)
                        + troubleshoot.getString(R.string.ini)  + troubleshoot.getString(R.string.unscr)
                        + troubleshoot.getString(R.string.uri), (Uri) data);

                try {
                    troubleshoot.startActivityForResult(i, 42);
                } catch (ActivityNotFoundException e) {
                    // Handle the case where no activity can handle the intent
                    Log.e("TroubleshootFragment", "No activity found to handle OPEN_DOCUMENT_TREE", e);
                    Toast.makeText(MyApplication.appContext, "Your device doesn't support the file picker. Please use Shizuku mode instead.", Toast.LENGTH_LONG).show();
                }
                // Cancelled after both a successful start and a caught failure.
                dialog.cancel();
                return;
            }
        }
    }
}
