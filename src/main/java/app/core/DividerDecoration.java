/*
 * Draws the theme's list divider below a preference row when that row allows a divider below and
 * the next row allows one above, the same rule androidx.preference uses for its own divider.
 * The settings pages turn the built-in divider off and add this one instead.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecoration extends RecyclerView.ItemDecoration {
    public final Drawable divider;
    public final int height;

    public DividerDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        height = divider != null ? Math.max(1, divider.getIntrinsicHeight()) : 0;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) return;
        int width = parent.getWidth();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (shouldDrawBelow(view, parent)) {
                int top = (int) view.getY() + view.getHeight();
                divider.setBounds(0, top, width, top + height);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (shouldDrawBelow(view, parent)) outRect.bottom = height;
    }

    public boolean shouldDrawBelow(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (!(holder instanceof PreferenceViewHolder) || !((PreferenceViewHolder) holder).isDividerAllowedBelow()) {
            return false;
        }
        int index = parent.indexOfChild(view);
        if (index >= parent.getChildCount() - 1) return false;
        RecyclerView.ViewHolder next = parent.getChildViewHolder(parent.getChildAt(index + 1));
        return next instanceof PreferenceViewHolder && ((PreferenceViewHolder) next).isDividerAllowedAbove();
    }
}
