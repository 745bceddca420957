package com.belribex.lolicam.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the camera preview. A tap on it moves the focus ring to that point and
 * tells the OnFocusTapListener; the ring turns green or red with the focus result and then hides.
 */
public class FocusView extends View {
    /**
     * Hears a tap at x, y in this view's coordinates.
     */
    public interface OnFocusTapListener {
        void a(View view, float x, float y);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float touchSlop;
    private OnFocusTapListener listener;
    private float downX;
    private float downY;
    private float focusX;
    private float focusY;
    private boolean showing;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideFocus();
        }
    };

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 36 * density;
        touchSlop = 12 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
    }

    public void setOnFocusTapListener(OnFocusTapListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the white ring at x, y while focusing runs.
     */
    public void showFocus(float x, float y) {
        removeCallbacks(hideTask);
        focusX = x;
        focusY = y;
        showing = true;
        paint.setColor(Color.WHITE);
        invalidate();
    }

    /**
     * Colours the ring with the focus result.
     */
    public void setFocusResult(boolean success) {
        if (showing) {
            paint.setColor(success ? Color.GREEN : Color.RED);
            invalidate();
        }
    }

    /**
     * Hides the ring after delayMs, unless a new tap shows it again first.
     */
    public void hideFocus(long delayMs) {
        removeCallbacks(hideTask);
        postDelayed(hideTask, delayMs);
    }

    public void hideFocus() {
        removeCallbacks(hideTask);
        showing = false;
        invalidate();
    }

    public boolean isShowing() {
        return showing;
    }

    public float getFocusX() {
        return focusX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a tap focuses; a drag or swipe is left to the gesture listener.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && listener != null) {
                    listener.a(this, event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            canvas.drawCircle(focusX, focusY, radius, paint);
        }
    }
}
