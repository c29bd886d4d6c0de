/*
 * Preference whose row never handles clicks. It adds an entry to ListenerRegistry.listeners when
 * attached and removes one when detached, so registry entries follow its attach state.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.ListenerRegistry;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class DropCardPreference extends Preference {

    public DropCardPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setClickable(false);


    }

    @Override
    public void onAttached() {
        super.onAttached();
        ListenerRegistry.listeners.add(null);

    }

    @Override
    public void onDetached() {
        ListenerRegistry.listeners.remove(null);
        super.onDetached();
    }

}
