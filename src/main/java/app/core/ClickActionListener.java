/*
 * Click listener that switches on an action code and casts the Object target to the type that
 * action expects. A code and target that do not match fail with ClassCastException on click.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TrialCardPreference;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickActionListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // Action 0 needs the target's context to be a MainActivity. Work is queued only
                // when ConfigChecker.quickCheck passes, with UiActionHandler 9 in force mode and
                // 10 otherwise, and it runs once the header is ready.
                MainActivity mainActivity = (MainActivity) ((CloudConfigAdapter) this.target).context;
                mainActivity.getClass();
                if (ConfigChecker.quickCheck()) {
                    mainActivity.whenHeaderReady(ApplyModeUtils.isForceMode(mainActivity) ? new UiActionHandler(9) : new UiActionHandler(10));
                }
                return;
            }
            case 1:
                ((View) this.target).performClick();
                return;
            case 2: {
                Fragment host = (Fragment) this.target;
                Fragment fragment = new AdvanceFragment();
                Bundle bundle = new Bundle();
                bundle.putString("scroll_to_section", "shizuku");
                fragment.setArguments(bundle);
                MainActivity.navigateTo(host, fragment);
                return;
            }
            case 3:
                ((Activity) this.target).finish();
                return;
            case 5:
                ((TrialCardPreference) this.target).getClass();
                return;
            default:
                ((DeferredAction) this.target).run();
                return;
        }
    }
}
