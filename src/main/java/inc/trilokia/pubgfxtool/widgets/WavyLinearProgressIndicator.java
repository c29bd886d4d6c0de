/*
 * Draws an endlessly scrolling sine-wave line as an indeterminate progress bar. The constructor
 * picks the wave color from the theme, sets up a round-capped stroke paint, and starts a
 * one-second linear ValueAnimator. Each animator tick stores a phase from 0 to 1 and invalidates
 * the view. onDraw then rebuilds one shared Path from that phase. Attaching to a window restarts
 * the animator, and detaching cancels it.
 */
package inc.trilokia.pubgfxtool.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import inc.trilokia.pubgfxtool.R;

public class WavyLinearProgressIndicator extends View {

    public final Paint paint;
    public final Path path;
    public final float wavelength = 150f; // default wavelength
    public final float amplitude = 14f; // wave amplitude
    /**
     * Runs 0 to 1 once per second; it is multiplied by wavelength, so the wave moves 150 px every
     * second.
     */
    public float phase = 0f; // animation phase
    public int waveColor = Color.parseColor("#6750A4");

    public final float strokeWidth = 14f; // stroke width of the wave line
    public final ValueAnimator animator;

    public WavyLinearProgressIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        
        // Safe resolution of Material Primary Color
        TypedValue tv = new TypedValue();
        // Tries the platform colorPrimary first; a failed lookup or a zero value falls through to
        // the app's own colorPrimary attribute.
        int primary = getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, tv, true) ? tv.data : 0;
        if (primary != 0) {
            waveColor = primary;
        } else {
            TypedValue fallback = new TypedValue();
            // If neither attribute gives a non-zero color, the default set at the field
            // declaration stays.
            if (getContext().getTheme().resolveAttribute(R.attr.colorPrimary, fallback, true) && fallback.data != 0) {
                waveColor = fallback.data;
            }
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(waveColor);

        path = new Path();

        // Animate the phase for a moving wave effect
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Starting here runs the animation even before attachment; onAttachedToWindow restarts it
        // only when a detach has cancelled it.
        animator.start();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check stops a second start while the animator from the constructor is
        // still running.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling on detach stops the update listener from invalidating a view that is off
            // screen.
            animator.cancel();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float height = getHeight();
        float midY = height / 2f;
        // Prevent wave from getting cut off due to stroke widths at edges
        float effectiveAmp = Math.min(amplitude, (height - strokeWidth) / 2f);

        // The same Path object is reused on every frame, so it must be reset before new points are
        // added.
        path.reset();

        float startX = 0;
        float startY = effectiveAmp * (float) Math.sin((startX - phase * wavelength) * 2 * Math.PI / wavelength) + midY;
        path.moveTo(startX, startY);

        float step = 5f; // smoother curves
        // The wave scrolls right: phase increases over time and is subtracted inside the sin.
        for (float x = startX; x <= width + step; x += step) {
            // At phase 0.25 the shift is 0.25 * 150 = 37.5, so the sine is zero at x = 37.5 and y
            // equals midY there.
            float y = effectiveAmp * (float) Math.sin((x - phase * wavelength) * 2 * Math.PI / wavelength) + midY;
            path.lineTo(x, y);
        }

        canvas.drawPath(path, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 14 * 3 + 14 * 2 = 70 px, which leaves room for the wave's peaks plus the stroke
        // thickness.
        int desiredHeight = (int) (amplitude * 3 + strokeWidth * 2);
        // Width always takes the size from the spec, whatever its mode, so the view fills whatever
        // width it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the height is the desired 70 unless the parent offers less.
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Updates the paint as well as the field, because onDraw reads only the paint's color.
     */
    public void setWaveColor(int color) {
        this.waveColor = color;
        paint.setColor(color);
        invalidate();
    }
}
