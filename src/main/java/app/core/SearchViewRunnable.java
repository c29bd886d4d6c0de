/*
 * Runnable that performs one SearchView action, chosen by kind, on the view it holds.
 */
package app.core;

import com.google.android.material.search.SearchView;

public final class SearchViewRunnable implements Runnable {
    public final int kind;
    public final SearchView view;

    public SearchViewRunnable(SearchView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 call the static helpers d and e, kind 2 shows the view, and any other
        // value requests focus and the keyboard when needed.
        switch (this.kind) {
            case 0:
                SearchView.d(this.view);
                break;
            case 1:
                SearchView.e(this.view);
                break;
            case 2:
                this.view.show();
                break;
            default:
                this.view.requestFocusAndShowKeyboardIfNeeded();
                break;
        }
    }
}
