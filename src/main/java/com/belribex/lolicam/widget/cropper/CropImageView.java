package com.belribex.lolicam.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The photo with a crop frame over it. Only the part inside the frame is drawn, so the view below
 * shows through around it. The frame keeps to the image and to the aspect ratio (width / height;
 * 0 is free). Dragging a corner resizes the frame, dragging inside it moves it.
 */
public class CropImageView extends BgImageView {
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private final float minSize;
    private float aspectRatio;
    private int dragging = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 32 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Sets the width to height ratio of the frame (0 for any shape) and puts the largest such frame
     * in the middle of the image.
     */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio > 0 ? ratio : 0;
        resetFrame();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * The largest frame of the ratio in the middle of the image; the whole image when free.
     */
    public void resetFrame() {
        frame.set(imageRect);
        if (aspectRatio > 0 && !imageRect.isEmpty()) {
            float w = imageRect.width();
            float h = imageRect.height();
            if (w / h > aspectRatio) {
                w = h * aspectRatio;
            } else {
                h = w / aspectRatio;
            }
            frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                    imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    /**
     * The frame in view coordinates.
     */
    public RectF getFrame() {
        return frame;
    }

    /**
     * The frame in pixels of the shown bitmap; null without an image.
     */
    public Rect getCropRect() {
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        Rect rect = new Rect(Math.round((frame.left - imageRect.left) * scale),
                Math.round((frame.top - imageRect.top) * scale),
                Math.round((frame.right - imageRect.left) * scale),
                Math.round((frame.bottom - imageRect.top) * scale));
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
            return null;
        }
        return rect;
    }

    /**
     * The part of the shown bitmap inside the frame; null without an image.
     */
    public Bitmap getCroppedBitmap() {
        Rect rect = getCropRect();
        if (rect == null) {
            return null;
        }
        return Bitmap.createBitmap(getImageBitmap(), rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onImageRectChanged() {
        resetFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = findHandle(x, y);
                lastX = x;
                lastY = y;
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (dragging != NONE) {
                    resizeFrame(dragging, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return dragging != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragging != NONE;
                dragging = NONE;
                return handled;
            default:
                return dragging != NONE;
        }
    }

    /**
     * 0..3 for the corners (left top, right top, right bottom, left bottom), MOVE inside, NONE.
     */
    private int findHandle(float x, float y) {
        float[] xs = {frame.left, frame.right, frame.right, frame.left};
        float[] ys = {frame.top, frame.top, frame.bottom, frame.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) <= touchRadius && Math.abs(y - ys[i]) <= touchRadius) {
                return i;
            }
        }
        return frame.contains(x, y) ? MOVE : NONE;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
        dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
        frame.offset(dx, dy);
    }

    private void resizeFrame(int corner, float x, float y) {
        // The opposite corner stays where it is.
        float fixedX = corner == 0 || corner == 3 ? frame.right : frame.left;
        float fixedY = corner < 2 ? frame.bottom : frame.top;
        // The dragged corner stays on its own side of the fixed one and inside the image.
        x = corner == 0 || corner == 3 ? Math.max(imageRect.left, Math.min(x, fixedX))
                : Math.max(fixedX, Math.min(x, imageRect.right));
        y = corner < 2 ? Math.max(imageRect.top, Math.min(y, fixedY))
                : Math.max(fixedY, Math.min(y, imageRect.bottom));
        float w = Math.abs(x - fixedX);
        float h = Math.abs(y - fixedY);
        if (aspectRatio > 0) {
            if (w / h > aspectRatio) {
                w = h * aspectRatio;
            } else {
                h = w / aspectRatio;
            }
        }
        float min = Math.min(minSize, Math.min(imageRect.width(), imageRect.height()));
        if (w < min || h < min) {
            return;
        }
        float left = corner == 0 || corner == 3 ? fixedX - w : fixedX;
        float top = corner < 2 ? fixedY - h : fixedY;
        frame.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getImageBitmap() == null || frame.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.clipRect(frame);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawRect(frame, framePaint);
    }
}
