/*
 * Manages the apply-mode preference, which is stored as the string "force" or "apply", and the UI
 * around switching it. switchApplyMode reads the current mode through isForceMode and then does
 * one of three things: runs the callback directly, switches back to apply mode with a toast, or
 * shows a warning dialog with a preview button. updateApplyButton and getApplyModeColors style a
 * button for either mode with tertiary or primary container colors.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import inc.trilokia.pubgfxtool.R;

public abstract class ApplyModeUtils {

    /**
     * Returns {background, foreground}: the container color and its matching on-container color.
     * Tertiary colors are used when z is true and primary colors otherwise.
     */
    public static int[] getApplyModeColors(View view, boolean z) {
        return new int[]{MaterialColors.getColor(view, z ? R.attr.colorTertiaryContainer : R.attr.colorPrimaryContainer), MaterialColors.getColor(view, z ? R.attr.colorOnTertiaryContainer : R.attr.colorOnPrimaryContainer)};
    }

    public static boolean isForceMode(Context context) {
        // Only the exact string "force" counts as force mode. A missing key reads as "apply", and
        // any other stored value also means apply mode.
        return "force".equals(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(context.getString(R.string.kApplyMode), "apply"));
    }

    public static void setForceMode(Context context, boolean z) {
        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // an isForceMode call right after this sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString(context.getString(R.string.kApplyMode), z ? "force" : "apply").apply();
    }

    public static void switchApplyMode(Activity activity, boolean z, final ActionCallback actionCallback) {
        // Requesting the mode that is already set changes nothing; it only runs the callback.
        if (z == isForceMode(activity)) {
            if (actionCallback != null) {
                actionCallback.run();
                return;
            }
            return;
        }
        if (z) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_force_default, null);
            final ExtendedFloatingActionButton extendedFloatingActionButton = inflate.findViewById(R.id.fd_button);
            final ViewGroup viewGroup = inflate.findViewById(R.id.fd_stage);
            // When animations are off on API 26 and above, the preview starts in the force look
            // and no animation is scheduled. Otherwise it starts in the apply look.
            boolean z2 = Build.VERSION.SDK_INT >= 26 && !PlatformCompat.animationsEnabled();
            updateApplyButton(extendedFloatingActionButton, z2);
            if (!z2) {
                // The runnable receives the one-slot array before the slot is filled. By its first
                // run, 900 ms later, the slot holds that same runnable.
                final Runnable[] runnableArr = new Runnable[1];
                Runnable runnable = new StageRunnable(extendedFloatingActionButton, viewGroup, runnableArr, 0);
                runnableArr[0] = runnable;
                viewGroup.postDelayed(runnable, 900L);
            }
            // The callback goes only to the positive button's listener, which stores force mode
            // first, so choosing to keep apply mode or dismissing the dialog never runs it.
            new MaterialAlertDialogBuilder(activity).setTitle(R.string.am_warn_title).setView(inflate).setPositiveButton(R.string.am_use_force, (dialog, which) -> {
                setForceMode(activity, true);
                if (actionCallback != null) {
                    actionCallback.run();
                }
            }).setNegativeButton(R.string.am_keep_apply, null).show();
            return;
        }
        // Leaving force mode needs no confirmation: the preference is written, a short toast is
        // shown, and then the callback runs.
        setForceMode(activity, false);
        Toast.makeText(activity, R.string.am_now_apply, Toast.LENGTH_SHORT).show();
        if (actionCallback != null) {
            actionCallback.run();
        }
    }

    public static void updateApplyButton(ExtendedFloatingActionButton extendedFloatingActionButton, boolean z) {
        int[] iArr = getApplyModeColors(extendedFloatingActionButton, z);
        extendedFloatingActionButton.setText(z ? R.string.am_force : R.string.tb_apply);
        extendedFloatingActionButton.setIconResource(z ? R.drawable.ic_force_apply : R.drawable.ic_apply);
        extendedFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(iArr[0]));
        extendedFloatingActionButton.setTextColor(iArr[1]);
        extendedFloatingActionButton.setIconTint(ColorStateList.valueOf(iArr[1]));
    }

    public static SpannableStringBuilder buildColoredSpannable(Activity activity, String str, String str2) {
        SpannableStringBuilder append = new SpannableStringBuilder(str).append('\n');
        int length = append.length();
        append.append(str2);
        // The fixed fallback color is used when the theme does not resolve the attribute.
        int color = MaterialColors.getColor(activity, R.attr.colorOnSurfaceVariant, -10066330);
        // Both spans cover only the second string, starting just after the newline. For "Title"
        // and "Sub", length is 6 and the spans cover positions 6 to 9.
        append.setSpan(new ForegroundColorSpan(color), length, append.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        append.setSpan(new RelativeSizeSpan(0.85f), length, append.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return append;
    }
}
