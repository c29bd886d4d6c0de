/*
 * One listener class serves several preferences of a HeaderFragment, with type choosing the
 * behaviour. Any preference change starts a background thread running ModeBarAction with code 3,
 * but only when both of the fragment's accessReady and accessAvailable flags are set; the new
 * value is accepted either way. A click opens a dialog chosen by type. Type 1 shows fixed text.
 * Type 2 builds a status summary from the default shared preferences and adds a reset button tied
 * to a package chosen by the stored version. Any other type shows both fragment flags, with a
 * button that leads on through OpenAdvanceDialogListener.
 */
package app.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.other.MyApplication;


public final class HeaderPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Only onPreferenceClick reads this: 1 and 2 select their own dialogs, and every other value
     * uses the default branch.
     */
    public final int type;
    public final HeaderFragment fragment;
    public HeaderPreferenceListener(HeaderFragment headerFragment,int type) {
        this.type=type;
        this.fragment = headerFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Both flags must be true for the background work to start. Returning true below accepts
        // the change whether or not the thread was started.
        if (fragment.accessReady & fragment.accessAvailable) {
            ModeBarAction action = new ModeBarAction(
                    fragment,3);
            // The work runs on a separate named thread, keeping it off the UI thread that delivers
            // preference callbacks.
            new Thread(action, "pgt-version-copy").start();
        }
        return true;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (type){

            case 1: {
                // requireActivity throws IllegalStateException if the fragment is not attached at
                // click time.
                FragmentActivity activity = fragment.requireActivity();
                AlertDialog dialog = new MaterialAlertDialogBuilder(
                        activity)
                        .setTitle(R.string.thdapi)
                        .setMessage(R.string.zeroinfo)
                        .setPositiveButton(activity.getString(R.string.ok), new CloseDialogListener(7))
                        .create();

                // The dialog is skipped while the activity is finishing, because its window may
                // already be gone.
                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return true;

            }
            case 2: {
                FragmentActivity activity = fragment.requireActivity();
                // Settings come from the app context's default SharedPreferences, not from the
                // activity. The keys are string resources, so changing a resource value changes
                // which stored entry is read.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
                boolean swift = sharedPreferences.getBoolean(MyApplication.appContext.getString(R.string.kswift), false);
                boolean smooth = sharedPreferences.getBoolean(MyApplication.appContext.getString(R.string.key_ssmooth), false);
                boolean ldr = sharedPreferences.getBoolean(MyApplication.appContext.getString(R.string.kldr), false);
                String hdrMode = sharedPreferences.getString(MyApplication.appContext.getString(R.string.kHdr), "1");
                // potato defaults to true, so with nothing stored the summary lists Force Potato
                // Graphics as enabled. hdrMode defaults to "1".
                boolean potato = sharedPreferences.getBoolean(MyApplication.appContext.getString(R.string.kfpotato), true);
                String hdrDisp = "";
                // Each enabled option adds one line ending in a newline, and a disabled one adds
                // nothing. For example, smooth and swift true with potato and ldr false gives
                // exactly two lines.
                String infoMessage = "" +
                        (smooth ? "Super Smooth: Enabled (May cause white screen glitch)\n" : "") +
                        (potato ? "Force Potato Graphics: Enabled\n" : "") +
                        (swift ? "Simple Shader: Enabled\n" : "") +
                        (ldr ? "Large Display Resolution: Enabled\n" : "");

                // Any value outside "1" to "7" leaves hdrDisp empty, so the summary then has no
                // HDR line.
                switch (hdrMode) {
                    case "1": {
                        hdrDisp = ("HDR: sRGB (LDR) (default)");
                        break;
                    }
                    case "2": {
                        hdrDisp = ("HDR: Rec709 (LDR)");
                        break;
                    }
                    case "3": {
                        hdrDisp = ("HDR: Explicit gamma mapping (LDR)");
                        break;
                    }
                    case "4": {
                        hdrDisp = ("HDR: ACES 1000-nit ST-2084 (Dolby PQ)(HDR)");
                        break;
                    }
                    case "5": {
                        hdrDisp = ("HDR: ACES 2000-nit ST-2084 (Dolby PQ)(HDR)");
                        break;
                    }
                    case "6": {
                        hdrDisp = ("HDR: ACES 1000-nit ScRBG (HDR)");
                        break;
                    }
                    case "7": {
                        hdrDisp = ("HDR: ACES 2000-nit ScRBG (HDR)");
                        break;
                    }
                }
                infoMessage +=  hdrDisp;
                // fmarch starts as the global package resource, so an unmatched version value
                // keeps it; the default version "6" maps to the same resource.
                String fmarch = MyApplication.appContext.getString(R.string.globalPackage);
                String ext = sharedPreferences.getString(MyApplication.appContext.getString(R.string.kVersion), "6");
                // A switch on a null String would throw NullPointerException, hence the check.
                if (ext != null) {
                    switch (ext) {
                        case "2":
                            fmarch = MyApplication.appContext.getString(R.string.chinaPackage);
                            break;
                        case "5":
                            fmarch = MyApplication.appContext.getString(R.string.globalbetaPackage);
                            break;
                        case "6":
                            fmarch = MyApplication.appContext.getString(R.string.globalPackage);
                            break;
                        case "7":
                            fmarch = MyApplication.appContext.getString(R.string.koreanPackage);
                            break;
                        case "8":
                            fmarch = MyApplication.appContext.getString(R.string.vnPackage);
                            break;
                        case "9":
                            fmarch = MyApplication.appContext.getString(R.string.tawianPackage);
                            break;
                        case "10":
                            fmarch = MyApplication.appContext.getString(R.string.globallPackage);
                            break;
                        case "11":
                            fmarch = MyApplication.appContext.getString(R.string.indiaPackage);
                            break;
                        case "12":
                            fmarch = MyApplication.appContext.getString(R.string.flashPackage);
                            break;
                        case "13":
                            fmarch = MyApplication.appContext.getString(R.string.igfitPackage);
                            break;
                    }
                }

                // The final text is a "Status:" header, the option lines, the HDR line, a blank
                // line, and then the expsumnew resource.
                infoMessage = "Status:\n" + infoMessage + "\n\n" + MyApplication.appContext.getString(R.string.expsumnew);

                AlertDialog dialog = new MaterialAlertDialogBuilder(
                        activity)
                        .setTitle(R.string.thdapi)
                        .setMessage(infoMessage)
                        .setPositiveButton(activity.getString(R.string.ok), new CloseDialogListener(6))
                        .setNegativeButton(activity.getString(R.string.rst), new DialogActionListener(fmarch,activity))
                        .create();

                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
            default: {
                FragmentActivity activity = fragment.requireActivity();
                MaterialAlertDialogBuilder alertDialogBuilder =
                        new MaterialAlertDialogBuilder(activity)
                                .setTitle(R.string.info);

                // Both branches print the same header with the two flag values. Only the appended
                // resource string differs, and the first one is used only when both flags are
                // true.
                if (fragment.accessReady && fragment.accessAvailable) {
                    alertDialogBuilder.setMessage("[Shizuku Status]\nService: " + fragment.accessReady + "\nAccess: " + fragment.accessAvailable + fragment.getSafeString(R.string.shizuku2));
                } else {
                    alertDialogBuilder.setMessage("[Shizuku Status]\nService: " + fragment.accessReady + "\nAccess: " + fragment.accessAvailable + fragment.getSafeString(R.string.shizuku1));
                }

                alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel), new CloseDialogListener(8));
                // The positive button hands the fragment to OpenAdvanceDialogListener with code 7.
                alertDialogBuilder.setPositiveButton(activity.getString(R.string.advHeader), new OpenAdvanceDialogListener(fragment,7));

                AlertDialog dialog = alertDialogBuilder
                        .create();

                if (!activity.isFinishing()) {
                    dialog.show();
                }
                return true;
            }
        }

    }

}
