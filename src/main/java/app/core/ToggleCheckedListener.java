/*
 * Keeps a two-button toggle in step with the stored apply mode. When a button becomes checked and
 * its mode differs from isForceMode, the listener switches the mode and passes its callback along.
 */
package app.core;

import android.app.Activity;

import com.google.android.material.button.MaterialButtonToggleGroup;

import inc.trilokia.pubgfxtool.R;

public final class ToggleCheckedListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
   public final Activity activity;
   public final ActionCallback listener;

   public ToggleCheckedListener(Activity activity, ActionCallback listener) {
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
      // Unchecked events are ignored, so each change is handled once, on the button that became
      // checked.
      if (isChecked) {
         int forceId = R.id.bc_main_force;
         boolean forceSelected = false;
         if (checkedId == R.id.bc_main_force) {
            forceSelected = true;
         }

         Activity host = this.activity;
         // Does nothing when the checked button already matches the stored mode, for example when
         // force is checked while force mode is already on.
         if (forceSelected != ApplyModeUtils.isForceMode(host)) {
            // Check the button opposite to the one just selected before switching the mode.
            MaterialButtonToggleGroup toggleGroup;
            if (forceSelected) {
               toggleGroup = group;
               checkedId = R.id.bc_main_apply;
            } else {
               toggleGroup = group;
               checkedId = forceId;
            }

            toggleGroup.check(checkedId);
             ApplyModeUtils.switchApplyMode(host, forceSelected, this.listener);
         }
      }
   }
}
