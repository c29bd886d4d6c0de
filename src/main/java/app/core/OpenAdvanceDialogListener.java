/*
 * Dialog button that leads on from a header page dialog. Code 7 (the Shizuku status dialog's
 * Advance button) opens the Advance page, where the access mode is set up.
 */
package app.core;

import android.content.DialogInterface;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class OpenAdvanceDialogListener implements DialogInterface.OnClickListener {
    public final HeaderFragment fragment;
    public final int code;

    public OpenAdvanceDialogListener(HeaderFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.isAdded()) MainActivity.navigateTo(fragment, new AdvanceFragment());
    }
}
