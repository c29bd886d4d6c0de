/*
 * Routes a click to an issue action on a troubleshooting screen or to dismissing a promo card,
 * depending on the kind fixed when the listener is built. For issue actions, the payload's action
 * type picks one step: open the advanced screen at a given section, launch the helper app, check
 * or request its permission, open the helper app's store listing, or open this app's own listing.
 * Most of these steps catch their own failures and show a short toast instead of throwing. Every
 * branch performs one action and returns.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.pubgfxtool.model.IssueItem;
import inc.trilokia.pubgfxtool.other.PromoCardPreference;

/**
 * One click listener for several screens, chosen by kind. 0 is the setup fragment with an
 * IssueItem payload, 1 a promo card with a Context, and any
 * other kind the troubleshoot fragment with an IssueItem.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. It decides which branch onClick runs and so how target and payload
     * are cast; a kind that does not match the objects passed in fails with ClassCastException on
     * the first click.
     */
    public final int kind;
    /**
     * The screen object the click acts on. It is cast to TroubleshootFragment or
     * PromoCardPreference according to kind.
     */
    public final Object target;
    /**
     * Extra data for the action: an IssueItem for the issue branches, a Context for the promo
     * branch.
     */
    public final Object payload;

    public ActionClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 and the default branch handle the same five action types. They differ only in
        // action 1: kind 0 looks up the launch intent itself, while the default branch hands the
        // work to openShizukuApp.
        switch (kind) {
            case 0:
                TroubleshootFragment shizukuSetupFragment = (TroubleshootFragment) target;
                // Calling getClass() here only forces a NullPointerException when target is null,
                // before any other work is done.
                shizukuSetupFragment.getClass();
                // Dispatches on the enum ordinal, so the cases follow the declaration order of the
                // action type constants; reordering them changes what a click does. Ordinals above
                // 4 do nothing.
                switch (((IssueItem) payload).getActionType().ordinal()) {
                    case 0:
                        Fragment advanceFragment = new AdvanceFragment();
                        Bundle bundle = new Bundle();
                        // This argument key and value tell the advanced screen which section to
                        // scroll to once it opens.
                        bundle.putString("scroll_to_section", "shizuku");
                        advanceFragment.setArguments(bundle);
                        MainActivity.navigateTo(shizukuSetupFragment, advanceFragment);
                        return;
                    case 1:
                        try {
                            // Returns null when no launchable app with that package id is
                            // installed. That case and a thrown exception both end in the same
                            // install-prompt toast.
                            Intent launchIntentForPackage = shizukuSetupFragment.requireContext().getPackageManager().getLaunchIntentForPackage("moe.shizuku.privileged.api");
                            if (launchIntentForPackage != null) {
                                shizukuSetupFragment.startActivity(launchIntentForPackage);
                                return;
                            } else {
                                Toast.makeText(shizukuSetupFragment.requireContext(), R.string.installshizuku, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(shizukuSetupFragment.requireContext(), R.string.installshizuku, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    case 2:
                        try {
                            if (!ShizukuState.isRunning()) {
                                Toast.makeText(shizukuSetupFragment.requireContext(), R.string.shizukservic, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (ShizukuState.checkPermission() == 0) {
                                Toast.makeText(shizukuSetupFragment.requireContext(), R.string.shizuku_already, Toast.LENGTH_SHORT).show();
                                shizukuSetupFragment.refreshIssueList();
                                return;
                            } else {
                                // Only starts the request; this listener neither waits for nor
                                // reads the answer.
                                ShizukuState.requestPermission();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(shizukuSetupFragment.requireContext(), R.string.error_shizuku, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    case 3:
                        try {
                            // Tries the store app's market: scheme first. If no activity handles
                            // it, startActivity throws and the web listing is tried. A toast
                            // appears only when both attempts fail.
                            shizukuSetupFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=moe.shizuku.privileged.api")));
                            return;
                        } catch (Exception e) {
                            try {
                                shizukuSetupFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api")));
                                return;
                            } catch (Exception ex) {
                                Toast.makeText(shizukuSetupFragment.requireContext(), R.string.nogoole, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    case 4:
                        try {
                            // Builds the listing URI from this app's own package name. Unlike
                            // action 3, there is no web fallback, so a missing store app goes
                            // straight to the toast.
                            shizukuSetupFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + shizukuSetupFragment.requireContext().getPackageName())));
                            return;
                        } catch (Exception e) {
                            Toast.makeText(shizukuSetupFragment.requireContext(), R.string.nogoole, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    default:
                        return;
                }
            case 1:
                PromoCardPreference promoCardPreference = (PromoCardPreference) target;
                // Same null check on target as in the issue branches.
                promoCardPreference.getClass();
                Context context = (Context) payload;
                // Push the next promo further out and hide the card
                context.getApplicationContext().getSharedPreferences("promo_config", 0).edit().putLong("dismissed_until", System.currentTimeMillis() + PromoConfig.getInstance(context).dismissDays * PromoConfig.ONE_DAY_MILLIS).apply();
                // Hides the card at once; the saved time is not read here.
                promoCardPreference.setVisible(false);
                return;
            default:
                TroubleshootFragment troubleshootFragment = (TroubleshootFragment) target;
                troubleshootFragment.getClass();
                // Same ordinal-to-action mapping as in kind 0.
                int ordinal = ((IssueItem) payload).getActionType().ordinal();
                switch (ordinal) {
                    case 0:
                        Fragment advanceFragment = new AdvanceFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("scroll_to_section", "shizuku");
                        advanceFragment.setArguments(bundle);
                        MainActivity.navigateTo(troubleshootFragment, advanceFragment);
                        return;
                    case 1:
                        // Unlike kind 0, launching and any error handling are left to the
                        // fragment's own method.
                        troubleshootFragment.openShizukuApp();
                        return;
                    case 2:
                        try {
                            if (!ShizukuState.isRunning()) {
                                Toast.makeText(troubleshootFragment.requireContext(), R.string.shizukservic, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (ShizukuState.checkPermission() == 0) {
                                Toast.makeText(troubleshootFragment.requireContext(), R.string.shizuku_already, Toast.LENGTH_SHORT).show();
                                troubleshootFragment.refreshIssueList();
                                return;
                            } else {
                                ShizukuState.requestPermission();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(troubleshootFragment.requireContext(), R.string.error_shizuku, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    case 3:
                        try {
                            troubleshootFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=moe.shizuku.privileged.api")));
                            return;
                        } catch (Exception e) {
                            try {
                                troubleshootFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api")));
                                return;
                            } catch (Exception ex) {
                                Toast.makeText(troubleshootFragment.requireContext(), R.string.nogoole, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    case 4:
                        try {
                            troubleshootFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + troubleshootFragment.requireContext().getPackageName())));
                            return;
                        } catch (Exception e) {
                            Toast.makeText(troubleshootFragment.requireContext(), R.string.nogoole, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    default:
                        return;
                }
        }
    }
}
