/*
 * Robolectric tests for WaterMarkUtils. One feeds blurFractional a six-pixel array and checks
 * where each value lands. The other sets the static waterMarkView to a fresh View, asks
 * addWaterMark for a closing logo, and clears the field afterwards.
 */
package com.dji.videoeditor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkUtilsTest {
    /** Each row keeps its own first and last pixels (a whole radius copies them, transposed). */
    @Test
    public void blurKeepsEachRowsEdges() {
        int[] out = new int[6];
        // Read as two rows of three, {1,2,3} and {4,5,6}, the output must be three rows of two:
        // {1,4}, {2,5}, {3,6}.
        WaterMarkUtils.blurFractional(new int[] { 1, 2, 3, 4, 5, 6 }, out, 3, 2, 8);
        assertArrayEquals(new int[] { 1, 4, 2, 5, 3, 6 }, out);
    }

    /** A watermark view not laid out yet gives no closing logo. */
    @Test
    public void noLogoBeforeTheWatermarkIsLaidOut() {
        WaterMarkUtils.waterMarkView = new View(RuntimeEnvironment.getApplication());
        try {
            WaterMarkUtils utils = new WaterMarkUtils();
            utils.getTheLastFrameFromFfmpeg(new int[8], 4, 2);
            assertNull(utils.addWaterMark(1.0));
        } finally {
            // waterMarkView is static, so it is reset in finally; later tests then start without
            // this View even when the assertion fails.
            WaterMarkUtils.waterMarkView = null;
        }
    }
}
