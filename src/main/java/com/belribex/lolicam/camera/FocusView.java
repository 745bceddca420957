/*
 * A transparent view that turns short touches into focus taps and draws a focus ring. A touch
 * whose up point lies within 12 dp of its down point counts as a tap and goes to the listener.
 * Longer moves are consumed without effect. showFocus places a white ring, setFocusResult
 * recolours it green or red, and hideFocus removes it after a delay through one shared task, which
 * a new showFocus cancels.
 */
package com.belribex.lolicam.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Layer over the camera preview: a tap (not a swipe) goes to the OnFocusTapListener, and the focus
 * ring shows there, coloured by the focus result, until hidden.
 */
public class FocusView extends View {
    public interface OnFocusTapListener {
        void onFocusTap(View view, float x, float y);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Converts dp sizes: a 2 dp stroke, a 12 dp tap slop and a 36 dp ring radius.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private OnFocusTapListener listener;
    private float downX;
    private float downY;
    private float focusX;
    private float focusY;
    private boolean showing;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            showing = false;
            invalidate();
        }
    };

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
    }

    public void setOnFocusTapListener(OnFocusTapListener listener) {
        this.listener = listener;
    }

    public void showFocus(float x, float y) {
        // Cancels a pending hide so an old timer does not remove the new tap's ring.
        removeCallbacks(hideTask);
        focusX = x;
        focusY = y;
        showing = true;
        paint.setColor(Color.WHITE);
        invalidate();
    }

    public void setFocusResult(boolean success) {
        paint.setColor(success ? Color.GREEN : Color.RED);
        invalidate();
    }

    public void hideFocus(long delayMs) {
        removeCallbacks(hideTask);
        postDelayed(hideTask, delayMs);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < 12 * density) {
            listener.onFocusTap(this, event.getX(), event.getY());
        }
        // Returning true for every event, including the down event, keeps this view receiving the
        // stream that ends in ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showing) {
            canvas.drawCircle(focusX, focusY, 36 * density, paint);
        }
    }
}
