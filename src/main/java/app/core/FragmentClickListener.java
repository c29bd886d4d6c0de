/*
 * Buttons of the "access refused" dialogs on the header page. Kind 2 opens the Wi-Fi settings
 * (wireless debugging needs Wi-Fi); kind 3 opens the companion app's access screen.
 */
package app.core;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

public final class FragmentClickListener implements DialogInterface.OnClickListener {
    public final Fragment fragment;
    public final int kind;

    public FragmentClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!this.fragment.isAdded()) {
            return;
        }
        if (this.kind == 2) {
            PrivilegedAccess.openWifiSettings(this.fragment.requireContext());
        } else {
            PrivilegedAccess.launchAccessActivity(this.fragment.requireActivity());
        }
    }
}
