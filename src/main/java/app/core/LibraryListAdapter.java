/*
 * Rows of the open-source list: a library's name and version, its developers or organisation, and
 * its licences. Tapping the licence line opens the first licence's URL (ClickHandler opcode 8).
 * Rows are built in code the first time and recycled after that.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import inc.trilokia.publishly.kit.oss.OpenSourceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the open-source ListView with one vertical row per Library in items. getView builds a
 * row's three TextViews only when no view is passed in, then on every call refills them by child
 * index, so the order title, authors, licences must match between building and filling. Item ids
 * are simply positions, and all text colours come from the KitColors given to the constructor.
 */
public final class LibraryListAdapter extends BaseAdapter {
    public final OpenSourceActivity activity;
    /**
     * Each element must be a Library, because getView casts it; any other type throws
     * ClassCastException.
     */
    public final List items;
    public final KitColors colors;

    public LibraryListAdapter(OpenSourceActivity activity, List items, KitColors colors) {
        this.activity = activity;
        this.items = items;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A view passed back for reuse is taken to be a row built here, a LinearLayout with at
        // least three TextView children; anything else fails the casts below.
        if (view == null) {
            // 16 dp at the sides and 12 dp above and below; three lines of text.
            float density = activity.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            for (int i = 0; i < 3; i++) {
                TextView text = new TextView(activity);
                // Only the first line, the title, gets the larger Subhead style and the main text
                // colour; the other two use Body1 and the secondary colour.
                text.setTextAppearance(i == 0 ? android.R.style.TextAppearance_Material_Subhead : android.R.style.TextAppearance_Material_Body1);
                text.setTextColor(i == 0 ? colors.text : colors.textSecondary);
                row.addView(text);
            }
            view = row;
        }
        Library library = (Library) items.get(position);
        LinearLayout row = (LinearLayout) view;
        TextView title = (TextView) row.getChildAt(0);
        TextView authors = (TextView) row.getChildAt(1);
        TextView licenseView = (TextView) row.getChildAt(2);
        // Two spaces separate name and version, so name "Foo" with version "1.0" reads "Foo  1.0";
        // a null version shows the name alone.
        title.setText(library.artifactVersion != null ? library.name + "  " + library.artifactVersion : library.name);

        List<String> names = new ArrayList<>();
        // Developers without a name are skipped, so a list of nameless developers counts as empty
        // and lets the organisation stand in.
        for (Object developer : library.developers) {
            if (((Developer) developer).name != null) names.add(((Developer) developer).name);
        }
        if (names.isEmpty() && library.organization != null) names.add(library.organization.name);
        authors.setText(TextUtils.join(", ", names));
        // The line is hidden rather than left blank, so a row with no names takes no space for it.
        authors.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);

        List<String> licenses = new ArrayList<>();
        String url = null;
        for (Object license : library.licenses) {
            licenses.add(((LicenseInfo) license).name);
            // The URL is the first non-null one among the licences, not necessarily the first
            // licence's: with licences A (no URL) and B (URL b), tapping the line opens b.
            if (url == null) url = ((LicenseInfo) license).url;
        }
        licenseView.setText(TextUtils.join(", ", licenses));
        licenseView.setVisibility(licenses.isEmpty() ? View.GONE : View.VISIBLE);
        // Listener and clickable state are set on every bind because rows are reused; without this
        // a row that once showed a licence with a URL would keep opening it for a library that has
        // none.
        licenseView.setOnClickListener(url != null ? new ClickHandler(licenseView, activity, url) : null);
        licenseView.setClickable(url != null);
        return view;
    }
}
