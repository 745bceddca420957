package com.belribex.lolicam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from a minimum to a maximum whose bar is filled from a start point (0 by default)
 * towards the thumb, so values on both sides of the start point can be chosen. Each change is
 * reported to the {@link OnStartPointChangeListener}; a touch moves the value in whole steps.
 */
public class StartPointSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = -100;
    private float max = 100;
    private float startPoint;
    private float value;
    private OnStartPointChangeListener listener;

    public interface OnStartPointChangeListener {
        void a(StartPointSeekBar seekBar, float value);
    }

    public StartPointSeekBar(Context context) {
        super(context);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartPointChangeListener(OnStartPointChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the range and the point the bar is filled from; the value is kept inside the range.
     */
    public void setRange(float min, float max, float startPoint) {
        this.min = min;
        this.max = max;
        this.startPoint = startPoint;
        value = clamp(value);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /**
     * Sets the value without telling the listener (it did not come from the user).
     */
    public void setValue(float value) {
        this.value = clamp(value);
        invalidate();
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float toX(float v) {
        float r = radius();
        return r + (getWidth() - 2 * r) * (v - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float r = radius();
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(Color.rgb(255, 102, 153));
        canvas.drawLine(toX(startPoint), y, toX(value), y, paint);
        canvas.drawCircle(toX(value), y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 2 * radius()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float r = radius();
                float v = clamp(Math.round(min + (event.getX() - r) / (getWidth() - 2 * r) * (max - min)));
                if (v != value) {
                    value = v;
                    invalidate();
                    if (listener != null) {
                        listener.a(this, value);
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
