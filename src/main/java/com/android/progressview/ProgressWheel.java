/*
 * Draws a round-capped arc inside the view and, once spin is called, turns it by redrawing every
 * animation frame. spin stamps lastFrame and starts the loop. Each onDraw then advances angle by
 * the time since the previous frame, so the speed does not depend on frame rate. The colour and
 * arc-length setters redraw at once, while spinSpeed is read on the next frame.
 */
package com.android.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc. progress is the arc's share of the circle, and spinSpeed is in turns per second.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float spinSpeed = 0.5f;
    private float progress = 0.25f;
    private boolean spinning = false;
    private float angle = 0;
    private long lastFrame;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        // 4 dp stroke, converted to pixels by screen density.
        barPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void spin() {
        spinning = true;
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by the full stroke width, so the stroke, which straddles the oval's
        // edge, and its round caps stay inside the view.
        float inset = barPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            // Degrees gained are turns per second × 360 × elapsed seconds; at 0.5 and a 16 ms
            // frame that is 0.5 × 360 × 16 / 1000 = 2.88°. The modulo wraps a positive speed back
            // below 360.
            angle = (angle + spinSpeed * 360f * (now - lastFrame) / 1000f) % 360f;
            lastFrame = now;
            // Asks for another frame, so the loop goes on for as long as spinning stays true.
            postInvalidateOnAnimation();
        }
        // Subtracting 90 starts the arc at 12 o'clock, since drawArc's 0° points to 3 o'clock;
        // progress 0.25 sweeps 90° clockwise.
        canvas.drawArc(bounds, angle - 90, progress * 360f, false, barPaint);
    }
}
