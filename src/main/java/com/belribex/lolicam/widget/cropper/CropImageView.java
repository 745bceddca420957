/*
 * Extends BgImageView with a crop frame in view coordinates that is kept inside imageRect.
 * Whenever the image or its place changes, onImageRectChanged resets the frame to the largest one
 * of the aspect ratio centred on the image. Touches pick a corner or the whole frame on
 * ACTION_DOWN, and later move events resize or shift it using the distance from the previous
 * event. getCroppedBitmap maps the frame back to bitmap pixels.
 */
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
 * The photo with a crop frame over it; only the part inside the frame is drawn. The frame keeps to
 * the image and to the aspect ratio (width / height; 0 is free). Dragging a corner resizes it,
 * dragging inside it moves it.
 */
public class CropImageView extends BgImageView {
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint();
    /**
     * 32 dp serves both as how near a touch must be to a corner to grab it and as the smallest
     * allowed frame side.
     */
    private final float minSize = 32 * getResources().getDisplayMetrics().density;
    private float aspectRatio;
    /** The dragged corner (bit 1 right, bit 2 bottom), 4 for the whole frame, -1 for none. */
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
    }

    /** Puts the largest frame of the ratio in the middle of the image. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        // Resetting through onImageRectChanged discards any frame the user had dragged.
        onImageRectChanged();
    }

    public RectF getFrame() {
        return frame;
    }

    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        // One factor serves both axes because the image is shown with its aspect kept. A 1000 px
        // wide bitmap shown 500 px wide gives 2, so a frame edge 100 px right of the image's left
        // edge becomes bitmap x 200.
        float scale = bitmap.getWidth() / imageRect.width();
        Rect rect = new Rect(Math.round((frame.left - imageRect.left) * scale),
                Math.round((frame.top - imageRect.top) * scale),
                Math.round((frame.right - imageRect.left) * scale),
                Math.round((frame.bottom - imageRect.top) * scale));
        // Clips rounding overshoot so the rectangle stays within the bitmap.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onImageRectChanged() {
        float w = imageRect.width();
        float h = imageRect.height();
        if (aspectRatio > 0) {
            // Shrinks the longer side to fit: a 400 by 300 image with ratio 1 gives a 300 by 300
            // frame; with ratio 2 it gives 400 by 200.
            w = Math.min(w, h * aspectRatio);
            h = w / aspectRatio;
        }
        frame.set(-w / 2, -h / 2, w / 2, h / 2);
        frame.offset(imageRect.centerX(), imageRect.centerY());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Corners are tested after the inside test and win over it, and a later corner wins
            // over an earlier one; a corner grab also works just outside the frame.
            dragging = frame.contains(x, y) ? 4 : -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - ((i & 1) == 0 ? frame.left : frame.right)) < minSize
                        && Math.abs(y - ((i & 2) == 0 ? frame.top : frame.bottom)) < minSize) {
                    dragging = i;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE && dragging == 4) {
            // Each shift is clamped between the gaps to the image's edges, so the frame stops at
            // the image border instead of leaving it.
            frame.offset(Math.max(imageRect.left - frame.left, Math.min(x - lastX, imageRect.right - frame.right)),
                    Math.max(imageRect.top - frame.top, Math.min(y - lastY, imageRect.bottom - frame.bottom)));
        } else if (action == MotionEvent.ACTION_MOVE && dragging >= 0) {
            resize(x, y);
        }
        // Stored on every event, including ACTION_DOWN, so the first move is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        invalidate();
        // Returning false for a touch-down away from the frame lets the touch go to other
        // handlers, and this view gets no more events of that gesture.
        return dragging >= 0;
    }

    private void resize(float x, float y) {
        boolean right = (dragging & 1) != 0;
        boolean bottom = (dragging & 2) != 0;
        // The opposite corner stays.
        float fixedX = right ? frame.left : frame.right;
        float fixedY = bottom ? frame.top : frame.bottom;
        // The side is measured from the fixed corner to the touch, clamped to the image. Dragging
        // the bottom-right corner of (100, 100, 300, 300) to (400, 250) with the image's right
        // edge at 350 gives w = 250 and h = 150.
        float w = right ? Math.min(x, imageRect.right) - fixedX : fixedX - Math.max(x, imageRect.left);
        float h = bottom ? Math.min(y, imageRect.bottom) - fixedY : fixedY - Math.max(y, imageRect.top);
        if (aspectRatio > 0) {
            // With ratio 1 the example above becomes 150 by 150.
            w = Math.min(w, h * aspectRatio);
            h = w / aspectRatio;
        }
        // A touch dragged past the fixed corner gives a negative side, which fails this check, so
        // the frame keeps its last size.
        if (w >= minSize && h >= minSize) {
            frame.set(fixedX, fixedY, right ? fixedX + w : fixedX - w, bottom ? fixedY + h : fixedY - h);
            // For a left or top corner the frame is set with left greater than right or top
            // greater than bottom; sort swaps them into order.
            frame.sort();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Only the part of the image inside the frame is drawn; the border is drawn after restore
        // so the clip does not cut it.
        canvas.clipRect(frame);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawRect(frame, framePaint);
    }
}
