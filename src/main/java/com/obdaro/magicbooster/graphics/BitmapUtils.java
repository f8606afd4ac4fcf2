/*
 * Converts drawables to bitmaps and blurs bitmaps in plain Java. The blur copies the pixels into
 * an int array, runs a horizontal and then a vertical box-average pass over it, and writes the
 * result into a new ARGB_8888 bitmap.
 */
package com.obdaro.magicbooster.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Turns drawables into bitmaps and blurs bitmaps (a box blur in plain Java).
 */
public class BitmapUtils {
    /**
     * Each pass averages up to 2 * 8 + 1 = 17 pixels in a row or column.
     */
    private static final int BLUR_RADIUS = 8;

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned, not a copy, so a caller that recycles the result
        // also recycles the drawable's bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // both sides are kept at least 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a blurred copy; the given bitmap is left as it is.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds a whole frame of ints in memory at once, 4 bytes per pixel.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two one-directional passes give a box blur over a 17 x 17 area at 34 samples a pixel
        // rather than 289.
        pixels = blurPass(blurPass(pixels, width, height, true), width, height, false);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with its neighbours within BLUR_RADIUS along one direction.
     */
    private static int[] blurPass(int[] pixels, int width, int height, boolean horizontal) {
        // Results go into a fresh array so every pixel of a pass is averaged from its unblurred
        // input.
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    int sx = horizontal ? x + k : x;
                    int sy = horizontal ? y : y + k;
                    // Samples past an edge are skipped rather than clamped, so edge pixels average
                    // fewer values. At x = 0 the horizontal pass uses x 0 to 8, so n = 9. Offset 0
                    // is always in range, so n is never zero.
                    if (sx < 0 || sx >= width || sy < 0 || sy >= height) {
                        continue;
                    }
                    int color = pixels[sy * width + sx];
                    // >>> keeps the alpha as 0 to 255; >> would sign-extend any alpha of 128 or
                    // more.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    n++;
                }
                // Integer division rounds each averaged channel down.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
