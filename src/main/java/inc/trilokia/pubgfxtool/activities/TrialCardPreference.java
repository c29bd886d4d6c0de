/*
 * Draws a trial card row that, on every bind, clears its title and text, sets a fixed icon and
 * hides both action buttons. It also turns off clicks on the card itself. The watch button is
 * still given a ClickActionListener with code 5, which only matters if the button becomes visible.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.ClickActionListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import inc.trilokia.pubgfxtool.R;

public class TrialCardPreference extends Preference {
    public TrialCardPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_trial_card);
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The card itself is not clickable
        holder.itemView.setClickable(false);

        // The casts and calls below require the bound layout to contain all five ids, since none
        // is null-checked.
        TextView title = (TextView) holder.findViewById(R.id.trial_title);
        TextView text = (TextView) holder.findViewById(R.id.trial_text);
        ImageView icon = (ImageView) holder.findViewById(R.id.trial_icon);
        View getPlus = holder.findViewById(R.id.trial_get_plus);
        View watch = holder.findViewById(R.id.trial_watch);

        // Setting null empties both text views on every bind, so no text from an earlier binding
        // remains.
        title.setText(null);
        text.setText(null);
        icon.setImageResource(R.drawable.ic_apply);

        // Hide both buttons in the card
        getPlus.setVisibility(View.GONE);
        watch.setVisibility(View.GONE);

        // The listener is attached even though the button is GONE, so it can fire only if
        // something later makes the button visible.
        watch.setOnClickListener(new ClickActionListener(5, this));
    }
}
