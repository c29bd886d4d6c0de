/*
 * Static one-call wrappers over WindowInsets, WindowInsets.Builder and View methods. They read
 * tappable and gesture insets, seed a builder from existing insets and set its parts, and inset by
 * per-side amounts. They also change a view's edges, transition visibility and matrices.
 */
package app.core;

import android.graphics.Insets;
import android.graphics.Matrix;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static Insets tappableElementInsetsOf(WindowInsets windowInsets) {
        return windowInsets.getTappableElementInsets();
    }

    /**
     * The builder starts from the given insets, so each set method below replaces only the part it
     * names.
     */
    public static WindowInsets.Builder newBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    /**
     * Each side is reduced by its amount; the amounts must be non-negative and the results stop at
     * zero.
     */
    public static WindowInsets insetBy(WindowInsets windowInsets, int left, int top, int right, int bottom) {
        return windowInsets.inset(left, top, right, bottom);
    }

    public static void applyTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    /**
     * setLeftTopRightBottom sets all four view edges in one call, in the parent's coordinates.
     */
    public static void applyLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    public static void applyAnimationMatrix(View view, Matrix matrix) {
        view.setAnimationMatrix(matrix);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void applyDisplayCutout(WindowInsets.Builder builder, DisplayCutout displayCutout) {
        builder.setDisplayCutout(displayCutout);
    }

    public static Insets mandatorySystemGestureInsetsOf(WindowInsets windowInsets) {
        // Mandatory gesture insets are the part of the system gesture insets that apps cannot
        // exclude.
        return windowInsets.getMandatorySystemGestureInsets();
    }

    /**
     * transformMatrixToGlobal changes the given matrix in place so it maps view-local points to
     * screen coordinates; transformMatrixToLocal does the reverse.
     */
    public static void mapMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static Insets systemGestureInsetsOf(WindowInsets windowInsets) {
        return windowInsets.getSystemGestureInsets();
    }

    public static void mapMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void applyMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
