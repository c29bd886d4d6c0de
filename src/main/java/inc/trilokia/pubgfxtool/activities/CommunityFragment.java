/*
 * Shows the community links screen from community_preferences. The two link entries are wired to
 * click listeners, all options-menu items are removed, and the list is restyled with a single
 * custom divider on a transparent background.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.DividerDecoration;
import app.core.PreferenceClickListener;
import app.core.PromoConfig;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import inc.trilokia.pubgfxtool.R;

public class CommunityFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.community_preferences, rootKey);
        // Both link entries share the PreferenceClickListener class and are told apart by index: 0
        // for the "telegram" key and 1 for the "youtube" key. If a key is missing, its entry is
        // simply left without a listener.
        Preference groupsPreferences = findPreference("telegram");
        if (groupsPreferences != null) {
            groupsPreferences.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
        }


        requireContext();
        PromoConfig promoConfig = PromoConfig.instance;
        Preference youtubePreferences = findPreference("youtube");
        if (youtubePreferences != null) {
            youtubePreferences.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
        }


    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing the menu hides every options-menu item while this screen is shown.
        menu.clear();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Enable the options menu
        setHasOptionsMenu(true);

        if (getListView() != null) {
            // Removing index 0 until none remain drops every existing decoration, so exactly one
            // DividerDecoration is drawn even when the view is created again.
            while (getListView().getItemDecorationCount() > 0) {
                getListView().removeItemDecorationAt(0);
            }
            getListView().addItemDecoration(new DividerDecoration(requireContext()));
            getListView().setBackgroundColor(Color.TRANSPARENT);
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setHorizontalScrollBarEnabled(false);
        }

        // Turning off the built-in divider leaves the custom decoration as the only separator.
        setDivider(null);
        setDividerHeight(0);
    }

    @Override
    public void onResume() {
        // Set the toolbar title
        super.onResume();
        MainActivity.setHeaderText(this, getString(R.string.communityHeader), null);

    }


}
