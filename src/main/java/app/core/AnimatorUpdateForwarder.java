/*
 * Routes ValueAnimator updates to one of three static helpers, chosen by kind, passing the stored
 * target and extra along with the animator. target and extra are untyped and are cast per kind, so
 * they must match the kind or the cast throws ClassCastException.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ExpandCollapseAnimationHelper;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class AnimatorUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public AnimatorUpdateForwarder(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Kind 0 expects an AppBarLayout and a MaterialShapeDrawable, kind 1 an
        // ExpandCollapseAnimationHelper and a Rect, and any other kind a
        // ViewPropertyAnimatorUpdateListener and a View.
        switch (this.kind) {
            case 0:
                AppBarLayout.a((AppBarLayout) this.target, (MaterialShapeDrawable) this.extra, valueAnimator);
                break;
            case 1:
                ExpandCollapseAnimationHelper.a((ExpandCollapseAnimationHelper) this.target, (Rect) this.extra, valueAnimator);
                break;
            default:
                ViewPropertyAnimatorCompat.a((ViewPropertyAnimatorUpdateListener) this.target, (View) this.extra, valueAnimator);
                break;
        }
    }
}
