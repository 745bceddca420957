/*
 * Draws a horizontal seek bar whose coloured part runs from a start point to the thumb rather than
 * from the left end. toX maps a value to a pixel with the track inset by the thumb's radius at
 * each end, and onTouchEvent inverts that mapping, rounds to a whole value and clamps it through
 * setValue.
 */
package com.belribex.lolicam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar filled from a start point towards the thumb, so values on both sides of it can be
 * chosen; a touch sets a whole value and tells the {@link OnStartPointChangeListener}.
 */
public class StartPointSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults of -100 to 100 hold until setRange is called.
     */
    private float min = -100;
    private float max = 100;
    private float startPoint;
    private float value;
    private OnStartPointChangeListener listener;

    public interface OnStartPointChangeListener {
        void onStartPointChanged(StartPointSeekBar seekBar, float value);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartPointChangeListener(OnStartPointChangeListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max, float startPoint) {
        this.min = min;
        this.max = max;
        this.startPoint = startPoint;
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    private float toX(float v) {
        // r, a quarter of the height, is the thumb's radius, so the track starts and ends r pixels
        // in. At 220 by 40 pixels r is 10 and the track runs from 10 to 210, 1 pixel per unit over
        // -100..100.
        float r = getHeight() / 4f;
        return r + (getWidth() - 2 * r) * (v - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The stroke is an eighth of the height and the thumb's radius (y / 2) equals r in toX.
        paint.setStrokeWidth(y / 4);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(min), y, toX(max), y, paint);
        paint.setColor(Color.MAGENTA);
        canvas.drawLine(toX(startPoint), y, toX(value), y, paint);
        canvas.drawCircle(toX(value), y, y / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 4f;
        float old = value;
        // Inverse of toX: at 220 by 40 pixels a touch at x 60 gives -100 + 50 / 200 * 200 = -50. A
        // touch beyond either end is clamped to min or max.
        setValue(Math.round(min + (event.getX() - r) / (getWidth() - 2 * r) * (max - min)));
        // The listener only hears a change of the rounded value, so small moves within one value
        // stay silent.
        if (value != old && listener != null) {
            listener.onStartPointChanged(this, value);
        }
        // Returning true keeps the move and up events of the gesture coming.
        return true;
    }
}
