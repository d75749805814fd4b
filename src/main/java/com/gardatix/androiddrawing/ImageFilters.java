package com.gardatix.androiddrawing;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Per-pixel effects. Each returns a new ARGB_8888 bitmap of the same size with alpha kept; the
 * input is not changed. Channel results are clamped to 0..255.
 */
public class ImageFilters {

    /** Adds level to R, G and B. */
    public Bitmap applyLevelFilter(Bitmap source, int level) {
        int[] pixels = readPixels(source);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Level 80 on red 200 gives 280, clamped to 255. A negative level darkens and stops at
            // 0.
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + level),
                    clamp(Color.green(p) + level), clamp(Color.blue(p) + level));
        }
        return writePixels(source, pixels);
    }

    /** Multiplies each channel by its factor. */
    public Bitmap applyColorFilter(Bitmap source, double red, double green, double blue) {
        int[] pixels = readPixels(source);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The cast truncates before clamping. Factor 1.5 on 100 gives 150, and factor 255
            // turns any non-zero channel into 255.
            pixels[i] = Color.argb(Color.alpha(p), clamp((int) (Color.red(p) * red)),
                    clamp((int) (Color.green(p) * green)), clamp((int) (Color.blue(p) * blue)));
        }
        return writePixels(source, pixels);
    }

    /** Rounds each channel down to a multiple of depth. */
    public Bitmap applyDepthFilter(Bitmap source, int depth) {
        int[] pixels = readPixels(source);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Integer division floors, so depth 64 maps 200 to 192 and 100 to 64. Depth 0 throws
            // ArithmeticException.
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) / depth * depth),
                    clamp(Color.green(p) / depth * depth), clamp(Color.blue(p) / depth * depth));
        }
        return writePixels(source, pixels);
    }

    private static int[] readPixels(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The stride is width, so rows are packed with no gap: pixel (x, y) sits at y * width + x.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static Bitmap writePixels(Bitmap source, int[] pixels) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Always ARGB_8888, whatever the source config, so the alpha read from the source can be
        // stored.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
