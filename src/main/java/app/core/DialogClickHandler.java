/*
 * Dispatches a dialog click by kind: kind 0 picks an app language from the clicked index, kind 1
 * launches the game package matching the saved version, and any other kind applies a
 * MaterialListPreference entry. The type of the target object depends on kind, so a mismatched
 * pairing fails with ClassCastException at the cast.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.MaterialListPreference;

import java.util.Locale;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;

   public DialogClickHandler(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      Object target = this.target;
      if (kind != 0) {
         Intent launchIntent;
         if (kind != 1) {
            // Every kind other than 0 and 1 takes this branch, including negative ones.
            MaterialListPreference preference = (MaterialListPreference)target;
            // The which index selects from the preference's entry values; the value is stored only
            // if callChangeListener accepts it, and the dialog is dismissed either way.
            String entryValue = preference.getEntryValues()[which].toString();
            if (preference.callChangeListener(entryValue)) {
               preference.setValue(entryValue);
            }

            dialog.dismiss();
         } else {
            // The listener supplies both the preferences and the fragment whose strings name the
            // key and the package ids.
            ShizukuSetupListener listener = (ShizukuSetupListener)target;
            // The saved version defaults to "4", which has no case below, so an unset preference
            // launches nothing; the same holds for "1" and "3".
            String version = listener.prefs.getString(listener.fragment.getString(R.string.kVersion), "4");
            Fragment fragment = listener.fragment;
            // A null version skips the switch, and nothing is launched.
            if (version != null) {
               // Switches on hashCode and then confirms with equals: a one-character string hashes
               // to its char code, so "2" gives 50, and "10" gives 49*31+48 = 1567; equals guards
               // against other strings that share a hash.
               switch(version.hashCode()) {
                  case 50:
                     if (version.equals("2")) {
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity, for instance when it is not installed, so nothing
                        // starts in that case.
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.chinaPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
                     break;
                  // There are ten supported versions, "2" and "5" through "13"; each maps to one
                  // package-name string resource and otherwise behaves the same.
                  case 53:
                     if (version.equals("5")) {
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.globalbetaPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
                     break;
                  case 54:
                     if (version.equals("6")) {
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.globalPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
                     break;
                  case 55:
                     if (version.equals("7")) {
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.koreanPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
                     break;
                  case 56:
                     if (version.equals("8")) {
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.vnPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
                     break;
                  case 57:
                     if (version.equals("9")) {
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.tawianPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
                     break;
                  case 1567:
                     if (version.equals("10")) {
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.globallPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
                     break;
                  case 1568:
                     if (version.equals("11")) {
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.indiaPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
                     break;
                  case 1569:
                     if (version.equals("12")) {
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.flashPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
                     break;
                  case 1570:
                     if (version.equals("13")) {
                        launchIntent = fragment.requireActivity().getPackageManager().getLaunchIntentForPackage(fragment.getString(R.string.igfitPackage));
                        if (launchIntent != null) {
                           fragment.startActivity(launchIntent);
                        }
                     }
               }
            }
         }
      } else {
         LanguageClickListener listener;
         String languageName;
         String languageCode;
         // Every listed case breaks out of the labeled block, skipping the reset to "en" after the
         // switch; only the default path reaches it.
         chooseLanguage: {
            listener = (LanguageClickListener)target;
            // English and "en" are preset, so case 0 needs no assignment.
            languageName = "English (Default)";
            languageCode = "en";
            // The which value is the clicked row: 3 gives "ko", 7 gives "th", and any row outside
            // 0 to 12 falls back to English and "en".
            switch(which) {
               case 0:
                  break chooseLanguage;
               case 1:
                  languageName = "Español";
                  languageCode = "es";
                  break chooseLanguage;
               case 2:
                  languageName = "Indonesia";
                  languageCode = "in";
                  break chooseLanguage;
               case 3:
                  languageName = "한국어";
                  languageCode = "ko";
                  break chooseLanguage;
               case 4:
                  languageName = "Malay";
                  languageCode = "ms";
                  break chooseLanguage;
               case 5:
                  languageName = "Português";
                  languageCode = "pt";
                  break chooseLanguage;
               case 6:
                  languageName = "P\u0443\u0441\u0441\u043a\u0438\u0439";
                  languageCode = "ru";
                  break chooseLanguage;
               case 7:
                  languageName = "ไทย";
                  languageCode = "th";
                  break chooseLanguage;
               case 8:
                  languageName = "Türkçe";
                  languageCode = "tr";
                  break chooseLanguage;
               case 9:
                  languageName = "Tiếng Việt";
                  languageCode = "vi";
                  break chooseLanguage;
               case 10:
                  languageName = "汉语";
                  languageCode = "zh";
                  break chooseLanguage;
               case 11:
                  languageName = "\u0639\u0631\u0628\u0649";
                  languageCode = "ar";
                  break chooseLanguage;
               case 12:
                  languageName = "український";
                  languageCode = "uk";
                  break chooseLanguage;
               default:
                  languageName = "English (Default)";
            }

            // Reached only by the default path, this sets the code to "en" to match the English
            // name.
            languageCode = "en";
         }

         // The preference summary shows only the name, while name, code and index are each stored
         // on MainActivity.appTracker.
         listener.fragment.languagePreference.setSummary(languageName);
         MainActivity.appTracker.setLanguageName(languageName);
         MainActivity.appTracker.setLanguageCode(languageCode);
         // The raw index is saved even when it fell to the default, so a row of 15 stores index 15
         // with English.
         MainActivity.appTracker.setLanguageIndex(which);
         dialog.dismiss();
         new Locale(languageCode);
         // The locale is applied after the choice is recorded and the dialog is dismissed.
         AppUtils.applyLocale(languageCode);
      }

   }
}
