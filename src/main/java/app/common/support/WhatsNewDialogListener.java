/*
 * OK button of the older main screen's what's-new dialog: marks the notes as seen, so that the
 * dialog is not shown again.
 */
package app.common.support;

import android.content.DialogInterface;

import app.core.AppLaunchTracker;

public final class WhatsNewDialogListener implements DialogInterface.OnClickListener {
    private final AppLaunchTracker appPrefs;

    public WhatsNewDialogListener(AppLaunchTracker appPrefs) {
        this.appPrefs = appPrefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        appPrefs.editor.putBoolean("IsWhatsNews1", false).apply();
    }
}
