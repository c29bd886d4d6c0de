/*
 * Redraws the home-screen widget each time this receiver gets a broadcast, optionally frees
 * memory, and then opens one of several game packages. A boolean preference stored under the
 * kBoost key picks between two paths. Both paths first push fresh RemoteViews to the widgets of
 * WidgetProvider, and both end in the same version switch, which maps a stored string preference
 * to a package name and starts that package's launch intent. Only the boost path kills the
 * background processes of non-system apps and measures available memory before and after. It
 * writes the baseline into the static MainActivity.baseMemory, which it shares with that activity.
 * Failures inside the try are printed rather than rethrown.
 */
package inc.trilokia.pubgfxtool;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.List;

/**
 * Apart from freedMemory, the class holds no state of its own. All the work happens in onReceive
 * on the main thread, including the package scan and the process kills.
 */
public class WidgetReceiver extends BroadcastReceiver {

    /**
     * Megabytes reclaimed by the last boost, which the toast shows. It is only written when the
     * post-kill reading exceeds the baseline. Otherwise the toast shows whatever this instance
     * held before, which is 0 for a new instance.
     */
    public long freedMemory = 0L;

    @Override
    public void onReceive(Context myContext, Intent intent) {

        // These views are built from scratch on each receive. Every view the widget shows has to
        // be set on this object before updateAppWidget, because the update replaces the whole
        // layout.
        RemoteViews remoteViews = new RemoteViews(myContext.getPackageName(), R.layout.widget_layout_file);
        // The update below replaces the widget's views, so they get the tap again.
        WidgetProvider.setTap(myContext, remoteViews);
        // Looked up once here and used by both branches to push the views.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(myContext);

        try {
            // The same default preferences file holds both the boost switch and the version choice
            // that either branch reads later.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);

            // A missing key counts as off, so a fresh install takes the else branch and only
            // launches.
            if (prefs.getBoolean(myContext.getString(R.string.kBoost), false)) {
                remoteViews.setImageViewResource(R.id.widgetImgOnOff, R.mipmap.ic_icon);
                remoteViews.setTextViewText(R.id.widgetTxtOnOff, myContext.getString(R.string.boostedON));
                remoteViews.setTextColor(R.id.widgetTxtOnOff, Color.WHITE);
                // The widget is redrawn before the slow kill loop and before any early return
                // below. It therefore shows the boosted label even if the launch later fails.
                appWidgetManager.updateAppWidget(new ComponentName(myContext, WidgetProvider.class), remoteViews);

                // Global Kill
                try {
                    ActivityManager am = (ActivityManager) myContext.getSystemService(Context.ACTIVITY_SERVICE);
                    // The baseline is taken just before the kill (the older screen's onCreate
                    // may never have run in the widget's process).
                    MemoryInfo before = new MemoryInfo();
                    am.getMemoryInfo(before);
                    // availMem is in bytes, and dividing by 1048576 gives whole mebibytes,
                    // truncated; for example, 1,572,864,000 bytes becomes 1500. Writing this
                    // static field also changes the baseline that MainActivity sees.
                    MainActivity.baseMemory = before.availMem / 1048576L;

                    // Flags 0 asks for the basic application records only, since the loop needs
                    // nothing but the flags and the package name.
                    final List<ApplicationInfo> pkgList = myContext.getPackageManager().getInstalledApplications(0);
                    for (final ApplicationInfo aInfo : pkgList) {
                        //If it's not a system application
                        if ((aInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            // Only apps without FLAG_SYSTEM reach this call. If it throws, for
                            // example a SecurityException, the catch below skips the rest of the
                            // kill and the measurement, leaving freedMemory as it was.
                            am.killBackgroundProcesses(aInfo.packageName);
                        }
                    }

                    // Avail Memory
                    long availMemory = 0;
                    // Errors in this second reading are contained here so that the comparison
                    // below still runs. availMemory then stays 0, which can never exceed a
                    // non-negative baseline, so freedMemory is left unchanged.
                    try {
                        MemoryInfo mi = new MemoryInfo();
                        ActivityManager activityManager = (ActivityManager) myContext.getSystemService(Context.ACTIVITY_SERVICE);
                        activityManager.getMemoryInfo(mi);

                        // Same unit and truncation as the baseline, so the two values can be
                        // subtracted directly.
                        availMemory = mi.availMem / 1048576L;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only a gain is recorded. With a baseline of 1500 and a reading of 1700 the
                    // result is 200, while a reading of 1450 leaves freedMemory untouched rather
                    // than going negative.
                    if (availMemory > MainActivity.baseMemory) {
                        freedMemory = availMemory - MainActivity.baseMemory;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Toast Message
                String toastMessage = Long.toString(freedMemory) + myContext.getString(R.string.mBoosted);
                // The count is joined to the mBoosted string with no separator, for example 200
                // followed by that text. The toast is shown even when the kill step threw.
                Toast boostToast = Toast.makeText(myContext, toastMessage, Toast.LENGTH_LONG);
                boostToast.show();

                // PUBG MOBILE Launcher
                Intent intentLaunchPackage = null;

                // The value defaults to "4" when unset, which resolves to globalPackage. Values
                // "1", "4" and "6" all map to globalPackage, "3" and "7" map to koreanPackage, and
                // "2", "5", "8" and "9" each map to their own package resource.
                String versionChecker = prefs.getString(myContext.getString(R.string.kVersion), "4");
                switch (versionChecker) {
                    case "1":
                        // Laucning Global
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.globalPackage));
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher activity. In that case the warning is shown and the
                        // method returns without starting anything; every case repeats this check.
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        break;
                    case "2":
                        // Laucning China
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.chinaPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        break;

                    case "3":
                        // Laucning Korean
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.koreanPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        break;

                    case "4":
                        // Laucning Global
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.globalPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        break;

                    case "5":
                        // Laucning Global Beta
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.globalbetaPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        break;

                    case "6":
                        // Laucning Global
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.globalPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        break;

                    case "7":
                        // Laucning Korean
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.koreanPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        break;

                    case "8":
                        // Launching Vietnam
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.vnPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        break;

                    case "9":
                        // Launching Taiwan
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.tawianPackage));

                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        break;

                    // Any other stored value, such as an unknown number, gets the same mismatch
                    // warning and no launch.
                    default:
                        Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                }

                // Reached only with a non-null intent, because every case either sets one and
                // breaks or returns. If starting the activity throws, the outer catch prints the
                // error.
                myContext.startActivity(intentLaunchPackage);

            } else {
                // The off path draws the same icon and colour but shows the boostedOFF text, and
                // it skips the kill and the toast entirely.
                remoteViews.setImageViewResource(R.id.widgetImgOnOff, R.mipmap.ic_icon);
                remoteViews.setTextViewText(R.id.widgetTxtOnOff, myContext.getString(R.string.boostedOFF));
                remoteViews.setTextColor(R.id.widgetTxtOnOff, Color.WHITE);
                appWidgetManager.updateAppWidget(new ComponentName(myContext, WidgetProvider.class), remoteViews);

                // PUBG MOBILE Launcher
                Intent intentLaunchPackage = null;
                // Same default as the boost branch, so an unset preference again resolves to
                // globalPackage.
                String versionChecker = prefs.getString(myContext.getString(R.string.kVersion), "4");

                // This switch maps each version string to the same package as the switch in the
                // boost branch, so any change to the mapping has to be made in both.
                switch (versionChecker) {
                    case "1":
                        // Laucning Global
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.globalPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }break;

                    case "2":
                        // Laucning China
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.chinaPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }break;

                    case "3":
                        // Laucning Korean
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.koreanPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }break;

                    case "4":
                        // Laucning Global
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.globalPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }break;

                    case "5":
                        // Laucning Global Beta
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.globalbetaPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }break;

                    case "6":
                        // Laucning Global
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.globalPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }break;

                    case "7":
                        // Laucning Korean
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.koreanPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }break;

                    case "8":
                        // Launching Vietnam
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.vnPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }break;

                    case "9":
                        // Launching Taiwan
                        intentLaunchPackage = myContext.getPackageManager().getLaunchIntentForPackage(myContext.getString(R.string.tawianPackage));
                        if (intentLaunchPackage == null) {
                            Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }break;

                    default:
                        Toast toast = Toast.makeText(myContext, myContext.getString(R.string.mismatchWarning), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                }

                myContext.startActivity(intentLaunchPackage);
            }
        } catch (Exception e){
            // Catches anything thrown while reading preferences, updating the widget, killing,
            // measuring or launching. By the time this runs, the widget may already have been
            // redrawn.
            e.printStackTrace();
        }

    }

}
