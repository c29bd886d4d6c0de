/*
 * The bar intro sheet is gone: clears BottomBarIcons.introShowing, the flag TaskRunner(12) sets while
 * the sheet is showing.
 */
package app.core;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        BottomBarIcons.introShowing = false;
    }
}
