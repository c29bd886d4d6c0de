/*
 * Opens or closes one FAQ answer of the Help screen. Each click flips the entry's slot in
 * HelpFragment.expanded, shows or hides the answer and turns the chevron to point up while the
 * answer is open.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import inc.trilokia.pubgfxtool.activities.HelpFragment;

public final class ChevronClickListener implements View.OnClickListener {
    public final HelpFragment fragment;
    public final TextView answer;
    public final ImageView chevron;
    public final int index;

    public ChevronClickListener(HelpFragment fragment, TextView answer, ImageView chevron, int index) {
        this.fragment = fragment;
        this.answer = answer;
        this.chevron = chevron;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        boolean open = !fragment.expanded[index];
        fragment.expanded[index] = open;
        answer.setVisibility(open ? View.VISIBLE : View.GONE);
        chevron.animate().rotation(open ? 180f : 0f).setDuration(200L).start();
    }
}
