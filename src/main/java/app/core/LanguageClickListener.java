/*
 * Shows a single-choice dialog of display languages when the language preference is tapped, with
 * the saved choice pre-selected; DialogClickHandler handles the pick.
 */
package app.core;


import androidx.preference.Preference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class LanguageClickListener implements Preference.OnPreferenceClickListener {
    public final AboutFragment fragment;

    public LanguageClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String[] languages = {"English", "Español", "Indonesia", "한국어", "Malay", "Português", "P\u0443\u0441\u0441\u043a\u0438\u0439", // list of in-app supported languages
                "ไทย", "Türkçe", "Tiếng Việt", "汉语", "عربى", "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0438\u0439"};
        final MaterialAlertDialogBuilder languageDialog = new MaterialAlertDialogBuilder(fragment.requireContext());
        languageDialog.setTitle(R.string.tlang);
        // The checked item is the array position stored under LANG_VALUE, 0 when unset, so the
        // list order must match the saved indexes.
        languageDialog.setSingleChoiceItems(languages, MainActivity.appTracker.prefs.getInt("LANG_VALUE", 0), new DialogClickHandler(0, this));
        languageDialog.setNegativeButton(R.string.cancel, null);
        languageDialog.show();
        // Returning true marks the click as handled.
        return true;
    }
}
