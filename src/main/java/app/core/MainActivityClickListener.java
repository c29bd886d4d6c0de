/*
 * Click handler for MainActivity that chooses its behaviour from an integer action id fixed at
 * construction. Most ids wrap a UiActionHandler or a MainActivityCallbacks and pass it to
 * whenHeaderReady, so the action runs through the activity. Other ids open the customise dialog,
 * mark the more-apps badge seen, or run the activity's modeHider or modeInfo action when one is
 * set.
 */
package app.core;

import android.view.View;


import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; ids 0 to 11 have their own cases, and any other value runs
     * modeInfo.
     */
    public final int actionId;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int i) {
        this.actionId = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.actionId;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // Nothing happens when quickCheck fails. Cases 0 and 3 pick opposite handlers for
                // the same mode: in force mode, case 0 queues handler 9 and case 3 queues handler
                // 10.
                if (ConfigChecker.quickCheck()) {
                    mainActivity.whenHeaderReady(ApplyModeUtils.isForceMode(mainActivity) ? new UiActionHandler(9) : new UiActionHandler(10));
                    return;
                }
                return;
            case 1:
                mainActivity.whenHeaderReady(new UiActionHandler(8));
                return;
            case 2:
                BottomBarIcons.showCustomizeDialog(mainActivity, null);
                return;
            case 3:
                // Throws NullPointerException here if the activity is null, before the force-mode
                // lookup.
                mainActivity.getClass();
                mainActivity.whenHeaderReady(ApplyModeUtils.isForceMode(mainActivity) ? new UiActionHandler(10) : new UiActionHandler(9));
                return;
            case 4:
                mainActivity.whenHeaderReady(new UiActionHandler(4));
                return;
            case 5:
                mainActivity.whenHeaderReady(new UiActionHandler(3));
                return;
            case 6:
                mainActivity.whenHeaderReady(new UiActionHandler(7));
                return;
            case 7:
                // The badge is marked seen first, so updateMoreBadge reads the new state.
                MoreAppsButton.markBadgeSeen(mainActivity);
                mainActivity.updateMoreBadge();
                return;
            case 8:
                mainActivity.whenHeaderReady(new MainActivityCallbacks(mainActivity));
                return;
            case 9:
                mainActivity.whenHeaderReady(new UiActionHandler(6));
                return;
            case 10:
                mainActivity.whenHeaderReady(new UiActionHandler(5));
                return;
            case 11:
                // modeHider and modeInfo may be null; the click is then ignored.
                ModeBarAction modeHider = mainActivity.modeHider;
                if (modeHider != null) {
                    modeHider.run();
                    return;
                }
                return;
            default:
                ModeBarAction modeInfo = mainActivity.modeInfo;
                if (modeInfo != null) {
                    modeInfo.run();
                    return;
                }
                return;
        }
    }
}
