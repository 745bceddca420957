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
 * Shows a bitmap fitted and centred in the view, turned by quarter turns and mirrored on request.
 */
public class BgImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    protected final RectF imageRect = new RectF();
    private Bitmap source;
    private Bitmap bitmap;
    private int rotationDegrees;
    private boolean flipped;

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap as it is: not turned, not mirrored. */
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        rotationDegrees = 0;
        flipped = false;
        update();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Turns the shown image clockwise by a multiple of 90 degrees. */
    public void rotateImage(int degrees) {
        // Mirrored, a clockwise turn of the shown image is a counter-clockwise turn of the source.
        rotationDegrees = (rotationDegrees + (flipped ? 360 - degrees : degrees)) % 360;
        update();
    }

    public int getImageRotation() {
        return rotationDegrees;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        update();
    }

    private void update() {
        bitmap = source;
        imageRect.setEmpty();
        if (source != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            matrix.postScale(flipped ? -1 : 1, 1);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            float scale = Math.min((float) getWidth() / bitmap.getWidth(),
                    (float) getHeight() / bitmap.getHeight()) / 2;
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            imageRect.set(getWidth() / 2f - w, getHeight() / 2f - h, getWidth() / 2f + w, getHeight() / 2f + h);
        }
        onImageRectChanged();
        invalidate();
    }

    /** Called whenever the image or its place in the view changes. */
    protected void onImageRectChanged() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, imageRect, paint);
        }
    }
}
