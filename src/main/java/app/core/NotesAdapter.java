/*
 * Rows of the what's-new list: one release note's text each. NotesLoader fills items; rows are
 * built in code and recycled.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import inc.trilokia.publishly.kit.whatsnew.WhatsNewActivity;

import java.util.Collections;
import java.util.List;

/**
 * Turns items, a list of ReleaseNote, into one TextView per row. A new row gets 16 dp side
 * padding, 12 dp above and below, Body1 text and the kit's main text colour; a reused row only has
 * its text replaced.
 */
public final class NotesAdapter extends BaseAdapter {
    public final WhatsNewActivity activity;
    public final KitColors colors;
    /**
     * Starts empty, so getCount is 0 before NotesLoader runs; the loader swaps in a new list and
     * calls notifyDataSetChanged.
     */
    public List items = Collections.emptyList();

    public NotesAdapter(WhatsNewActivity activity) {
        this.activity = activity;
        // Colours are read once here, so rows keep the palette the activity had when the adapter
        // was made.
        this.colors = FlowUtils.getKitColors(activity);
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
        // A reused view must be a TextView made by this method, or the cast fails.
        TextView text = (TextView) view;
        if (text == null) {
            text = new TextView(activity);
            int pad = WhatsNewActivity.dpToPx(activity, 16);
            text.setPadding(pad, WhatsNewActivity.dpToPx(activity, 12), pad, WhatsNewActivity.dpToPx(activity, 12));
            text.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
            text.setTextColor(colors.text);
        }
        ReleaseNote note = (ReleaseNote) items.get(position);
        text.setText(note.getText());
        return text;
    }
}
