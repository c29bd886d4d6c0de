/*
 * Reorders a list of NamedFlag items by long-press drag in a RecyclerView, with swiping turned
 * off. Only enabled items can be picked up or dropped onto. Each move swaps entries in items and
 * notifies the adapter. When a drag ends, the enabled names are saved in their new order, an
 * adapter refresh is posted, and the preview is redrawn.
 */
package app.core;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ReorderCallback extends ItemTouchHelper.SimpleCallback {
    public final MaterialButton button;
    public final BarIconAdapter adapter;
    public final Activity activity;
    public final LinearLayout layout;
    public final ArrayList items;

    public ReorderCallback(ArrayList arrayList, BarIconAdapter barIconAdapter, Activity activity, LinearLayout linearLayout, MaterialButton materialButton) {
        // Swipe directions are 0, so no swipe ever starts and onSwiped has nothing to do.
        super(3, 0);
        this.items = arrayList;
        this.adapter = barIconAdapter;
        this.activity = activity;
        this.layout = linearLayout;
        this.button = materialButton;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ArrayList arrayList = new ArrayList();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            NamedFlag namedFlag = (NamedFlag) it.next();
            // Saves only the enabled names, in their current list order. This runs after every
            // drag, even one that moved nothing.
            if (namedFlag.enabled) {
                arrayList.add(namedFlag.name);
            }
        }
        BottomBarIcons.saveIcons(this.activity, arrayList);
        // Posting the refresh runs it after the current RecyclerView callback returns, rather than
        // during it.
        recyclerView.post(new DeferredAction(4, this.adapter));
        BottomBarIcons.renderPreview(this.activity, this.layout, this.button);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int currentPosition = viewHolder.getBindingAdapterPosition();
        // A drag cannot start on a stale or out-of-range position or on a disabled item, because
        // such items get 0 drag directions.
        return (currentPosition < 0 || currentPosition >= this.items.size() || !((NamedFlag) this.items.get(currentPosition)).enabled) ? 0 : super.getDragDirs(recyclerView, viewHolder);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final boolean isLongPressDragEnabled() {
        return true;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = viewHolder2.getBindingAdapterPosition();
        // Refuses to drop onto a disabled item, so enabled items can never swap with disabled
        // ones. Negative positions mean the holder is no longer bound.
        if (from < 0 || to < 0 || !((NamedFlag) this.items.get(to)).enabled) {
            return false;
        }
        Collections.swap(this.items, from, to);
        this.adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }
}
