/*
 * Item clicks of the what's-new list. Kind 1 shows the tapped note's whole text in a kit dialog.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

public final class NotesItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final NotesAdapter adapter;
    public final Activity activity;

    public NotesItemClickListener(int kind, NotesAdapter adapter, Activity activity) {
        this.kind = kind;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReleaseNote note = (ReleaseNote) adapter.getItem(position);
        FlowUtils.show(FlowUtils.dialogBuilder(activity).setMessage(note.getText()).setPositiveButton(android.R.string.ok, null));
    }
}
