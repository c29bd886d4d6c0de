/*
 * Runnable that performs one of four jobs for a HeaderFragment, selected by taskType. Types 0 to 2
 * show the applied-result sheet. With showWarning set, the sheet text is a formatted warning built
 * from string resources plus the device manufacturer, model and total RAM; otherwise it is null.
 * Each passes a StartGameRunnable tagged with the same type and the given SharedPreferences. Any
 * other type treats the payload as a CountDownLatch, runs a fixed sequence of apply steps on the
 * fragment, saves the joined result and then counts the latch down.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Build;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;

import java.util.concurrent.CountDownLatch;

public final class HeaderTask implements Runnable {
    /**
     * 0, 1 and 2 select a sheet variant; any other value selects the apply path.
     */
    public final int taskType;
    public final HeaderFragment fragment;
    /**
     * Must be SharedPreferences for types 0 to 2 and a CountDownLatch otherwise; a mismatch fails
     * with ClassCastException inside run.
     */
    public final Object payload;
    /**
     * On sheet paths, decides whether to build the warning text. On the apply path, chooses the
     * single graphics-profile step instead of settings plus base defaults.
     */
    public final boolean showWarning;

    public HeaderTask(HeaderFragment headerFragment, boolean showWarning, Object payload, int taskType) {
        this.taskType = taskType;
        this.fragment = headerFragment;
        this.showWarning = showWarning;
        this.payload = payload;
    }

    @Override
    public final void run() {
        String message = null;
        switch (this.taskType) {
            case 0:
                HeaderFragment headerFragment = this.fragment;
                SharedPreferences sharedPreferences = (SharedPreferences) this.payload;
                // Does nothing when the fragment is detached or its activity is finishing; the
                // null check must come first because requireActivity throws when there is no
                // activity.
                if (headerFragment.getActivity() == null || headerFragment.requireActivity().isFinishing()) {
                    return;
                }
                headerFragment.lockOrientation(false);
                // The orientation is unlocked before the sheet appears; on this path the fourth
                // argument is always false.
                SheetHelper.showAppliedSheet(headerFragment, this.showWarning ? StringFormat.format(headerFragment, R.string.zerolag2msg, new StringBuilder().append(headerFragment.getSafeString(R.string.zerolagwarning)).append("\n\n").append(headerFragment.getSafeString(R.string.zerolag1msg)).append(" ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("(").append(HeaderFragment.getTotalRam()).append(" RAM) ")) : message, headerFragment.forceApply, false, new StartGameRunnable(headerFragment, sharedPreferences, 0));
                return;
            case 1:
                HeaderFragment headerFragment2 = this.fragment;
                SharedPreferences sharedPreferences2 = (SharedPreferences) this.payload;
                // Unlike type 0, this only checks attachment, not whether the activity is
                // finishing. It passes the fragment's applyIncomplete flag and unlocks the orientation
                // after showing the sheet.
                if (headerFragment2.getActivity() != null) {
                    SheetHelper.showAppliedSheet(headerFragment2, this.showWarning ? StringFormat.format(headerFragment2, R.string.zerolag2msg, new StringBuilder().append(headerFragment2.getSafeString(R.string.zerolagwarning)).append("\n\n").append(headerFragment2.getSafeString(R.string.zerolag1msg)).append(" ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("(").append(HeaderFragment.getTotalRam()).append(" RAM) ")) : message, headerFragment2.forceApply, headerFragment2.applyIncomplete, new StartGameRunnable(headerFragment2, sharedPreferences2, 1));
                    headerFragment2.lockOrientation(false);
                }
                return;
            case 2:
                HeaderFragment headerFragment3 = this.fragment;
                SharedPreferences sharedPreferences3 = (SharedPreferences) this.payload;
                if (headerFragment3.getActivity() == null || headerFragment3.requireActivity().isFinishing()) {
                    return;
                }
                // Same as type 0 except that the StartGameRunnable receives type 2.
                headerFragment3.lockOrientation(false);
                SheetHelper.showAppliedSheet(headerFragment3, this.showWarning ? StringFormat.format(headerFragment3, R.string.zerolag2msg, new StringBuilder().append(headerFragment3.getSafeString(R.string.zerolagwarning)).append("\n\n").append(headerFragment3.getSafeString(R.string.zerolag1msg)).append(" ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("(").append(HeaderFragment.getTotalRam()).append(" RAM) ")) : message, headerFragment3.forceApply, false, new StartGameRunnable(headerFragment3, sharedPreferences3, 2));
                return;
            default:
                HeaderFragment headerFragment4 = this.fragment;
                CountDownLatch countDownLatch = (CountDownLatch) this.payload;
                String packageNameOrDefault = headerFragment4.getPackageNameOrDefault();
                StringBuilder sb = new StringBuilder();
                sb.append(headerFragment4.getSafeString(R.string.as));
                sb.append(headerFragment4.getSafeString(R.string.ms));
                sb.append(" ");
                StringFormat.appendLocalized(headerFragment4, R.string.fs, sb, R.string.os, R.string.rs);
                sb.append(headerFragment4.getSafeString(R.string.cs));
                sb.append(headerFragment4.getSafeString(R.string.es));
                sb.append("-");
                StringFormat.appendLocalized(headerFragment4, R.string.ss, sb, R.string.ts, R.string.os);
                // The message is assembled from several string resources with the package name
                // appended, and runAndNotify receives it before any apply step runs.
                headerFragment4.runAndNotify(sb.append(headerFragment4.getSafeString(R.string.ps)).append(" ").append(packageNameOrDefault).toString());
                headerFragment4.prepareApply();
                // true runs one profile step; false runs graphics settings followed by base
                // defaults.
                if (this.showWarning) {
                    headerFragment4.applyGraphicsProfile();
                } else {
                    headerFragment4.applyGraphicsSettings();
                    headerFragment4.applyGpuOptimization();
                }
                // These steps run in this fixed order on both branches.
                headerFragment4.applyStyle();
                headerFragment4.applySoundSetting();
                headerFragment4.applyResolution();
                headerFragment4.applyShadowSettings();
                headerFragment4.toggleDynamicShadow();
                headerFragment4.applyAntiAliasingSettings();
                headerFragment4.applyDetailMode();
                headerFragment4.applyRenderingLevel();
                headerFragment4.applyObjectLoadLevel();
                headerFragment4.applyMaterialLod();
                headerFragment4.applyColorFormat();
                headerFragment4.applyPowerSaving();
                headerFragment4.applyLightEffects();
                headerFragment4.setSwiftMode();
                // Saves the joined lines as the user's custom config, only after every apply step
                // has returned.
                headerFragment4.saveUserCustom(headerFragment4.joinLines());
                // Reached only if nothing above throws; otherwise the latch is never counted down
                // and any thread waiting on it without a timeout stays blocked.
                countDownLatch.countDown();
                return;
        }
    }
}
