/*
 * Preference row showing five graphics-type cards and an info line, with the card matching the
 * persisted type marked as selected. The selected type is read in onSetInitialValue, falling back
 * first to the XML default and then to "customize". onBindViewHolder styles each card through
 * bindItem and picks the info text from the same value. Each card's clicks go to a ClickHandler
 * built with this preference, the context and that card's type.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.AppUtils;
import app.core.ClickHandler;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import inc.trilokia.pubgfxtool.R;

public class GraphicsTypePreference extends Preference {

    /**
     * Compared against each card's type string on every bind; a value matching none of the five
     * types selects no card and shows the customize info text.
     */
    public String selectedType = "customize";

    public GraphicsTypePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_graphics_type);
        // The row as a whole is not selectable; only the individual cards take taps.
        setSelectable(false);
    }

    public GraphicsTypePreference(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default value as a string, which onSetInitialValue then receives.
        return a.getString(index);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        // Uses the persisted string if there is one, otherwise the XML default, otherwise
        // "customize"; for example, with nothing saved and no XML default, the customize card is
        // selected.
        selectedType = getPersistedString(defaultValue == null ? "customize" : (String) defaultValue);
    }


    /** Public, so the card click handler can store the chosen type. */
    @Override
    public boolean persistString(String value) {
        return super.persistString(value);
    }

    /** Public, so the card click handler can ask for a rebind. */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The row view neither clicks nor takes focus, so taps and focus go to the cards set up
        // below.
        holder.itemView.setClickable(false);
        holder.itemView.setFocusable(false);

        bindItem(holder.findViewById(R.id.gt_balanced), "balanced", R.drawable.ic_gt_balanced, R.string.gt_balanced_sub, false);
        bindItem(holder.findViewById(R.id.gt_fps), "fps", R.drawable.ic_gt_fps, R.string.gt_fps_sub, false);
        bindItem(holder.findViewById(R.id.gt_quality), "quality", R.drawable.ic_gt_quality, R.string.gt_quality_sub, false);
        // Only the "air" card passes showBeta as true, and its badge is still hidden while it is
        // the selected card.
        bindItem(holder.findViewById(R.id.gt_air), "air", R.drawable.ic_gt_air, R.string.gt_air_sub, true);
        bindItem(holder.findViewById(R.id.gt_customize), "customize", R.drawable.ic_gt_custom, R.string.gt_customize_sub, false);

        TextView info = (TextView) holder.findViewById(R.id.gt_info);
        if (info != null) {
            int infoRes;
            // Any unmatched value, including "customize", falls to the customize info text.
            switch (selectedType) {
                case "balanced":
                    infoRes = R.string.gt_info_balanced;
                    break;
                case "fps":
                    infoRes = R.string.gt_info_fps;
                    break;
                case "quality":
                    infoRes = R.string.gt_info_quality;
                    break;
                case "air":
                    infoRes = R.string.gt_info_air;
                    break;
                default:
                    infoRes = R.string.gt_info_customize;
                    break;
            }
            info.setText(infoRes);
        }
    }

    public final void bindItem(View rootView, String type, int iconRes, int subRes, boolean showBeta) {
        // A missing view, or one that is not a MaterialCardView, is skipped silently, so a layout
        // without one of the card ids still binds the rest.
        if (!(rootView instanceof MaterialCardView)) return;

        MaterialCardView card = (MaterialCardView) rootView;
        boolean selected = type.equals(selectedType);

        Context ctx = getContext();

        TextView titleTv = card.findViewById(R.id.gt_item_title);
        titleTv.setText(AppUtils.getGraphicsLabel(ctx, type, AppUtils.getVersionPref(ctx)));

        TextView subTv = card.findViewById(R.id.gt_item_sub);
        subTv.setText(subRes);

        ImageView iconView = card.findViewById(R.id.gt_item_icon);
        iconView.setImageResource(iconRes);

        TextView betaBadge = card.findViewById(R.id.gt_item_badge);
        betaBadge.setText(R.string.gt_beta);
        // For the "air" card with selectedType "fps", the badge shows; once "air" is selected, the
        // check icon shows and the badge hides.
        betaBadge.setVisibility(showBeta && !selected ? View.VISIBLE : View.GONE);

        ImageView checkIcon = card.findViewById(R.id.gt_item_check);
        checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);

        // Colors come from theme attributes. A selected card gets the primary-container
        // background, a primary stroke and a primary chip with an on-primary icon; other cards use
        // surface, outline-variant and the secondary-container pair.
        int primary = MaterialColors.getColor(card, R.attr.colorPrimary);
        int onPrimary =  MaterialColors.getColor(card, R.attr.colorOnPrimary);
        int selectedBg =  MaterialColors.getColor(card, R.attr.colorPrimaryContainer);
        int defaultBg =  MaterialColors.getColor(card, R.attr.colorSurface);
        int defaultStroke =  MaterialColors.getColor(card, R.attr.colorOutlineVariant);
        int chipBgDefault =  MaterialColors.getColor(card, R.attr.colorSecondaryContainer);
        int chipIconDefault =  MaterialColors.getColor(card, R.attr.colorOnSecondaryContainer);


        card.setCardBackgroundColor(selected ? selectedBg : defaultBg);
        card.setStrokeColor(selected ? primary : defaultStroke);

        View chip = card.findViewById(R.id.gt_item_chip);
        chip.setBackgroundTintList(ColorStateList.valueOf(selected ? primary : chipBgDefault));
        iconView.setImageTintList(ColorStateList.valueOf(selected ? onPrimary : chipIconDefault));
        checkIcon.setImageTintList(ColorStateList.valueOf(primary));



        // The spoken description joins the version-aware label and the subtitle with ". ", and
        // setSelected lets accessibility report which card is chosen.
        card.setContentDescription(AppUtils.getGraphicsLabel(ctx, type, AppUtils.getVersionPref(ctx)) + ". " + ctx.getString(subRes));
        card.setSelected(selected);
        card.setOnClickListener(new ClickHandler(this, ctx, type));


    }

}
