/*
 * Binds a promotional card row in a preference list. The row itself is made non-clickable, so only
 * the install and dismiss views react to taps. The dismiss view gets a ClickHandler which holds the
 * view's context and a DeferredAction built around this preference. Every child view is looked up
 * by id, and a null lookup is simply skipped.
 */
package inc.trilokia.pubgfxtool.other;

import app.core.ClickHandler;
import app.core.CoroutineTask;
import app.core.DeferredAction;
import app.core.PreferenceUtils;
import app.core.PromoApp;
import app.core.PromoConfig;
import app.core.PromoItemClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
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
        TextView titleView = itemView.findViewById(R.id.promo_title);
        TextView bodyView = itemView.findViewById(R.id.promo_body);
        ImageView iconView = itemView.findViewById(R.id.promo_icon);
        MaterialButton installButton = itemView.findViewById(R.id.promo_install);
        View dismissView = itemView.findViewById(R.id.promo_dismiss);
        // The card promotes the first app of its config; the icon loads as in More apps, and a
        // failed load leaves the view's plain background.
        PromoApp promo = PromoConfig.getInstance(context).apps.get(0);
        if (titleView != null) {
            titleView.setText(promo.name);
        }
        if (bodyView != null) {
            bodyView.setText(promo.tagline);
        }
        if (iconView != null) {
            iconView.setTag(promo.packageName);
            PreferenceUtils.launch(LifecycleOwnerKt.getLifecycleScope((LifecycleOwner) context), null, new CoroutineTask(3, context, promo, iconView), 3);
        }
        if (installButton != null) {
            installButton.setOnClickListener(v -> PromoItemClickListener.openStorePage(context, promo));
        }
        // A layout without a promo_dismiss view binds with no dismiss handling at all.
        if (dismissView != null) {
            dismissView.setOnClickListener(new ClickHandler(9, context, dismissAction));
        }
    }
}
