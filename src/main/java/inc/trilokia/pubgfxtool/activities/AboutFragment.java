/*
 * Builds the About settings screen from an XML preference resource and attaches a click or change
 * listener to each entry it finds, skipping any key the resource lacks. onCreatePreferences does
 * all the wiring once and reads the language summary from the shared MainActivity.appTracker,
 * creating that tracker first if it is still unset. onViewCreated then restyles the list with a
 * single DividerDecoration, onPrepareOptionsMenu empties the menu, and onResume sets the activity
 * header each time the screen comes back. Debug entries are either removed as a pair or wired to
 * OptionClickListener with distinct codes.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.AboutClickListener;
import app.core.AppLaunchTracker;
import app.core.DividerDecoration;
import app.core.IntentHelper;
import app.core.LanguageClickListener;
import app.core.LicenseClickListener;
import app.core.OptionClickListener;
import app.core.ShareClickListener;
import app.core.ThemePreferenceListener;
import app.core.WhatsNewClickListener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import inc.trilokia.pubgfxtool.R;

public class AboutFragment extends PreferenceFragmentCompat {
    public Preference versionPreference;
    public Preference languagePreference;

    /**
     * Hands the string straight to IntentHelper.openWithPackage together with the YouTube package
     * name; nothing here checks it.
     */
    public static void openYoutube(Context c, String url) {
        IntentHelper.openWithPackage(c, "com.google.android.youtube", url);
    }

    /**
     * Opens a web link in whatever app handles it (a YouTube link in the YouTube app when
     * installed); with no such app a toast says so.
     */
    public static void openUrl(Context c, String url) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(c, R.string.no_browser, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences must be inflated before any findPreference call below, otherwise every
        // lookup returns null and no listener is attached.
        setPreferencesFromResource(R.xml.about_preferences, rootKey);

        // The spacer entry stays visible only on API level 35 and above.
        if (Build.VERSION.SDK_INT < 35) {
            Preference spacerPref = findPreference("spacer");
            if (spacerPref != null) {
                spacerPref.setVisible(false);
            }
        }

        // Created lazily before the language summary is read, since that read goes through
        // appTracker.prefs; a tracker already set by MainActivity is reused.
        if (MainActivity.appTracker == null) {
            MainActivity.appTracker = new AppLaunchTracker(requireActivity(), 12);
        }

        versionPreference = findPreference(getString(R.string.kVersion));
        if (versionPreference != null) {
            // The literal has no "-free" suffix, so the replace leaves "0.26.9" and the summary
            // becomes "0.26.9p(320)".
            String version = "0.26.9".replace("-free", "");
            versionPreference.setSummary(version + "p(320)");
        }

        findPreference("drop_alerts");
        ListPreference theme = findPreference(getString(R.string.KTheme));
        if (theme != null) {
            theme.setOnPreferenceChangeListener(new ThemePreferenceListener(this));
        }

        languagePreference = findPreference("Key_lang");
        if (languagePreference != null) {
            // The prefs field is cast to SharedPreferences here; if the cast or the read throws,
            // the summary keeps its XML value and the click listener below is still attached.
            try {
                languagePreference.setSummary(((SharedPreferences) MainActivity.appTracker.prefs).getString("LANGUAGE", "English (Default)"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            languagePreference.setOnPreferenceClickListener(new LanguageClickListener(this));
        }
        Preference licensePreference = findPreference(getString(R.string.kLicense));
        if (licensePreference != null) {
            licensePreference.setOnPreferenceClickListener(new LicenseClickListener(this));
        }
        Preference openSourcePreference = findPreference("open_source");
        if (openSourcePreference != null) {
            // Code 0 selects the open-source action in OptionClickListener; codes 1 to 4 below
            // select the debug actions, so each code must stay unique.
            openSourcePreference.setOnPreferenceClickListener(new OptionClickListener(this, 0));
        }

        Preference moreApps = findPreference("more_apps");
        if (moreApps != null) {
            moreApps.setOnPreferenceClickListener(new AboutClickListener(this));
        }
        Preference promoApp = findPreference("promo_app");
        if (promoApp != null) {
            // A dismissed card stays hidden until its dismissed_until time has passed.
            promoApp.setVisible(System.currentTimeMillis() >= requireContext().getSharedPreferences("promo_config", 0).getLong("dismissed_until", 0L));
        }
        Preference share = findPreference("share");
        if (share != null) {
            share.setOnPreferenceClickListener(new ShareClickListener(this));
        }

        Preference whatsnew = findPreference("whats_new");
        if (whatsnew != null) {
            whatsnew.setOnPreferenceClickListener(new WhatsNewClickListener(this));
        }

        // Remove the debug categories when both are present, otherwise wire up the debug preferences
        PreferenceCategory debugCategory = findPreference("debug_category");
        PreferenceCategory debugVerificationCategory = findPreference("debug_verification_category");

        // Both categories are dropped only when both exist; if either one is missing, whichever
        // debug entries are found get wired instead.
        if (debugCategory != null && debugVerificationCategory != null) {
            getPreferenceScreen().removePreference(debugCategory);
            getPreferenceScreen().removePreference(debugVerificationCategory);
        } else {
            SwitchPreferenceCompat bypassVerificationPref = findPreference("debug_bypass_verification");
            Preference showSignaturePref = findPreference("debug_show_signature");
            Preference securityStatusPref = findPreference("debug_security_status");
            Preference resetCachePref = findPreference("debug_reset_cache");

            if (resetCachePref != null) {
                resetCachePref.setOnPreferenceClickListener(new OptionClickListener(this, 1));
            }

            if (bypassVerificationPref != null) {
                // Unlike the others this is a change listener, so OptionClickListener with code 2
                // receives the switch's new value.
                bypassVerificationPref.setOnPreferenceChangeListener(new OptionClickListener(this, 2));
            }

            if (securityStatusPref != null) {
                securityStatusPref.setOnPreferenceClickListener(new OptionClickListener(this, 3));
            }

            if (showSignaturePref != null) {
                showSignaturePref.setOnPreferenceClickListener(new OptionClickListener(this, 4));
            }
        }

    }

    @Override
    public final void onPrepareOptionsMenu(Menu m) {
        // Clearing after super removes any items left by the fragment underneath, so the About
        // screen shows an empty menu.
        super.onPrepareOptionsMenu(m);
        m.clear();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so the header is restored when returning from another fragment.
        MainActivity.setHeaderText(this, getString(R.string.aboutHeader), null);

    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        // Required for onPrepareOptionsMenu above to be called at all.
        setHasOptionsMenu(true); // remove/reset menu from back fragment
        if (getListView() != null) {
            // Every existing decoration is removed before one is added; otherwise each new view
            // creation on the same list would stack another divider.
            while (getListView().getItemDecorationCount() > 0) {
                getListView().removeItemDecorationAt(0);
            }
            getListView().addItemDecoration(new DividerDecoration(requireContext()));
            getListView().setBackgroundColor(Color.TRANSPARENT);
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setHorizontalScrollBarEnabled(false);
        }

        // Turns off the fragment's built-in divider so only the DividerDecoration draws
        // separators.
        setDivider(null);
        setDividerHeight(0);

    }

}
