/*
 * Shows the premium screen with an upgrade button and a remove-ads button, each wired to a
 * PremiumClickListener told apart by 0 or 1. When the upgrade button exists, a DelayedUiStep is
 * posted on the main looper 100 ms after creation. That callback is removed in onDestroyView. The
 * remove-ads category is hidden at creation and again on every resume, subject to the checks in
 * hideRemoveAdsCategory.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.DividerDecoration;
import app.core.MainThread;
import app.core.PremiumClickListener;
import app.core.DelayedUiStep;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import inc.trilokia.pubgfxtool.R;

public class PremiumFeaturesFragment extends PreferenceFragmentCompat {
    /**
     * Kept as fields so onDestroyView can cancel the pending callback. The handler is null before
     * creation, when there is no upgrade button, and after the view is destroyed.
     */
    public Handler handler;
    public DelayedUiStep upgradeRunnable;
    public int clickCount = 0;
    public int tapCount = 0;
    public boolean ready = true;

    public final void hideRemoveAdsCategory() {
        Preference category = findPreference("remove_ads_category");
        Preference button = findPreference("btn_remove_ads");
        // Does nothing unless the category and its button are both found and the fragment is
        // attached, so it is safe to call from onResume as well.
        if (category != null && button != null && isAdded()) {
            category.setVisible(false);
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.premium_features, rootKey);
        Preference upgradeButton = findPreference("btn_upgrade");
        if (upgradeButton != null) {
            upgradeButton.setOnPreferenceClickListener(new PremiumClickListener(this, 0));
            // The handler is created only here, so a non-null handler means the runnable was
            // posted.
            handler = new Handler(Looper.getMainLooper());
            upgradeRunnable = new DelayedUiStep(5, this, upgradeButton);
            // The 100 ms delay makes the runnable run on the main thread after onCreatePreferences
            // has returned.
            handler.postDelayed(upgradeRunnable, 100);
        }

        Preference removeAdsButton = findPreference("btn_remove_ads");
        if (removeAdsButton != null) {
            removeAdsButton.setOnPreferenceClickListener(new PremiumClickListener(this, 1));
        }
        hideRemoveAdsCategory();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (handler != null && upgradeRunnable != null) {
            // Removing the callback stops a still-pending run from touching the button after the
            // view is gone. Nulling the handler turns a repeat call into a no-op.
            handler.removeCallbacks(upgradeRunnable);
            handler = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        int delay = MainThread.REPEAT_DELAY_MS;
    }

    @Override
    public final void onResume() {
        super.onResume();
        MainActivity.setHeaderText(this, "PGT+ Premium", "Upgrade to unlock all features");
        int delay = MainThread.REPEAT_DELAY_MS;
        requireActivity();
        // Repeated on each resume so the category's visibility is checked again whenever the
        // screen returns.
        hideRemoveAdsCategory();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
        if (getListView() != null) {
            // Clears old decorations so a recreated view keeps exactly one DividerDecoration.
            while (getListView().getItemDecorationCount() > 0) {
                getListView().removeItemDecorationAt(0);
            }
            getListView().addItemDecoration(new DividerDecoration(requireContext()));
            getListView().setBackgroundColor(Color.TRANSPARENT);
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setHorizontalScrollBarEnabled(false);
        }
        // With the built-in divider removed, the decoration is the only row separator.
        setDivider(null);
        setDividerHeight(0);
    }
}
