/*
 * Builds the basic graphics preference screen and enables dependent options from stored switches.
 * onCreatePreferences inflates the XML, binds the list and switch fields, sets the MSAA and shadow
 * sub-options from their stored flags and attaches change listeners. It also decides, from the
 * stored version, whether the graphics-type section is shown. updateSummaries then locks or frees
 * the graphics-mode and FPS lists according to a graphics-type value and sets their summaries.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.AlwaysAcceptChangeListener;
import app.core.AppUtils;
import app.core.DividerDecoration;
import app.core.GraphicsTypeChangeListener;
import app.core.MsaaPreferenceListener;
import app.core.ShadowChangeListener;

import android.content.Context;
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

public class BasicFragment extends PreferenceFragmentCompat {

    public ListPreference graphicsMode, fps, shadowLevel, shadowResolution, shadowDistance, msaaLevel, afLevel, fxaaLevel;
    public SwitchPreferenceCompat msaa, shadow, dynamicShadow;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.basic_preferences, rootKey);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Preference spacer = findPreference("spacer");
            if (spacer != null) spacer.setVisible(false);
        }
        graphicsMode     = findPreference(getString(R.string.kGraphics));
        fps              = findPreference(getString(R.string.kFps));
        ListPreference style = findPreference(getString(R.string.kStyle));
        shadow           = findPreference(getString(R.string.kShadow));
        shadowLevel      = findPreference(getString(R.string.kShadowlvl));
        shadowDistance  = findPreference(getString(R.string.key_ShadDis));
        shadowResolution = findPreference(getString(R.string.kShadowres));
        dynamicShadow    = findPreference(getString(R.string.kDynamicshad));
        msaa             = findPreference(getString(R.string.kMsaa));
        msaaLevel        = findPreference(getString(R.string.kMsaalvl));
        afLevel          = findPreference(getString(R.string.kAflvl));
        fxaaLevel        = findPreference(getString(R.string.kfxaalvl));


        // The same SharedPreferences instance sets the initial enabled states and is passed to the
        // shadow and MSAA listeners.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The MSAA level, AF level and FXAA level lists are enabled only when MSAA is stored as
        // on; with no stored value they start disabled.
        if (sp.getBoolean(getString(R.string.kMsaa), false)) {
            msaaLevel.setEnabled(true);
            afLevel.setEnabled(true);
            fxaaLevel.setEnabled(true);
        } else {
            msaaLevel.setEnabled(false);
            afLevel.setEnabled(false);
            fxaaLevel.setEnabled(false);
        }

        sp.getString(getString(R.string.kGraphics), "1");

        graphicsMode.setOnPreferenceChangeListener(new AlwaysAcceptChangeListener());

        // The four shadow sub-options follow the stored shadow flag the same way and default to
        // disabled.
        if (sp.getBoolean(getString(R.string.kShadow), false)) {
            shadowLevel.setEnabled(true);
            shadowDistance.setEnabled(true);
            shadowResolution.setEnabled(true);
            dynamicShadow.setEnabled(true);
        } else {
            shadowLevel.setEnabled(false);
            shadowDistance.setEnabled(false);
            shadowResolution.setEnabled(false);
            dynamicShadow.setEnabled(false);
        }

        shadow.setOnPreferenceChangeListener(new ShadowChangeListener(this,sp));

        msaa.setOnPreferenceChangeListener(new MsaaPreferenceListener(this,sp));

        fps.setOnPreferenceChangeListener(new AlwaysAcceptChangeListener());


        // ---- Graphics Type section ----
        // Hidden when version 10 is selected
        Preference graphicsTypeCategory = findPreference("graphics_type_category");
        GraphicsTypePreference graphicsTypePref =
                findPreference(getString(R.string.kGraphicsType));

        Context appCtx = requireContext().getApplicationContext();
        android.content.SharedPreferences defaultPrefs =
                PreferenceManager.getDefaultSharedPreferences(appCtx);
        // True only when the stored version is exactly "10". With no stored value the default "6"
        // applies, so the section is shown.
        boolean isLite = "10".equals(defaultPrefs.getString(
                requireContext().getString(R.string.kVersion), "6"));
        boolean showGraphicsType = !isLite;

        if (graphicsTypeCategory != null)
            graphicsTypeCategory.setVisible(showGraphicsType);

        // Both the category and the preference are null-checked, so a layout without them still
        // loads.
        if (graphicsTypePref != null) {
            graphicsTypePref.setOnPreferenceChangeListener(
                    new GraphicsTypeChangeListener(2, this));
        }
        // When the section is hidden, "customize" is passed in place of the stored graphics type.
        updateSummaries(showGraphicsType ? AppUtils.getGraphicsType(requireContext()) : "customize");
    }

    /**
     * Disables graphicsMode for advanced presets and for "air", but disables fps only for advanced
     * presets, so "air" keeps FPS editable. Each locked list gets a fixed summary, and each free
     * list shows its selected entry again.
     */
    public final void updateSummaries(String currentGraphicsValue) {

        boolean isAdvanced = AppUtils.isAdvancedPreset(currentGraphicsValue);
        boolean isAir      = "air".equals(currentGraphicsValue);
        // Built once and shared: the gt_set_by text filled with the label AppUtils gives for this
        // value and the stored version.
        String resolvedLabel = getString(R.string.gt_set_by,
                AppUtils.getGraphicsLabel(requireContext(), currentGraphicsValue
                        , AppUtils.getVersionPref(requireContext())));
        if (graphicsMode != null) {
            graphicsMode.setEnabled(!isAdvanced && !isAir);
            if (isAdvanced || isAir) {
                // The summary provider is cleared first because androidx Preference.setSummary
                // throws IllegalStateException while a SummaryProvider is set.
                graphicsMode.setSummaryProvider(null);
                String summaryText;
                if (isAir) {
                    String version = AppUtils.getVersionPref(requireContext());
                    // Versions "11" and "12" get gt_air_level and every other version gets
                    // gt_flash_level; for example, "10" gives gt_flash_level.
                    summaryText = getString(("11".equals(version) ||
                            "12".equals(version)) ? R.string.gt_air_level : R.string.gt_flash_level);
                } else {
                    summaryText = resolvedLabel;
                }
                graphicsMode.setSummary(summaryText);
            } else {
                // Restoring SimpleSummaryProvider makes the summary show the selected entry again
                // after a fixed text was set earlier.
                graphicsMode.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());

            }
        }

        if (fps != null) {
            // A locked fps list shows the same set-by label as graphicsMode.
            fps.setEnabled(!isAdvanced);
            if (isAdvanced) {
                fps.setSummaryProvider(null);
                fps.setSummary(resolvedLabel);
            } else {
                fps.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
            }
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        MainActivity.setHeaderText(this, getString(R.string.basic_settings), "Customize basic graphics");
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Clears existing decorations before adding one DividerDecoration, and together with the
        // zero divider below leaves a single separator style.
        if (getListView() != null) {
            while (getListView().getItemDecorationCount() > 0)
                getListView().removeItemDecorationAt(0);
            getListView().addItemDecoration(new DividerDecoration(requireContext()));
            getListView().setBackgroundColor(Color.TRANSPARENT);
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setHorizontalScrollBarEnabled(false);

        }
        setDivider(null);
        setDividerHeight(0);
    }
}
