/*
 * Buttons of the access checklist on the advanced page, chosen by kind: 0 opens the Shizuku app
 * (or its store page when it is missing), 1 asks Shizuku for the permission, 2 opens the
 * companion app's access screen, 3 opens the Wi-Fi settings that wireless debugging needs.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;

public final class FragmentAction implements View.OnClickListener {
    public final AdvanceFragment fragment;
    public final int kind;

    public FragmentAction(AdvanceFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                Intent launch = fragment.requireContext().getPackageManager()
                        .getLaunchIntentForPackage("moe.shizuku.privileged.api");
                if (launch != null) {
                    fragment.startActivity(launch);
                } else {
                    PrivilegedAccess.openPlayStore(fragment.requireContext(), "moe.shizuku.privileged.api");
                }
                return;
            }
            case 1:
                PrivilegedAccess.requestAccess(fragment.requireActivity());
                return;
            case 2:
                PrivilegedAccess.launchAccessActivity(fragment.requireActivity());
                return;
            default:
                PrivilegedAccess.openWifiSettings(fragment.requireContext());
        }
    }
}
