/*
 * Rows of the bar customize sheet: one per icon key (a NamedFlag, enabled when the icon is in the
 * bar), each with the icon, its label and a check box. Ticking or unticking saves the new choice
 * (at most BottomBarIcons.MAX_ICONS icons, at least one) and runs the sheet's callback to redraw;
 * a tick beyond the limit is undone. Pressing the icon of a chosen row starts dragging it through
 * the sheet's ItemTouchHelper (ReorderCallback).
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class BarIconAdapter extends RecyclerView.Adapter<BarIconAdapter.Row> {
    public final Activity activity;
    public final ArrayList items;
    public ActionCallback callback;
    public ItemTouchHelper itemTouchHelper;

    public BarIconAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final CheckBox check;

        public Row(LinearLayout view, ImageView icon, TextView label, CheckBox check) {
            super(view);
            this.icon = icon;
            this.label = label;
            this.check = check;
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = activity.getResources().getDisplayMetrics().density;
        int size = Math.round(40 * density);
        int pad = Math.round(8 * density);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        ImageView icon = new ImageView(activity);
        icon.setPadding(pad, pad, pad, pad);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(activity);
        label.setPadding(pad, 0, pad, 0);
        row.addView(label, new LinearLayout.LayoutParams(0, -2, 1f));
        CheckBox check = new CheckBox(activity);
        row.addView(check, new LinearLayout.LayoutParams(-2, -2));
        return new Row(row, icon, label, check);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(Row holder, int position) {
        NamedFlag item = (NamedFlag) items.get(position);
        holder.icon.setImageResource(BottomBarIcons.iconFor(activity, item.name));
        holder.label.setText(BottomBarIcons.labelFor(activity, item.name));
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(item.enabled);
        holder.check.setOnCheckedChangeListener((button, checked) -> toggle(holder, checked));
        holder.icon.setOnTouchListener((view, event) -> {
            int at = holder.getBindingAdapterPosition();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && itemTouchHelper != null
                    && at >= 0 && ((NamedFlag) items.get(at)).enabled) {
                itemTouchHelper.startDrag(holder);
            }
            return false;
        });
    }

    private void toggle(Row holder, boolean checked) {
        int at = holder.getBindingAdapterPosition();
        if (at < 0) return;
        String key = ((NamedFlag) items.get(at)).name;
        ArrayList<String> chosen = new ArrayList<>();
        for (Object o : items) {
            NamedFlag flag = (NamedFlag) o;
            if (flag.enabled && !flag.name.equals(key)) chosen.add(flag.name);
        }
        if (checked) chosen.add(key);
        if (chosen.isEmpty() || chosen.size() > BottomBarIcons.MAX_ICONS) {
            // Refused: the saved choice stays, and the box goes back.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(!checked);
            holder.check.setOnCheckedChangeListener((button, c) -> toggle(holder, c));
            return;
        }
        BottomBarIcons.saveIcons(activity, chosen);
        if (callback != null) callback.run();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
