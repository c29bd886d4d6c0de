/*
 * Item clicks of the More apps list: opens the tapped app's store page, its "url" when the promo
 * gives one, else the Play Store app's page for the package, else Play's web page for it. The About
 * page's promo card opens its app's page through openStorePage too.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import inc.trilokia.publishly.kit.promo.MoreAppsActivity;

public final class PromoItemClickListener implements AdapterView.OnItemClickListener {
    public final PromoRepository repository;
    public final MoreAppsActivity activity;
    public final MoreAppsAdapter adapter;

    public PromoItemClickListener(PromoRepository repository, MoreAppsActivity activity, MoreAppsAdapter adapter) {
        this.repository = repository;
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openStorePage(activity, (PromoApp) adapter.getItem(position));
    }

    public static void openStorePage(Context context, PromoApp app) {
        String[] targets = {app.url, "market://details?id=" + app.packageName,
                "https://play.google.com/store/apps/details?id=" + app.packageName};
        for (String target : targets) {
            if (target == null || target.trim().isEmpty()) continue;
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target.trim())));
                return;
            } catch (ActivityNotFoundException e) {
                // Try the next form of the store page.
            }
        }
    }
}
