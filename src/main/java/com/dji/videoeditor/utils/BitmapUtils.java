/*
 * Static helpers for the editor: a tiled picture built from bitmaps, the screen width, the
 * signed-in user's name, the linked aircraft, mm:ss times and file deletion.
 */
package com.dji.videoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import dji.midware.data.manager.P3.ProductManager;
import dji.midware.data.model.product.ProductType;
import dji.pilot.usercenter.manager.UserCenterManager;

import java.io.File;

/** Pictures, screen size, times and the owner of the editor's films. */
public class BitmapUtils {
    /**
     * A width x height picture of the bitmaps side by side, each tileWidth wide and as high as the
     * picture; with repeat they start over until the width is full. Missing bitmaps leave a gap.
     */
    public static Bitmap composeBitmap(Bitmap[] bitmaps, int width, int height, boolean repeat, int tileWidth) {
        // At least 1x1, so a zero or negative size still gives a bitmap, with nothing drawn on it.
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int tile = Math.max(1, tileWidth);
        // With repeat, bitmaps must not be empty, since the index is taken modulo its length. For
        // example, width 250, tile 100 and two bitmaps with repeat draw at x 0, 100 and 200
        // (first, second, first again), and the last is cut at the edge. Without repeat, the area
        // from x 200 on stays undrawn.
        for (int i = 0, x = 0; x < width && (repeat || i < bitmaps.length); i++, x += tile) {
            Bitmap bitmap = bitmaps[i % bitmaps.length];
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, new Rect(x, 0, x + tile, height), null);
            }
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The signed-in user's name, "" when nobody is signed in. */
    public static String getUserName() {
        String name = UserCenterManager.getInstance().getUserName();
        // A null name and an empty name both give "".
        return name == null || name.length() == 0 ? "" : name;
    }

    /** The aircraft the video at path comes from: the one linked now. */
    public static ProductType getProductType(String path) {
        return ProductManager.getInstance().getProductType();
    }

    /** Seconds as mm:ss. */
    public static String formatTime(int seconds) {
        // For example, 125 gives 02:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Deletes the file at path, if there is one. */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
