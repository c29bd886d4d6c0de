/*
 * Runs one of two fixed reset sequences. Six ResetFileStep jobs are handed to the fragment's
 * executor one at a time, each awaited before the next is queued, and the fragment's preferences
 * UI is refreshed after the sixth. Mode 0 runs the three target files with step mode 2 and then
 * again with step mode 0; any other mode uses 3 and then 1. The thread running this task blocks
 * for the whole sequence.
 */
package app.core;

import android.util.Log;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;

import java.util.concurrent.CountDownLatch;

// Runs the troubleshoot file operations in the background
public final class TroubleshootTask implements Runnable {

    /**
     * Selects the sequence: 0 for the first, any other value for the second.
     */
    public final int mode;
    public final TroubleshootFragment fragment;

    public TroubleshootTask(TroubleshootFragment fragment, int mode) {
        this.mode = mode; this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Each operation runs on the fragment's executor; a CountDownLatch makes them run one after another
                try {
                    // A CountDownLatch cannot be reset, so each step gets a new one. ResetFileStep must
                    // count it down on every path, failure included, or this thread waits forever.
                    CountDownLatch latch = new CountDownLatch(1);
                    // The first three steps cover the custom and settings files under the GFX path
                    // and the active save under the FPS path; the last three repeat the same files
                    // with the next step mode.
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseGFXPath), fragment.getString(R.string.userCustom), latch, 2));
                    // Blocks until the step counts down, so no step starts before the previous one
                    // has finished.
                    latch.await();

                    CountDownLatch latch2 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseGFXPath), fragment.getString(R.string.userSettings), latch2, 2));
                    latch2.await();

                    CountDownLatch latch3 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseFPSPath), fragment.getString(R.string.activeSave), latch3, 2));
                    latch3.await();

                    CountDownLatch latch4 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseGFXPath), fragment.getString(R.string.userCustom), latch4, 0));
                    latch4.await();

                    CountDownLatch latch5 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseGFXPath), fragment.getString(R.string.userSettings), latch5, 0));
                    latch5.await();

                    CountDownLatch latch6 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseFPSPath), fragment.getString(R.string.activeSave), latch6, 0));
                    latch6.await();

                    // Reached only after all six awaits have returned.
                    fragment.refreshPreferencesUi(fragment.preferences);
                } catch (InterruptedException e) {
                    e.printStackTrace(); Log.e("MainActivity", "Error in operations", e);
                }
                break;

            // Any mode other than 0 lands here, negative values included.
            default:
                // Same sequence as above, using modes 3 and 1
                try {
                    CountDownLatch latch = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseGFXPath), fragment.getString(R.string.userCustom), latch, 3));
                    latch.await();

                    CountDownLatch latch2 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseGFXPath), fragment.getString(R.string.userSettings), latch2, 3));
                    latch2.await();

                    CountDownLatch latch3 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseFPSPath), fragment.getString(R.string.activeSave), latch3, 3));
                    latch3.await();

                    CountDownLatch latch4 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseGFXPath), fragment.getString(R.string.userCustom), latch4, 1));
                    latch4.await();

                    CountDownLatch latch5 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseGFXPath), fragment.getString(R.string.userSettings), latch5, 1));
                    latch5.await();

                    CountDownLatch latch6 = new CountDownLatch(1);
                    fragment.executor.execute(new ResetFileStep(fragment, fragment.getString(R.string.baseFPSPath), fragment.getString(R.string.activeSave), latch6, 1));
                    latch6.await();

                    // As in the first sequence, this runs only after all six steps have counted
                    // down.
                    fragment.refreshPreferencesUi(fragment.preferences);
                } catch (InterruptedException e) {
                    e.printStackTrace(); Log.e("MainActivity", "Error in operations", e);
                }
        }
    }
}
