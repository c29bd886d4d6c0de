/*
 * Opens the kit's "More apps" page, which lists the developer's other apps from the promo list
 * at the kit_promo_url address, or from the copy that ships with the app (kit_promo_json) when
 * that address can't be read.
 */
package app.core;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.publishly.kit.promo.MoreAppsActivity;

public final class MoreAppsPage {
    private MoreAppsPage() {
    }

    public static void openPage(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, MoreAppsActivity.class)
                .putExtra("url", activity.getString(R.string.kit_promo_url))
                .putExtra("bundled_json", activity.getString(R.string.kit_promo_json)));
    }
}
