/*
 * Dialog button listener that closes its dialog. The code only tells the buttons apart: 6 and 7
 * are OK buttons of info dialogs, 8, 10, 11 and 12 cancel buttons, 14 and 15 the dismiss buttons
 * of the storage-permission prompts.
 */
package app.core;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public final int code;

    public CloseDialogListener(int code) {
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
