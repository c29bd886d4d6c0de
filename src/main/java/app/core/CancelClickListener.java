/*
 * Cancel button of a dialog: closes it and does nothing else. The code names the dialog (1 the
 * tip after the Shizuku reset, 13 the troubleshooter's fix prompt).
 */
package app.core;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int code;

    public CancelClickListener(int code) {
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
