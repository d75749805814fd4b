/*
 * Checks the level, color and depth filters of ImageFilters on a two-pixel ARGB bitmap, where one
 * pixel is half transparent and one is opaque. Each filter call goes through check, which requires
 * a new bitmap with the expected pixels while the source still holds SOURCE.
 */
package com.gardatix.androiddrawing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {
    private static final int[] SOURCE = {Color.argb(0x80, 200, 100, 30), Color.argb(0xFF, 10, 250, 64)};
    private final ImageFilters filters = new ImageFilters();

    private static void check(Bitmap source, Bitmap result, int... expected) {
        assertNotSame(source, result);
        int[] pixels = new int[2];
        // Reads the one 2x1 row with stride 2; the same array is reused for the source right
        // after.
        result.getPixels(pixels, 0, 2, 0, 0, 2, 1);
        assertArrayEquals(expected, pixels);
        source.getPixels(pixels, 0, 2, 0, 0, 2, 1);
        assertArrayEquals(SOURCE, pixels);
    }

    @Test
    public void filtersClampKeepAlphaAndLeaveInput() {
        Bitmap s = Bitmap.createBitmap(SOURCE, 2, 1, Bitmap.Config.ARGB_8888);
        // The level filter adds the amount to each channel and clamps it: 200+80=280 becomes 255,
        // and 100+80=180, while alpha 0x80 is kept.
        check(s, filters.applyLevelFilter(s, 80),
                Color.argb(0x80, 255, 180, 110), Color.argb(0xFF, 90, 255, 144));
        // With -50, 30-50=-20 and 10-50=-40 both clamp to 0.
        check(s, filters.applyLevelFilter(s, -50),
                Color.argb(0x80, 150, 50, 0), Color.argb(0xFF, 0, 200, 14));
        // Red, green and blue are scaled by 2, 0.5 and -1: 200*2=400 clamps to 255, 250*0.5=125,
        // and any blue times -1 clamps to 0.
        check(s, filters.applyColorFilter(s, 2, 0.5, -1),
                Color.argb(0x80, 255, 50, 0), Color.argb(0xFF, 20, 125, 0));
        // Each channel drops to a multiple of 64: 200 and 250 become 192, 100 becomes 64, and 30
        // and 10 become 0.
        check(s, filters.applyDepthFilter(s, 64),
                Color.argb(0x80, 192, 64, 0), Color.argb(0xFF, 0, 192, 64));
    }
}
