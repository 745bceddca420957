package com.belribex.lolicam.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap fitted inside the view and centred, turned by quarter turns and mirrored on
 * request. The editor uses it for the photo and for the background behind it.
 */
public class BgImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    protected final RectF imageRect = new RectF();
    private Bitmap source;
    private Bitmap bitmap;
    private int rotationDegrees;
    private boolean flipped;

    public BgImageView(Context context) {
        super(context);
    }

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap as it is: no turn, not mirrored.
     */
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        rotationDegrees = 0;
        flipped = false;
        update();
    }

    /**
     * The bitmap as shown, turned and mirrored.
     */
    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * Turns the shown image clockwise by a multiple of 90 degrees.
     */
    public void rotateImage(int degrees) {
        // Once mirrored, a clockwise turn of the shown image is a counter-clockwise turn of the source.
        rotationDegrees = ((rotationDegrees + (flipped ? -degrees : degrees)) % 360 + 360) % 360;
        update();
    }

    public int getImageRotation() {
        return rotationDegrees;
    }

    /**
     * Mirrors the shown image left to right.
     */
    public void setFlipped(boolean flipped) {
        if (this.flipped != flipped) {
            this.flipped = flipped;
            update();
        }
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Where the image is drawn, in view coordinates; empty when there is no image or no size.
     */
    public RectF getImageRect() {
        return imageRect;
    }

    private void update() {
        if (source == null) {
            bitmap = null;
        } else if (rotationDegrees == 0 && !flipped) {
            bitmap = source;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            if (flipped) {
                matrix.postScale(-1, 1);
            }
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        layoutImage();
        invalidate();
    }

    private void layoutImage() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            imageRect.setEmpty();
        } else {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            float left = getPaddingLeft() + (width - w) / 2;
            float top = getPaddingTop() + (height - h) / 2;
            imageRect.set(left, top, left + w, top + h);
        }
        onImageRectChanged();
    }

    /**
     * Called whenever the image or its place in the view changes.
     */
    protected void onImageRectChanged() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !imageRect.isEmpty()) {
            canvas.drawBitmap(bitmap, null, imageRect, paint);
        }
    }
}
