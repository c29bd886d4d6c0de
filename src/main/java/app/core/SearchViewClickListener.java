/*
 * Passes a click on a SearchView control to one of three static SearchView helpers, chosen by
 * action: 0, 1 or any other value. The clicked view is passed along unchanged.
 */
package app.core;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewClickListener implements View.OnClickListener {
    public final int action;

    public final SearchView searchView;

    /**
     * The parameter order is (searchView, action), the reverse of the field order.
     */
    public SearchViewClickListener(SearchView searchView, int action) {
        this.action = action;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        SearchView searchView = this.searchView;
        switch (action) {
            case 0: {
                SearchView.j(searchView, v);
                return;
            }
            case 1: {
                SearchView.f(searchView, v);
                return;
            }
            default: {
                SearchView.a(searchView, v);
            }
        }
    }
}
