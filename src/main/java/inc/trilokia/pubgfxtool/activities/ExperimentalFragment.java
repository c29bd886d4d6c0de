/*
 * Builds the experimental graphics settings screen from experimental_preferences.
 * onCreatePreferences looks up a master switch and eight dependent options, then enables or
 * disables the dependents from the stored master value. It also attaches change listeners that
 * receive this fragment, whose public fields hold those options. onViewCreated restyles the list
 * with a single custom divider, and onResume sets the toolbar title and a subtitle.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.DividerDecoration;
import app.core.ExperimentalToggleListener;
import app.core.ToggleChangeListener;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.other.MyApplication;

public class ExperimentalFragment extends PreferenceFragmentCompat {

    /**
     * Master switch; its stored value decides whether the eight fields below start enabled.
     */
    public SwitchPreferenceCompat experimentalSwitch;
    public SwitchPreferenceCompat fps90Switch;
    public SwitchPreferenceCompat potatoSwitch;
    public ListPreference potatoLevelList;
    public SwitchPreferenceCompat swiftSwitch;
    public SwitchPreferenceCompat ssmoothSwitch;
    public ListPreference hdrList;
    public SwitchPreferenceCompat ldrSwitch;

    public SwitchPreferenceCompat fssmoothSwitch;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.experimental_preferences, rootKey);

        // Below Android 15 (VANILLA_ICE_CREAM) the "spacer" entry is hidden; on newer versions it
        // stays visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Preference spacer = findPreference("spacer");
            if (spacer != null) spacer.setVisible(false);
        }

        experimentalSwitch = findPreference(getString(R.string.kexp));
        fps90Switch = findPreference(getString(R.string.kf90));
        ssmoothSwitch = findPreference(getString(R.string.key_ssmooth));
        fssmoothSwitch = findPreference(getString(R.string.kfssmooth));

        potatoSwitch = findPreference(getString(R.string.kfpotato));
        potatoLevelList = findPreference(getString(R.string.kfpotatolvl));
        swiftSwitch = findPreference(getString(R.string.kswift));
        ldrSwitch = findPreference(getString(R.string.kldr));
        hdrList = findPreference(getString(R.string.kHdr));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        // The version string defaults to "4", which matches no case below, so an unset preference
        // passes through the switch without effect.
        String version = preferences.getString(MyApplication.appContext.getString(R.string.kVersion), "4");
        if (version != null) {
            switch (version) {

                case "2": {
                    // SIMPLIFIED_CHINESE
                    getString(R.string.chinaPackage);
                    break;
                }
                case "5": {
                    getString(R.string.globalbetaPackage);
                    break;
                }
                case "6": {
                    //GLOBAL
                    getString(R.string.globalPackage);
                    break;
                }
                case "7": {
                    getString(R.string.koreanPackage);
                    break;
                }
                case "8": {
                    //VIETNAM
                    getString(R.string.vnPackage);
                    break;
                }
                case "9": {
                    //TAWIAN
                    getString(R.string.tawianPackage);
                    break;
                }
                // Version "10" shows a long toast with the nolite message, using the application
                // context so it is not tied to this fragment's view.
                case "10": {
                    //LITE VERSION
                    Toast.makeText(MyApplication.appContext, getString(R.string.nolite), Toast.LENGTH_LONG).show();

                    break;
                }
                case "12": {
                    //FLASH VERSION
                    getString(R.string.flashPackage);

                    break;
                }
                // IGF
                case "13": {
                    getString(R.string.igfitPackage);
                    break;
                }
            }
        }


        // The master value defaults to false, so on first launch all eight dependents start
        // disabled. Every key looked up above must exist in the XML, because these calls do not
        // null-check the fields.
        boolean prefSwitchOnOff = preferences.getBoolean(MyApplication.appContext.getString(R.string.kexp), false);

        if (prefSwitchOnOff) {
            fps90Switch.setEnabled(true);
            potatoSwitch.setEnabled(true);
            potatoLevelList.setEnabled(true);
            swiftSwitch.setEnabled(true);
            ldrSwitch.setEnabled(true);
            ssmoothSwitch.setEnabled(true);
            hdrList.setEnabled(true);
            fssmoothSwitch.setEnabled(true);
        } else {
            fps90Switch.setEnabled(false);
            potatoSwitch.setEnabled(false);
            potatoLevelList.setEnabled(false);
            swiftSwitch.setEnabled(false);
            ssmoothSwitch.setEnabled(false);
            ldrSwitch.setEnabled(false);
            hdrList.setEnabled(false);
            fssmoothSwitch.setEnabled(false);
        }


        // The master switch gets a MasterSwitchListener built with this fragment. The two
        // ToggleChangeListener instances are told apart by index, 0 for potatoSwitch and 1 for
        // fps90Switch; the other dependents get no listener here.
        experimentalSwitch.setOnPreferenceChangeListener(new ExperimentalToggleListener(this));


        potatoSwitch.setOnPreferenceChangeListener(new ToggleChangeListener(this, 0));


        fps90Switch.setOnPreferenceChangeListener(new ToggleChangeListener(this, 1));


        requireContext();
        findPreference("experimental_display");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The options menu creation requires this flag
        setHasOptionsMenu(true);

        if (getListView() != null) {
            // Clear ALL existing decorations (XML <divider> + any previous ones)
            while (getListView().getItemDecorationCount() > 0) {
                getListView().removeItemDecorationAt(0);
            }
            // A single DividerDecoration is added after the clear, so recreating the view never
            // stacks dividers, and setDivider(null) below turns off the built-in one.
            getListView().addItemDecoration(new DividerDecoration(requireContext()));
            getListView().setBackgroundColor(Color.TRANSPARENT);
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setHorizontalScrollBarEnabled(false);
        }
        setDivider(null);
        setDividerHeight(0);
    }

    @Override
    public void onResume() {
        // Set the toolbar title
        super.onResume();

        // Unlike the other screens, this one passes a subtitle as the third argument.
        MainActivity.setHeaderText(this, getString(R.string.experimental_settings), "Customize experimental graphics");

    }


}
