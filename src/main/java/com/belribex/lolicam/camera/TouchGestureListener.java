/*
 * Turns raw touch events into one gesture per touch: tap, double tap, long press, four swipes or
 * pinch, chosen from the distance between the down and the current point. Long presses come from a
 * task posted on a main-looper handler, and double taps from a marker message on the same handler.
 */
package com.belribex.lolicam.camera;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ali.fixHelper;

public abstract class TouchGestureListener implements View.OnTouchListener {
    private static String TAG = null;
    /**
     * A finger held this many milliseconds without moving past TOUCH_SLOP is a long press.
     */
    private final static int LONG_PRESS_MS = 150;
    /**
     * Movement in pixels beyond which a touch counts as moved, checked on each axis separately.
     */
    private final static int TOUCH_SLOP = 24;
    private boolean enabled;
    private boolean pressed;
    private boolean dragging;

    private int downX;
    private int downY;
    private int lastX;
    private int lastY;

    private final Handler handler;
    private final Runnable longPressTask;
    /**
     * What code of the marker message; it does nothing when delivered, only its presence checked
     * with hasMessages matters.
     */
    private static final int DOUBLE_TAP = 1;

    static {
        fixHelper.fixfunc(new int[]{1311, 1});
        initStatics();
    }

    static void initStatics() {
        TAG = TouchGestureListener.class.getSimpleName();
    }

    public TouchGestureListener(boolean flag) {
        enabled = flag;
        handler = new Handler(Looper.getMainLooper());
        longPressTask = new Runnable() {

            static {
                fixHelper.fixfunc(new int[]{
                        1039, 1
                });
            }

            @Override
            public void run() {
                // Still down and not moved: a long press, and the lift that follows is no tap.
                if (pressed && !dragging) {
                    pressed = false;
                    onLongPress();
                }
            }
        };
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        int dx = lastX - downX;
        int dy = lastY - downY;
        // Per axis: a move of 20 right and 20 down stays within 24 on both and does not count as
        // moved.
        boolean moved = Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP;
        int action = event.getActionMasked();
        // Any action but DOWN or MOVE, or movement past the slop, cancels a pending long press.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE || moved) {
            handler.removeCallbacks(longPressTask);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = true;
            dragging = false;
            downX = lastX;
            downY = lastY;
            handler.postDelayed(longPressTask, LONG_PRESS_MS);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Once set, dragging stays true until the next DOWN, so coming back to the start point
            // does not bring the long press back.
            dragging |= moved;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        } else if (pressed && action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger ends the gesture as a pinch, so the lift that follows is neither tap
            // nor swipe.
            pressed = false;
            onPinch();
        } else if (pressed && action == MotionEvent.ACTION_UP) {
            pressed = false;
            // Judged by the up point alone, with ties going horizontal. For example down at (100,
            // 100) and up at (160, 120) gives dx 60 and dy 20, moved and horizontal, so a swipe
            // right; up at (110, 90) stays within the slop and is a tap.
            if (moved && Math.abs(dx) >= Math.abs(dy)) {
                if (dx < 0) {
                    onSwipeLeft();
                } else {
                    onSwipeRight();
                }
            } else if (moved) {
                if (dy < 0) {
                    onSwipeUp();
                } else {
                    onSwipeDown();
                }
            } else if (handler.hasMessages(DOUBLE_TAP)) {
                handler.removeMessages(DOUBLE_TAP);
                onDoubleTap();
            } else {
                // A second tap before this mark runs out is a double tap.
                handler.sendEmptyMessageDelayed(DOUBLE_TAP, ViewConfiguration.getDoubleTapTimeout());
                onTap();
            }
        }
        // Not consumed, so the focus tap of the view runs as well.
        return false;
    }

    public abstract void onTap();

    public abstract void onDoubleTap();

    public abstract void onLongPress();

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    public abstract void onPinch();
}
