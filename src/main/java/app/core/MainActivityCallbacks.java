/*
 * Routes three callback types to one MainActivity: header attachment, window insets and
 * verification results.
 */
package app.core;

import android.content.Context;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.PreferenceManager;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class MainActivityCallbacks implements OnApplyWindowInsetsListener, HeaderCallback, VerificationListener {
   public final MainActivity activity;

   public MainActivityCallbacks(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void attach(HeaderFragment fragment) {
      // Reads the kVersion preference, defaulting to "4" when unset, and hands it to the
      // fragment's launchGameVersion.
      Context context = this.activity;
      fragment.launchGameVersion(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.kVersion), "4"));
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      MainActivity activity = this.activity;
      // The navigation-bar bottom inset is stored before updateFloatingBarPadding runs, so the
      // padding uses the current value; the insets are returned unchanged for further dispatch.
      activity.baseBottomPadding = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
      activity.updateFloatingBarPadding();
      return insets;
   }

   @Override
   public void onVerificationComplete(boolean verified, String message) {
      MainActivity activity = this.activity;
      // Only a failed verification refreshes the toolbar; success does nothing here.
      if (!verified) {
         activity.refreshToolbarState();
      }

   }
}
