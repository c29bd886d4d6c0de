/*
 * A Runnable carrying one of two jobs, with kind fixed by the constructor used. Kind 0 reapplies a
 * HeaderFragment's stored settings, then counts down a latch. Kind 1 passes its four values on to
 * ConfigChecker.check. The host, payload and extra fields hold different types depending on kind,
 * and run casts them back.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import inc.trilokia.pubgfxtool.activities.HeaderFragment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class FragmentLoadTask implements Runnable {
    // 0: apply the fragment's settings, 1: run the config check
    public final int kind;
    /**
     * host is a Context for kind 1 and a HeaderFragment for kind 0; payload is a list or a latch,
     * and extra a listener or a string.
     */
    public final Object host;
    /**
     * For kind 0, true selects the short profile-based sequence and false selects the full
     * per-setting sequence.
     */
    public final boolean flag;
    public final Object payload;
    public final Object extra;

    public FragmentLoadTask(Context host, boolean flag, ArrayList payload, VerificationListener extra) {
        this.kind = 1;
        this.host = host;
        this.flag = flag;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final HeaderFragment headerFragment = (HeaderFragment) this.host;
                final CountDownLatch countDownLatch = (CountDownLatch) this.payload;
                String version = (String) this.extra;
                boolean zeroLag = this.flag;
                // With no activity the latch is still counted down, so a waiting thread is
                // released without any settings being applied.
                if (headerFragment.getActivity() == null) {
                    countDownLatch.countDown();
                    return;
                }
                headerFragment.appDetailsOpened = false;
                headerFragment.dialogShown = false;
                headerFragment.stopGame();
                headerFragment.prepareApply();
                // extra equal to "10" selects the first group of calls, while null or any other
                // value selects the second; for example extra "10" with flag false runs the eight
                // calls starting with applyGraphicsLevel.
                if (version != null && version.equals("10")) {
                    if (zeroLag) {
                        headerFragment.applyGraphicsProfile();
                        headerFragment.applyResolution();
                    } else {
                        headerFragment.applyGraphicsLevel();
                        headerFragment.applyResolution();
                        headerFragment.applyShadowSettings();
                        headerFragment.applyFpsLimit();
                        headerFragment.applyAntiAliasingSettings();
                        headerFragment.applyDetailMode();
                        headerFragment.applyStaticMeshLodScale();
                        headerFragment.applyFoliageLod();
                    }
                } else if (zeroLag) {
                    headerFragment.applyGraphicsProfile();
                    headerFragment.applyResolution();
                    headerFragment.applyStyle();
                    headerFragment.applySoundSetting();
                } else {
                    headerFragment.applyGraphicsSettings();
                    headerFragment.applyGpuOptimization();
                    headerFragment.applySoundSetting();
                    headerFragment.applyResolution();
                    headerFragment.applyStyle();
                    headerFragment.applyShadowSettings();
                    headerFragment.toggleDynamicShadow();
                    headerFragment.applyAntiAliasingSettings();
                    headerFragment.applyDetailMode();
                    headerFragment.applyRenderingLevel();
                    headerFragment.applyObjectLoadLevel();
                    headerFragment.applyMaterialLod();
                    headerFragment.applyColorFormat();
                    headerFragment.applyPowerSaving();
                    headerFragment.applyLightEffects();
                    headerFragment.setSwiftMode();
                }
                String joinLines = headerFragment.joinLines();
                // The joined lines are saved only on API level 33 or later, and only when they are
                // not empty.
                if (Build.VERSION.SDK_INT >= 33 && !joinLines.isEmpty()) {
                    headerFragment.saveUserCustom(joinLines);
                }
                // Both exits of kind 0, the early one above and this one, count the latch down.
                countDownLatch.countDown();
                return;
            default:
                // Handles kind 1, the only other value either constructor sets.
                ConfigChecker.check((Context) this.host, this.flag, (ArrayList) this.payload, (VerificationListener) this.extra);
                return;
        }
    }

    /**
     * The argument order differs from the kind-1 constructor: the latch and string come before the
     * flag.
     */
    public FragmentLoadTask(HeaderFragment host, CountDownLatch payload, String extra, boolean flag) {
        this.kind = 0;
        this.host = host;
        this.payload = payload;
        this.extra = extra;
        this.flag = flag;
    }
}
