/*
 * After each back-stack change the main screen re-derives its title and bar, and the up arrow
 * shows only while a page is pushed over the header (single pane).
 */
package app.core;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public BackStackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        activity.refreshToolbarState();
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(!activity.hasDetailPane
                    && activity.getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }
}
