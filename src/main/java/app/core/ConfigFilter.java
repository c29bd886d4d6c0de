/*
 * Filters the cloud config list by the search query. Every query searches the adapter's full
 * list (backupItems) and keeps the rows whose game, title, model, maker or sharer contains the
 * query, ignoring case; an empty query shows the whole list again. The result replaces the
 * adapter's shown list (items).
 */
package app.core;

import android.widget.Filter;

import inc.trilokia.pubgfxtool.model.CloudConfig;

import java.util.ArrayList;
import java.util.Locale;

public final class ConfigFilter extends Filter {
    public final CloudConfigAdapter adapter;

    public ConfigFilter(CloudConfigAdapter adapter) {
        this.adapter = adapter;
    }

    private static boolean has(String field, String query) {
        return field != null && field.toLowerCase(Locale.ROOT).contains(query);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList all = adapter.backupItems;
        if (all == null) all = new ArrayList();
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<Object> found = new ArrayList<>();
        for (Object o : all) {
            CloudConfig row = (CloudConfig) o;
            if (query.isEmpty() || has(row.getGameVersionType(), query) || has(row.getTitle(), query)
                    || has(row.getModel(), query) || has(row.getManufacture(), query) || has(row.getSharedBy(), query)) {
                found.add(row);
            }
        }
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.items = (ArrayList) results.values;
        adapter.notifyDataSetChanged();
    }
}
