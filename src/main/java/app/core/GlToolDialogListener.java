/*
 * Buttons of the dialogs about the companion app on the advanced page. Kind 0, "get it", opens
 * the store page of the free companion app.
 */
package app.core;

import android.content.DialogInterface;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;

public final class GlToolDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AdvanceFragment fragment;

    public GlToolDialogListener(int kind, AdvanceFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            PrivilegedAccess.openPlayStore(fragment.requireContext(), "inc.trilokia.gfxtool.free");
        }
        dialog.dismiss();
    }
}
