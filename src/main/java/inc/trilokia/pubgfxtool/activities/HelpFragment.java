/*
 * Help screen with seven expandable FAQ entries that also handles a folder-access result.
 * onViewCreated stores an AppLaunchTracker in MainActivity.appTracker and wires each FAQ header to
 * a ChevronClickListener holding its answer, chevron and flag slot. When request code 42 returns a
 * folder URI, the fragment takes a persistent read/write grant and rebuilds
 * HeaderFragment.activeKeys from all persisted grants. It also records URIs that match the
 * selected package name. onActivityResult relies on onViewCreated having set the tracker first.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.AppLaunchTracker;
import app.core.ChevronClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import inc.trilokia.pubgfxtool.R;

import java.util.concurrent.Executors;

public class HelpFragment extends Fragment {

    /**
     * One slot per FAQ entry, sized to match the seven setupFaq calls with indices 0 to 6.
     */
    public final boolean[] expanded;
    public SharedPreferences prefs;

    public HelpFragment() {
        Executors.newFixedThreadPool(4);
        expanded = new boolean[7];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        // The tracker's editor is used later by onActivityResult, so this must run before a folder
        // result arrives.
        MainActivity.appTracker = new AppLaunchTracker(requireActivity(), 12);

        prefs.getBoolean(getString(R.string.kshizuku), false);
        prefs.getBoolean(getString(R.string.kgrashizuku), false);
        prefs.getBoolean(getString(R.string.ksershizuku), false);


        // The title is set here and again in onResume, so it is restored when the user returns to
        // this screen.
        MainActivity.setHeaderText(this, getString(R.string.thelp), null);
        setHasOptionsMenu(true);




        setupFaq(view, R.id.faq1_header, R.id.faq1_answer, R.id.faq1_chevron, 0);
        setupFaq(view, R.id.faq2_header, R.id.faq2_answer, R.id.faq2_chevron, 1);
        setupFaq(view, R.id.faq3_header, R.id.faq3_answer, R.id.faq3_chevron, 2);
        setupFaq(view, R.id.faq4_header, R.id.faq4_answer, R.id.faq4_chevron, 3);
        setupFaq(view, R.id.faq5_header, R.id.faq5_answer, R.id.faq5_chevron, 4);
        setupFaq(view, R.id.faq6_header, R.id.faq6_answer, R.id.faq6_chevron, 5);
        setupFaq(view, R.id.faq7_header, R.id.faq7_answer, R.id.faq7_chevron, 6);
    }

    /**
     * Wires one FAQ entry only when its header, answer and chevron all exist; otherwise the header
     * stays inert. The listener gets this fragment along with flagIndex, the entry's slot in
     * expanded.
     */
    public final void setupFaq(View root, int headerId, int answerId, int chevronId, int flagIndex) {
        View header = root.findViewById(headerId);
        TextView answer = root.findViewById(answerId);
        ImageView chevron = root.findViewById(chevronId);
        if (header != null && answer != null && chevron != null) {
            header.setOnClickListener(new ChevronClickListener(this, answer, chevron, flagIndex));
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing the menu hides every options-menu item while help is shown.
        menu.clear();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for request code 42 is handled; every other result goes
        // straight to the superclass call at the end.
        if (reqCode == 42 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            if (treeUri == null) return;

            // A persistable grant keeps read and write access to the chosen tree across restarts,
            // and the grants listed below include it.
            requireActivity().getContentResolver().takePersistableUriPermission(
                    treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            SharedPreferences.Editor trackerEditor = (SharedPreferences.Editor) MainActivity.appTracker.editor;
            trackerEditor.putBoolean("STORAGE_PATH_FLAG", true);
            trackerEditor.apply();
            PreferenceManager.getDefaultSharedPreferences(requireActivity());
            SharedPreferences defaultPref = requireActivity().getSharedPreferences("inc.trilokia.pubgfxtool_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = defaultPref.edit();
            // activeKeys is cleared and refilled from every persisted grant, so it mirrors the
            // full set rather than only the folder just chosen.
            HeaderFragment.activeKeys.clear();

            for (UriPermission persistedUri : requireActivity().getContentResolver().getPersistedUriPermissions()) {
                HeaderFragment.activeKeys.add(persistedUri.getUri());
                String uriString = persistedUri.getUri().toString();
                // A grant is saved under the selected package name only when its URI string
                // contains that name. For example, with version "6" the key is the globalPackage
                // string, and only URIs containing it are stored.
                if (uriString.contains(getSelectedPackage())) {
                    editor.putString(getSelectedPackage(), uriString);
                    editor.apply();
                }
                // BASEURI is overwritten on each pass, so after the loop it holds the URI of the
                // last persisted grant.
                SharedPreferences.Editor baseUriEditor = (SharedPreferences.Editor) MainActivity.appTracker.editor;
                baseUriEditor.putString("BASEURI", persistedUri.getUri().toString());
                baseUriEditor.apply();
            }
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    /**
     * Maps the stored version string to a package-name resource. The preference defaults to "6",
     * and an unknown value keeps the globalPackage string set first. This mapping also covers
     * "11", and it maps "10" to globallPackage.
     */
    public final String getSelectedPackage() {

        String packageName;
        packageName = getString(R.string.globalPackage);

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        String version = preference.getString(getString(R.string.kVersion), "6");

        if (version != null) {
            switch (version) {

                case "2": {
                    // SIMPLIFIED_CHINESE
                    packageName = (getString(R.string.chinaPackage));
                    break;
                }
                case "5": {
                    packageName = (getString(R.string.globalbetaPackage));
                    break;
                }
                case "6": {
                    //GLOBAL
                    packageName = (getString(R.string.globalPackage));
                    break;
                }
                case "7": {
                    packageName = (getString(R.string.koreanPackage));
                    break;
                }
                case "8": {
                    //VIETNAM
                    packageName = (getString(R.string.vnPackage));
                    break;
                }
                case "9": {
                    //TAWIAN
                    packageName = (getString(R.string.tawianPackage));
                    break;
                }
                case "10": {
                    //LITE VERSION
                    packageName = (getString(R.string.globallPackage));

                    break;
                }


                case "11": {
                    //INDIA VERSION
                    packageName = (getString(R.string.indiaPackage));
                    break;
                }

                case "12": {
                    //FLASH VERSION
                    packageName = (getString(R.string.flashPackage));

                    break;
                }
                // IGF
                case "13": {
                    packageName = (getString(R.string.igfitPackage));
                    break;
                }
            }
        }

        return packageName;
    }


    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setHeaderText(this, getString(R.string.thelp), null);
    }
}
