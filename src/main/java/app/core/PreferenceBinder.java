/*
 * Wires one switch row of a settings bottom sheet to a boolean shared preference. It reads the
 * stored flag and shows the checked text and a checked switch when the flag is set; otherwise it
 * runs the unchecked-state action.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.materialswitch.MaterialSwitch;

import inc.trilokia.pubgfxtool.activities.HeaderFragment;

public abstract class PreferenceBinder {
   public static void bindSwitchPreference(HeaderFragment fragment, View view, BottomSheetDialog dialog, int keyRes, int checkedTextRes, int textViewId, int switchId, int rowId, UiActionHandler handler) {
      Context context = view.getContext();
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      // The preference key comes from a string resource, and a key that is missing from the
      // preferences reads as false.
      String key = context.getString(keyRes);
      TextView textView = (TextView)view.findViewById(textViewId);
      MaterialSwitch toggle = (MaterialSwitch)view.findViewById(switchId);
      View row = view.findViewById(rowId);
      ActionRunnable disabledState = new ActionRunnable(textView, toggle, row, 0);
      row.setOnClickListener(new ConfigRowClickListener(dialog, fragment, handler, 0));
      if (!prefs.getBoolean(key, false)) {
         disabledState.run();
      } else {
         textView.setText(checkedTextRes);
         toggle.setChecked(true);
         // The change listener is attached only in the checked branch and only after setChecked,
         // so setting the initial state does not fire it.
         toggle.setOnCheckedChangeListener(new SwitchChangeListener(prefs, key, disabledState, fragment));
      }
   }
}
