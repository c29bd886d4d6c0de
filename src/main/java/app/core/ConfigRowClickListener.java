/*
 * Click listener for two kinds of rows. Kind 2 is the import chip of a cloud config row: it
 * copies that row's settings in through CloudConfigAdapter.applyConfig, naming the sharer in the
 * confirmation. Kind 1 is the Customize button of the bottom-bar intro sheet: it records the
 * intro as seen, closes the sheet and opens the bottom-bar editor.
 */
package app.core;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.model.CloudConfig;

public final class ConfigRowClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ConfigRowClickListener(CloudConfigAdapter adapter, CloudConfig row, View rowView, int kind) {
        this.kind = kind;
        this.first = adapter;
        this.second = row;
        this.third = rowView;
    }

    /**
     * Fixes kind 1: the intro sheet's Customize button.
     */
    public ConfigRowClickListener(DeferredAction markSeen, BottomSheetDialog sheet, MainActivity activity) {
        this.kind = 1;
        this.first = markSeen;
        this.second = sheet;
        this.third = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                ((DeferredAction) first).run();
                ((BottomSheetDialog) second).dismiss();
                BottomBarIcons.showCustomizeDialog((MainActivity) third, null);
                return;
            case 2: {
                CloudConfig row = (CloudConfig) second;
                ((CloudConfigAdapter) first).applyConfig(row, (View) third, row.getSharedBy());
                return;
            }
        }
    }
}
