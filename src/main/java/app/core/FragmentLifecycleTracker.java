/*
 * Refreshes the main screen's toolbar, chips and floating bar whenever a page's view is shown.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class FragmentLifecycleTracker extends FragmentManager.FragmentLifecycleCallbacks {
    public final MainActivity activity;

    public FragmentLifecycleTracker(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Fires once a page's view exists, so refreshToolbarState can already see the new page. The
     * same refresh runs again on resume below.
     */
    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        activity.refreshToolbarState();
    }

    /**
     * Repeats the refresh on every resume, including resumes where no new view was created, such
     * as coming back to the screen from another activity.
     */
    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        activity.refreshToolbarState();
    }
}
