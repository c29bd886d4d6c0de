/*
 * Builds the miscellaneous settings screen from XML and pairs two switches with two list
 * preferences, each list enabled only while its switch is on. At creation the enabled state comes
 * from the stored switch values. Later toggles are handled by the listeners attached to the
 * switches. Each listener gets this fragment, whose public fields hold the four preferences, and
 * the same preference store. Every time the view is created, the list is restyled with a single
 * custom divider decoration.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.DividerDecoration;
import app.core.LightModePreferenceListener;
import app.core.MiscellaneousPrefListener;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import inc.trilokia.pubgfxtool.R;

public class MiscellaneousFragment extends PreferenceFragmentCompat {
    /**
     * Set in onCreatePreferences. They are null before that, or if a key is absent from the XML.
     */
    public SwitchPreferenceCompat detailModeSwitch;
    public ListPreference detailModePref;

    public SwitchPreferenceCompat lightModeSwitch;
    public ListPreference lightLevelPref;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.miscellaneous_preferences, rootKey);

        // Hide the spacer below API 35 (Android 15)
        if (android.os.Build.VERSION.SDK_INT < 35) {
            // The spacer stays visible only on API 35 and above. The null check covers an XML
            // without a "spacer" key.
            Preference spacer = findPreference("spacer");
            if (spacer != null) spacer.setVisible(false);
        }

        // The lookups use the same string resources as the stored keys read below, so each
        // preference and its stored value share one key.
        detailModeSwitch = findPreference(getString(R.string.kdetailmode));
        detailModePref = findPreference(getString(R.string.kdetailmodep));
        lightModeSwitch = findPreference(getString(R.string.kLightMode));
        lightLevelPref = findPreference(getString(R.string.kLightLevel));

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both default to false, so on a first launch, before anything is stored, the two list
        // preferences start disabled.
        boolean isDetailEnabled = sp.getBoolean(getString(R.string.kdetailmode), false);
        boolean isLightModeEnabled = sp.getBoolean(getString(R.string.kLightMode), false);

        // Requires both list preferences to exist in the XML, since they are dereferenced here
        // without a null check.
        if (isDetailEnabled) detailModePref.setEnabled(true);
        else detailModePref.setEnabled(false);

        if (isLightModeEnabled) lightLevelPref.setEnabled(true);
        else lightLevelPref.setEnabled(false);

        // Change listeners for the two switches
        detailModeSwitch.setOnPreferenceChangeListener(new MiscellaneousPrefListener(this, sp));
        // After this point a switch toggle goes through these listeners. The enabled state set
        // above is read from storage only once, here.
        lightModeSwitch.setOnPreferenceChangeListener(new LightModePreferenceListener(this, sp));

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Set header text and subtitle
        MainActivity.setHeaderText(this, getString(R.string.miscellaneous_settings), "Customize miscellaneous graphics");

    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstancestate){
        super.onViewCreated(view, savedInstancestate);

        if (getListView() != null){
            while (getListView().getItemDecorationCount() > 0)getListView().removeItemDecorationAt(0);

            getListView().addItemDecoration(new DividerDecoration(requireContext()));
            getListView().setBackgroundColor(Color.TRANSPARENT);
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setHorizontalScrollBarEnabled(false);
        }
        // With the built-in divider removed, DividerDecoration is the only separator drawn between
        // rows.
        setDivider(null);
        setDividerHeight(0);
    }
}
