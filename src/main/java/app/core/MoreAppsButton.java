/*
 * The "more apps" button: records the promoted apps as seen (the badge then stays off) and opens
 * the kit's More apps page.
 */
package app.core;

import androidx.lifecycle.LifecycleOwnerKt;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class MoreAppsButton {
    private MoreAppsButton() {
    }

    public static void markBadgeSeen(MainActivity activity) {
        PromoRepository repository = new PromoRepository(activity, activity.getString(R.string.kit_promo_url), null, null);
        PreferenceUtils.launch(LifecycleOwnerKt.getLifecycleScope(activity), null,
                new CoroutineTask(activity, repository, 2), 3);
        MoreAppsPage.openPage(activity);
    }
}
