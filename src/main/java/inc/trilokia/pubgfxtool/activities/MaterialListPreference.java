/*
 * Replaces the stock list-preference dialog with a Material alert dialog that shows the entries as
 * single-choice items, with the current value already checked. Item clicks go to a
 * DialogClickHandler built with code 2 and this preference. The dialog itself adds only a cancel
 * button.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.DialogClickHandler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class MaterialListPreference extends ListPreference {

    public MaterialListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onClick() {
        // Without both arrays there is nothing to list, so the click does nothing and no dialog
        // opens.
        if (getEntries() == null || getEntryValues() == null) return;

        String value = getValue();
        // findIndexOfValue returns -1 when the value is null or not among the entry values, and
        // then no item is pre-checked.
        int selectedIndex = findIndexOfValue(value);

        // Falls back to the preference title when no dialog title is set. A null cancel listener
        // just lets the button dismiss the dialog.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext())
                .setTitle(getDialogTitle() != null ? getDialogTitle() : getTitle())
                .setSingleChoiceItems(getEntries(), selectedIndex,new DialogClickHandler(2, this))
                .setNegativeButton(android.R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public MaterialListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaterialListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialListPreference(Context context) {
        super(context);
    }
}
