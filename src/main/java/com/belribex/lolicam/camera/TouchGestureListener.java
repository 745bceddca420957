package com.belribex.lolicam.camera;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ali.fixHelper;

/**
 * Turns raw touches into gesture callbacks. onTouch is final, so subclasses only implement the
 * abstract gesture methods.
 */
public abstract class TouchGestureListener implements View.OnTouchListener {
    private static String TAG = null;
    /**
     * A press counts as long after 150 ms. Movement within 24 of the down position, in the same
     * units as the stored coordinates, is not a drag.
     */
    private final static int LONG_PRESS_MS = 150;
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

    static {
        fixHelper.fixfunc(new int[]{1311, 1});
        initStatics();
    }

    static void initStatics() {
        TAG = TouchGestureListener.class.getSimpleName();
    }

    public TouchGestureListener(boolean flag) {
        enabled = flag;
        // Bound to the main looper, so longPressTask always runs on the UI thread whatever thread
        // built this listener.
        handler = new Handler(Looper.getMainLooper());
        longPressTask = new Runnable() {

            static {
                fixHelper.fixfunc(new int[]{
                        1039, 1
                });
            }

            @Override
            public native void run();
        };
    }

    @Override
    public final native boolean onTouch(View v, MotionEvent event);

    public abstract void onTap();

    public abstract void onDoubleTap();

    public abstract void onLongPress();

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    public abstract void onPinch();
}
