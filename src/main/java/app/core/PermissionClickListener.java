/*
 * Grant button of the storage-permission prompt (API 29 and below). Mode 0 follows a rationale,
 * mode 1 a first request; both ask the system for WRITE_EXTERNAL_STORAGE through the fragment.
 */
package app.core;

import android.Manifest;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final Fragment fragment;
    public final int mode;

    public PermissionClickListener(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100 + mode);
        dialog.dismiss();
    }
}
