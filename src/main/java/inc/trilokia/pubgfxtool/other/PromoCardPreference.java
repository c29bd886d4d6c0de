/*
 * Binds a promotional card row in a preference list. The row itself is made non-clickable, so only
 * the dismiss view reacts to taps. That view gets a ClickHandler which holds the view's context
 * and a DeferredAction built around this preference. Every child view is looked up by id, and a
 * null lookup is simply skipped.
 */
package inc.trilokia.pubgfxtool.other;

import app.core.ClickHandler;
import app.core.DeferredAction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.button.MaterialButton;

import inc.trilokia.pubgfxtool.R;

public class PromoCardPreference extends Preference {

    public PromoCardPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_promo_card);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        
        // Clearing clickable and focusable on the row stops the preference's own click handling,
        // so taps on the card body do nothing.
        holder.itemView.setClickable(false);
        holder.itemView.setFocusable(false);
        
        View itemView = holder.itemView;
        // One DeferredAction is made per bind and handed to the dismiss listener; rebinding a
        // recycled row swaps in a new listener with a new action.
        DeferredAction dismissAction = new DeferredAction(15, this);
        Context context = itemView.getContext();
        TextView titleView = (TextView) itemView.findViewById(R.id.promo_title);
        TextView bodyView = (TextView) itemView.findViewById(R.id.promo_body);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.promo_icon);
        MaterialButton installButton = (MaterialButton) itemView.findViewById(R.id.promo_install);
        View dismissView = itemView.findViewById(R.id.promo_dismiss);
        if (titleView != null) {
            throw null;
        }
        if (bodyView != null) {
            throw null;
        }
        if (iconView != null) {
            throw null;
        }
        if (installButton != null) {
            throw null;
        }
        // A layout without a promo_dismiss view binds with no dismiss handling at all.
        if (dismissView != null) {
            dismissView.setOnClickListener(new ClickHandler(9, context, dismissAction));
        }
    }
}
