/*
 * Holds the kit's colour palette and builds its dialogs. kitColors is set by the host from its
 * Material theme right before a kit dialog is shown; getKitColors reads the same seven theme
 * colours from a screen's own theme, with the same fallbacks for themes that lack them. show
 * colours a built dialog's buttons from kitColors, or from the dialog's theme when nothing was set.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.color.MaterialColors;

import inc.trilokia.pubgfxtool.R;

public final class FlowUtils {
    public static KitColors kitColors;

    public static KitColors getKitColors(Context context) {
        int onSurface = MaterialColors.getColor(context, R.attr.colorOnSurface, -15066082);
        return new KitColors(MaterialColors.getColor(context, R.attr.colorSurfaceContainer, -985863), onSurface,
                MaterialColors.getColor(context, R.attr.colorPrimary, -14776091),
                MaterialColors.getColor(context, R.attr.colorSurface, -1), onSurface,
                MaterialColors.getColor(context, R.attr.colorOnSurfaceVariant, -12302514),
                MaterialColors.getColor(context, R.attr.colorSurfaceContainerHigh, -1));
    }

    public static AlertDialog.Builder dialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Shows the dialog with its buttons in the palette's accent colour.
     */
    public static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.show();
        KitColors colors = kitColors != null ? kitColors : getKitColors(dialog.getContext());
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int which : buttons) {
            if (dialog.getButton(which) != null) {
                dialog.getButton(which).setTextColor(colors.accent);
            }
        }
        return dialog;
    }
}
