/*
 * Android bitmap helpers that read an image's size without decoding its pixels, decode at a
 * reduced sample size, write bitmaps to files, redraw a bitmap at a given opacity, and find the
 * box around non-transparent pixels. computeTrimBounds sets the static sampleSize and then uses it
 * to scale its box back to full-image coordinates. After a call, sampleSize holds the value that
 * call used.
 */
package com.belribex.lolicam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
    public static int maxPreviewWidth = 200;
    public static int maxPreviewHeight = 200;
    public static int sampleSize = 8;

    /**
     * Setting inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, with no pixel
     * memory allocated. The result is the list [width, height]. BitmapFactory reports -1 for both
     * when the file can't be decoded. The result is null only when constructing Options itself
     * fails.
     */
    public static List<Integer> readImageSize(String imagePath) {
        List<Integer> bounds = null;
        Options options = null;
        try {
            options = new Options();
        } catch (OutOfMemoryError | Exception e) {
        }
        if (options != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            bounds = new ArrayList<>();
            bounds.add(imageWidth);
            bounds.add(imageHeight);
        }
        return bounds;
    }

    public static void saveBitmapAndScan(Bitmap bitmap, String filePath, boolean scanMedia, Context context) {
        // A null or empty path does nothing, and the media scan runs only after saveBitmap reports
        // success.
        if (!(filePath == null || filePath.equals(""))) {
            if (saveBitmap(bitmap, filePath) && scanMedia) {
                MediaScanUtils.scanFile(context, new File(filePath));
            }
        }
    }

    /** Returns false, leaving no file at the path, when the bitmap could not be written whole. */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // JPEG at quality 100. A false result from compress falls through to the delete below,
            // as does any exception thrown while opening or writing.
            if (bitmap.compress(CompressFormat.JPEG, 100, out)) {
                return true;
            }
        } catch (Exception e) {
        }
        new File(filePath).delete();
        return false;
    }

    /**
     * alphaValue is a percentage, scaled to the 0–255 range Paint uses. For example, 50 becomes
     * 127 (127.5 truncated). At exactly 100 the source comes back unchanged. Otherwise the source
     * is drawn at (0,0) over whatever targetBitmap already holds, so the target must be mutable,
     * and the target is what gets returned.
     */
    public static Bitmap applyAlpha(Bitmap sourceBitmap, Bitmap targetBitmap, int alphaValue) {
        if (alphaValue != 100) {
            Paint paint = new Paint();
            paint.setStyle(Style.STROKE);
            paint.setAlpha((int) (alphaValue * 2.55f));
            new Canvas(targetBitmap).drawBitmap(sourceBitmap, 0.0f, 0.0f, paint);
            return targetBitmap;
        }
        return sourceBitmap;
    }

    /** Returns false, leaving no file at the path, when the bitmap could not be written whole. */
    public static boolean saveBitmapWithFormat(Bitmap bitmap, String filePath, CompressFormat format) {
        // Same contract as saveBitmap, but the caller chooses the format, still at quality 100.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            if (bitmap.compress(format, 100, out)) {
                return true;
            }
        } catch (Exception e) {
        }
        new File(filePath).delete();
        return false;
    }

    /**
     * inSampleSize N decodes a smaller image, about 1/N of the width and height. ARGB_8888 keeps
     * the alpha channel that computeTrimBounds tests.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int inSampleSize) {
        Options options = new Options();
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Returns [top, left, right, bottom, width, height] in full-image pixels, where right and
     * bottom are one step past the last non-zero column and row. A bitmap that is passed in is
     * used at scale 1. Otherwise the file is decoded at a sample size picked from its size, and
     * the decode result may be null, in which case this returns null.
     */
    public static List<Integer> computeTrimBounds(String imagePath, Bitmap sourceBitmap) {
        if (sourceBitmap != null) {
            sampleSize = 1;
        } else {
            sampleSize = 8;
            List<Integer> sizes = readImageSize(imagePath);
            // Both sides under 200 gives scale 1. Either side at 200 or more gives 6, unless
            // either side is at least 1000, which keeps 8. For example, 1200x800 gives 8, 640x480
            // gives 6 and 150x120 gives 1.
            if (sizes.get(0) >= maxPreviewWidth || sizes.get(1) >= maxPreviewHeight) {
                sampleSize = (sizes.get(0) >= 1000 || sizes.get(1) >= 1000) ? sampleSize : 6;
            } else {
                sampleSize = 1;
            }
            sourceBitmap = decodeSampledBitmap(imagePath, sampleSize);
        }
        if (sourceBitmap != null) {
            int[] pixels = getPixelArray(sourceBitmap);
            int sampleIndex = 0;
            int leftX = 0;
            int topY = 0;
            int i = 0;
            // Scans in row-major order for the first pixel whose ARGB int is non-zero; only fully
            // transparent black (0) counts as empty. That pixel's row is the top row, and the x
            // computed here is not used.
            while (i < pixels.length) {
                int pixelValue = pixels[i];
                int y = i / sourceBitmap.getWidth();
                int x = i - (sourceBitmap.getWidth() * y);
                if (pixelValue != 0) {
                    topY = y;
                    break;
                } else {
                    i++;
                }
            }
            int bottomY = 0;
            i = pixels.length - 1;
            // Scans backward from the last pixel for the bottom row. The loop stops before index
            // 0, so a lone non-zero pixel at index 0 leaves bottomY at 0.
            while (i > 0) {
                int pixelValue = pixels[i];
                int y = i / sourceBitmap.getWidth();
                int x = i - (sourceBitmap.getWidth() * y);
                if (pixelValue != 0) {
                    bottomY = y;
                    break;
                } else {
                    i--;
                }
            }
            int leftBoundSet = 0;
            int x = 0;
            // Column by column from the left, each column is scanned top to bottom, and the first
            // column holding a non-zero pixel becomes leftX.
            while (x < sourceBitmap.getWidth()) {
                int rightBoundSet = 0;
                int y = 0;
                while (y < sourceBitmap.getHeight()) {
                    if (pixels[(sourceBitmap.getWidth() * y) + x] != 0) {
                        rightBoundSet = 1;
                        leftBoundSet = x;
                        break;
                    }
                    y++;
                }
                if (rightBoundSet != 0) {
                    leftX = leftBoundSet;
                    break;
                }
                x++;
            }
            x = sourceBitmap.getWidth() - 1;
            i = 0;
            // Same column scan from the right edge, which leaves the rightmost non-zero column in
            // i. Column 0 is never checked, and a bitmap with no non-zero pixels leaves every
            // bound at 0, which yields [0, 0, s, s, s, s] for scale s.
            while (x > 0) {
                int rightBoundSet = 0;
                int y = 0;
                while (y < sourceBitmap.getHeight()) {
                    if (pixels[(sourceBitmap.getWidth() * y) + x] != 0) {
                        rightBoundSet = 1;
                        sampleIndex = x;
                        break;
                    }
                    y++;
                }
                if (rightBoundSet != 0) {
                    i = sampleIndex;
                    break;
                }
                x--;
            }
            // Converts the sampled coordinates back to full size. For example, at scale 8, columns
            // 2..9 give left 16, right 80 and width 64.
            int rightX = sampleSize * (i + 1);
            int bottomBound = sampleSize * (bottomY + 1);
            leftX *= sampleSize;
            topY *= sampleSize;
            List<Integer> bounds = new ArrayList<>();
            bounds.add(topY);
            bounds.add(leftX);
            bounds.add(rightX);
            bounds.add(bottomBound);
            bounds.add(rightX - leftX);
            bounds.add(bottomBound - topY);
            return bounds;
        }
        return null;
    }

    /**
     * Row-major with stride equal to the width, so pixel (x, y) is at index y*width + x.
     */
    public static int[] getPixelArray(Bitmap sourceBitmap) {
        int[] pixels = new int[(sourceBitmap.getWidth() * sourceBitmap.getHeight())];
        sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        return pixels;
    }
}
