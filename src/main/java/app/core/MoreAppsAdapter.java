/*
 * List adapter that shows PromoApp entries for MoreAppsActivity as rows with an icon beside a
 * title and a tagline. Rows are built in code the first time and recycled after that, and their
 * child views are found through the activity's fixed view ids. The icon is first set from any
 * bitmap already in FileDownloader's response cache for the app's sources. A coroutine is then
 * started on the activity's scope with the icon view, which is tagged with the app's package name.
 */
package app.core;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import inc.trilokia.publishly.kit.promo.MoreAppsActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MoreAppsAdapter extends BaseAdapter {
    public final MoreAppsActivity activity;
    /**
     * Starts as the empty list; getCount, getItem and getView read it on every call and use
     * positions as indexes into it.
     */
    public List items = Collections.emptyList();
    public final KitColors theme;

    public MoreAppsAdapter(MoreAppsActivity moreAppsActivity) {
        this.activity = moreAppsActivity;
        this.theme = FlowUtils.getKitColors(moreAppsActivity);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return (PromoApp) this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        MoreAppsActivity moreAppsActivity = this.activity;
        // Builds a row only when no recycled view is passed in. A recycled view must carry the
        // same id'd children, or the findViewById lookups below return null.
        if (view == null) {
            LinearLayout linearLayout = new LinearLayout(moreAppsActivity);
            view = linearLayout;
            // Horizontal and vertically centred, with 16 dp side padding and 12 dp top and bottom.
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setPadding(MoreAppsActivity.dpToPx(moreAppsActivity, 16), MoreAppsActivity.dpToPx(moreAppsActivity, 12), MoreAppsActivity.dpToPx(moreAppsActivity, 16), MoreAppsActivity.dpToPx(moreAppsActivity, 12));
            ImageView imageView = new ImageView(linearLayout.getContext());
            imageView.setId(MoreAppsActivity.ICON_VIEW_ID);
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(MoreAppsActivity.dpToPx(moreAppsActivity, 48), MoreAppsActivity.dpToPx(moreAppsActivity, 48));
            layoutParams.setMarginEnd(MoreAppsActivity.dpToPx(moreAppsActivity, 16));
            imageView.setLayoutParams(layoutParams);
            linearLayout.addView(imageView);
            LinearLayout linearLayout2 = new LinearLayout(linearLayout.getContext());
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            // A width of 0 with weight 1 lets the text column take all the space left after the 48
            // dp icon and its 16 dp end margin.
            linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            TextView textView = new TextView(linearLayout2.getContext());
            textView.setId(MoreAppsActivity.TITLE_VIEW_ID);
            textView.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
            textView.setTextColor(this.theme.text);
            linearLayout2.addView(textView);
            TextView textView2 = new TextView(linearLayout2.getContext());
            textView2.setId(MoreAppsActivity.SUBTITLE_VIEW_ID);
            textView2.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
            textView2.setTextColor(this.theme.textSecondary);
            textView2.setMaxLines(2);
            linearLayout2.addView(textView2);
            linearLayout.addView(linearLayout2);
        }
        PromoApp promoApp = (PromoApp) this.items.get(i);
        ImageView iconView = (ImageView) view.findViewById(MoreAppsActivity.ICON_VIEW_ID);
        TextView titleView = (TextView) view.findViewById(MoreAppsActivity.TITLE_VIEW_ID);
        String badge = promoApp.badge;
        String tagline = promoApp.tagline;
        String name = promoApp.name;
        // A badge follows the name after a spaced middle dot, e.g. name "Foo" with badge "New"
        // shows "Foo  ·  New"; a null badge shows the name alone.
        titleView.setText(badge != null ? name + "  ·  " + badge : name);
        TextView textView3 = (TextView) view.findViewById(MoreAppsActivity.SUBTITLE_VIEW_ID);
        textView3.setText(tagline);
        // A blank tagline removes the line instead of leaving an empty gap.
        textView3.setVisibility(StringsKt.isBlank(tagline) ? View.GONE : View.VISIBLE);
        // Use the first cached bitmap among the app's image sources.
        Iterator it = FileDownloader.getSources(promoApp).iterator();
        Bitmap bitmap;
        while (true) {
            if (!it.hasNext()) {
                bitmap = null;
                break;
            }
            // Cache lookups use each source's label. If none hits, bitmap ends as null and the
            // icon is cleared, so a recycled row does not keep the previous app's image.
            bitmap = (Bitmap) FileDownloader.responseCache.get(((LabelSource) it.next()).getLabel());
            if (bitmap != null) {
                break;
            }
        }
        iconView.setImageBitmap(bitmap);
        iconView.setTag(promoApp.packageName);
        // Runs on every bind, including repeated binds of the same row.
        PreferenceUtils.launch(moreAppsActivity.scope, null, new CoroutineTask(3, moreAppsActivity, promoApp, iconView), 3);
        return view;
    }
}
