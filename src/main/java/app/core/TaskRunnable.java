/*
 * Carries one small UI action as a Runnable: kind chooses the action and target is the object it
 * acts on. run casts target to the type that kind expects, so a mismatched pair throws
 * ClassCastException only when run. Most kinds hand the target to a static helper of its own
 * class. The rest scroll a preference list, show a toast, hide a text view, start back-callback
 * listening or remove a splash screen view.
 */
package app.core;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;
import androidx.activity.FullyDrawnReporter;
import androidx.core.app.ActivityCompat;
import androidx.core.splashscreen.SplashScreenViewProvider;
import androidx.core.view.ViewKt;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.Preference;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.SplashActivity;

import java.util.HashSet;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the case in run; 0 through 13 have their own cases and any other value falls to the
     * default.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        Preference preference;
        int i;
        SplashScreenViewProvider splashScreenViewProvider;
        int splashState;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ActivityCompat.a((Activity) obj);
                return;
            case 1:
                AdvanceFragment advanceFragment = (AdvanceFragment) obj;
                // Nothing happens until the list view exists and a target preference is set; the
                // preference's order is then used as the list position to scroll to.
                if (advanceFragment.getListView() == null || (preference = advanceFragment.targetPreference) == null) {
                    return;
                }
                i = preference.getOrder();
                advanceFragment.getListView().smoothScrollToPosition(i);
                return;
            case 2:
                CarouselLayoutManager.a((CarouselLayoutManager) obj);
                return;
            case 3:
                ComponentActivity.c((ComponentActivity) obj);
                return;
            case 4:
                ComponentDialog.a((ComponentDialog) obj);
                return;
            case 5:
                FullyDrawnReporter.a((FullyDrawnReporter) obj);
                return;
            case 6:
                HashSet hashSet = HeaderFragment.writtenEntries;
                // Duration 0 is Toast.LENGTH_SHORT, and the text is a string resource looked up
                // through the fragment.
                Toast.makeText(((HeaderFragment) obj).getActivity(), ((HeaderFragment) obj).getText(R.string.error_shizuku), 0).show();
                return;
            // Visibility 8 is View.GONE, so the text view is hidden and takes no layout space.
            case 7:
                ((TextView) obj).setVisibility(8);
                return;
            case 8:
                MaterialTimePicker.a((MaterialTimePicker) obj);
                return;
            case 9:
                ((MaterialBackOrchestrator) obj).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 10:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) obj);
                return;
            case 11:
                SearchBar.b((SearchBar) obj);
                return;
            case 12:
                splashScreenViewProvider = (SplashScreenViewProvider) obj;
                splashState = SplashActivity.state;
                try {
                    // Any exception from remove is swallowed, so the task ends quietly either way.
                    splashScreenViewProvider.remove();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 13:
                TextInputLayout.a((TextInputLayout) obj);
                return;
            default:
                // The default case expects a ViewHolderRef target, so any kind outside 0 to 13
                // must be paired with one.
                ViewKt.a((ViewHolderRef) obj);
                return;
        }
    }
}
