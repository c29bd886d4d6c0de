/*
 * Click listener of a cloud config card. It takes the click so the card shows its press
 * feedback and the list gets no item click; importing is left to the row's import chip.
 */
package app.core;

import android.view.View;

public final class CardClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // The card itself has no action; only the import chip imports.
    }
}
