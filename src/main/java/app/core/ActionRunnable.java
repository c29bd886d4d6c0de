/*
 * Runs one of several actions picked by selector, using three untyped slots whose meaning and
 * types change per action. Action 1 reads an error message through PrivilegedAccess and posts
 * action 2 to the main looper with it. Action 2 then records the outcome in default shared
 * preferences and either runs the callback or refreshes the fragment's mode bar and shows a
 * refusal dialog. Actions 3 and 4 hand off to ConfigChecker, 0 switches a row to its off state,
 * and every other selector fades in the next string of a TextCycler.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.other.MyApplication;


public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run; target, value and callback are cast to the types that branch
     * expects, so a mismatched set throws ClassCastException when run.
     */
    public final int selector;
    public final Object value;
    public final Object target;
    public final Object callback;

    public ActionRunnable(Object target, Object value, Object callback, int selector) {
        this.selector = selector;
        this.target = target;
        this.value = value;
        this.callback = callback;
    }

    /**
     * Shortcut for the text-cycling action: selector 5 falls to the default branch, which reads
     * the cycler from value, the view from target and the strings from callback.
     */
    public ActionRunnable(TextCycler textCycler, TextView textView, String[] strArr) {
        this.selector = 5;
        this.value = textCycler;
        this.target = textView;
        this.callback = strArr;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                TextView textView = (TextView) this.target;
                MaterialSwitch materialSwitch = (MaterialSwitch) this.value;
                View view = (View) this.callback;
                textView.setText(R.string.amode_off);
                materialSwitch.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                HeaderFragment headerFragment = (HeaderFragment) this.target;
                Context context = (Context) this.value;
                Runnable runnable = (Runnable) this.callback;
                String message = PrivilegedAccess.getErrorMessage(context);
                // Action 2 touches views and shows dialogs, so it is queued on the main looper; a
                // null message there means no error.
                new Handler(Looper.getMainLooper()).post(new ActionRunnable(headerFragment, message, runnable, 2));
                break;
            case 2:
                HeaderFragment headerFragment2 = (HeaderFragment) this.target;
                String errorMessage = (String) this.value;
                Runnable runnable2 = (Runnable) this.callback;
                // The post may run after the fragment is detached; without this guard
                // requireContext and requireActivity below would throw, so a detached fragment
                // just does nothing.
                if (headerFragment2.isAdded()) {
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
                    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    String safeString = headerFragment2.getSafeString(R.string.ksershizuku);
                    boolean accessAllowed = true;
                    boolean serviceReady = true;
                    // serviceReady stays true without an error; with one it stays true only if
                    // refreshStatus returns a bundle whose ready flag is true and lastError is
                    // null. Example: error set, bundle ready=true, lastError null gives true; a
                    // null bundle gives false.
                    if (errorMessage != null) {
                        BaseBundle refreshStatus = PrivilegedAccess.refreshStatus();
                        if (refreshStatus == null || !refreshStatus.getBoolean("ready", false) || PrivilegedAccess.lastError != null) {
                            serviceReady = false;
                        }
                    }
                    // The second key is true only on success; apply updates the in-memory
                    // preferences at once, so the callback already sees these values.
                    edit.putBoolean(safeString, serviceReady).putBoolean(headerFragment2.getSafeString(R.string.kgrashizuku), errorMessage == null).apply();
                    // On success the callback runs and nothing else happens; everything below is
                    // the failure path.
                    if (errorMessage == null) {
                        runnable2.run();
                        break;
                    }
                    headerFragment2.lockOrientation(false);
                    boolean zeroLag = false;
                    headerFragment2.accessReady = PrivilegedAccess.isAccessReady();
                    // accessAvailable ends up true only when isAccessReady and isAvailable both
                    // report true.
                    if (!headerFragment2.accessReady || !PrivilegedAccess.isAvailable()) {
                        accessAllowed = false;
                    }
                    headerFragment2.accessAvailable = accessAllowed;
                    boolean privilegedMode = defaultSharedPreferences.getBoolean(headerFragment2.getSafeString(R.string.kshizuku), false);
                    if (defaultSharedPreferences.getBoolean(headerFragment2.getSafeString(R.string.kZerolag), false)) {
                        zeroLag = true;
                    }
                    headerFragment2.updateModeBar(privilegedMode, zeroLag, defaultSharedPreferences.getBoolean(headerFragment2.getSafeString(R.string.kexp), false));
                    // Only one dialog is shown: the wireless-debugging one when isReady and
                    // isWirelessDebuggingWithoutWifi both hold, otherwise the generic refusal with
                    // the error message formatted in; their positive buttons dispatch
                    // FragmentClickListener actions 2 and 3.
                    if (PrivilegedAccess.isReady() && PrivilegedAccess.isWirelessDebuggingWithoutWifi(headerFragment2.requireContext())) {
                        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(headerFragment2.requireActivity());
                        materialAlertDialogBuilder.setTitle(R.string.gltool_refused_title).setMessage(R.string.issue_gltool_wifi_desc).setPositiveButton(R.string.issue_gltool_wifi_btn, new FragmentClickListener(headerFragment2, 2)).setNegativeButton(R.string.cancel, null).show();
                        break;
                    }
                    MaterialAlertDialogBuilder materialAlertDialogBuilder2 = new MaterialAlertDialogBuilder(headerFragment2.requireActivity());
                    materialAlertDialogBuilder2.setTitle(R.string.gltool_refused_title).setMessage(headerFragment2.getString(R.string.gltool_refused_message, errorMessage)).setPositiveButton(R.string.gltool_open, new FragmentClickListener(headerFragment2, 3)).setNegativeButton(R.string.cancel, null).show();
                    break;
                }
                break;
            case 3:
                ConfigChecker.check((Context) this.target, (ConfigChecker.Callback) this.value, (DebugCheckListener) this.callback);
                break;
            case 4:
                ConfigChecker.schedule((Context) this.target, (Handler) this.value, (DebugCheckListener) this.callback);
                break;
            default:
                TextCycler textCycler = (TextCycler) this.value;
                TextView textView2 = (TextView) this.target;
                String[] strArr = (String[]) this.callback;
                Activity activity = textCycler.activity;
                // Skips a finishing or destroyed activity; phase must be a valid index into the
                // string array or the next line throws.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    textView2.setText(strArr[textCycler.phase]);
                    textView2.animate().alpha(1.0f).setDuration(400).start();
                    break;
                }
                break;
        }
    }
}
