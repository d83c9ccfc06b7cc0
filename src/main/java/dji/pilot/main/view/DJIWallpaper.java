/*
 * Background view that cycles through three drawables and cross-fades between them. setDrawable
 * decodes a bitmap, scales it to RotationHelper's size and keeps the outgoing bitmap for the fade.
 * onDraw builds a transform from the helper's translation and rotation plus that scale. onResume
 * restarts an 8 s SlideTask timer and resets to the first image, onPause cancels the timer, and
 * startFade runs FadeTask every 10 ms.
 */
package dji.pilot.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import dji.log.Logger;
import dji.pilot.R;
import dji.pilot.main.motion.RotationHelper;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.graphics.TransformMatrix;

import java.util.Timer;

public class DJIWallpaper extends DJIImageView {
    /**
     * Used as both the first delay and the period, so the first slide comes 8 s after resume.
     */
    private final int intervalMs = 8000;
    final int[] bgResIds = new int[] { R.drawable.main_bg1, R.drawable.main_bg2, R.drawable.main_bg3 };
    BgChangeListener bgChangeListener = null;
    Bitmap previousBitmap;
    private Bitmap currentBitmap;
    boolean fading = false;
    int overlayAlpha = 0;
    private final float initialOffset = -140.0f;
    private BitmapFactory.Options decodeOptions;

    private float scaleX;
    private float scaleY;
    int bgIndex = 0;

    private Timer slideTimer;

    private Paint paint = new Paint();

    private Matrix matrix;

    private RotationHelper rotationHelper;

    private TransformMatrix transform = new TransformMatrix();

    public DJIWallpaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotationHelper = new RotationHelper(this);
        rotationHelper.setOffset(initialOffset);

        decodeOptions = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha, halving the memory of
        // each full-screen background.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inJustDecodeBounds = false;
        bgIndex = 0;
        setDrawable(bgResIds[bgIndex]);
    }

    private void startSlideTimer() {
        slideTimer = new Timer();
        slideTimer.scheduleAtFixedRate(new SlideTask(this), intervalMs, intervalMs);
    }

    /**
     * An alpha of 255 starts the fade with the previous image fully opaque and the current one at
     * 255 - 255 = 0. FadeTask receives its own Timer, separate from slideTimer.
     */
    final void startFade() {
        fading = true;
        overlayAlpha = 255;
        final Timer t = new Timer();
        t.scheduleAtFixedRate(new FadeTask(this, t), 0, 10);
    }

    public void onDestroy() {
        rotationHelper.destroy();
        // After this, onDraw finds the bitmap recycled and only logs.
        currentBitmap.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentBitmap.isRecycled()) {
            Logger.getInstance().log("View", "mBitmap has been recycled");
        } else {
            transform.reset();
            transform.translate(rotationHelper.getTranslation()[0], rotationHelper.getTranslation()[1]);
            transform.rotate(rotationHelper.getRotation()[0], rotationHelper.getRotation()[1], rotationHelper.getRotation()[2]);
            transform.scale(scaleX, scaleY);
            matrix = transform.getMatrix();
            if (!fading) {
                canvas.drawBitmap(currentBitmap, matrix, null);
            } else {
                // cross-fade from the previous background to the current one
                paint.setAlpha(overlayAlpha);
                // If the previous bitmap was recycled or the alpha has reached 0, only the current
                // image is drawn.
                if (!previousBitmap.isRecycled()) {
                    if (overlayAlpha > 0) {
                        canvas.drawBitmap(previousBitmap, matrix, paint);
                    }
                }
                // The two alphas always add up to 255. For example, an overlayAlpha of 64 draws
                // the previous image at 64 and the current one at 191.
                paint.setAlpha(255 - overlayAlpha);
                canvas.drawBitmap(currentBitmap, matrix, paint);
            }

            super.onDraw(canvas);
        }
    }

    public void onPause() {
        rotationHelper.pause();
        if (slideTimer != null) {
            slideTimer.cancel();
        }
    }

    public void onResume() {
        rotationHelper.resume();
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        // Any running timer is cancelled first, so repeated resumes do not stack slide timers.
        startSlideTimer();
        // Resetting to the first image makes the image that was showing the previous bitmap.
        bgIndex = 0;
        setDrawable(bgResIds[bgIndex]);
    }

    private Runnable updateTask = new InvalidateTask(this);

    public void setDrawable(int drawable) {
        previousBitmap = currentBitmap;
        currentBitmap = BitmapFactory.decodeResource(getResources(), drawable, decodeOptions);
        int bgWidth = currentBitmap.getWidth();
        int bgHeight = currentBitmap.getHeight();
        // The scale stretches the bitmap to the helper's size on each axis independently. For
        // example, a 960 px wide bitmap and a size of 1920 give scaleX = 2.0.
        scaleX = 1.0f * rotationHelper.getSize()[0] / bgWidth;
        scaleY = 1.0f * rotationHelper.getSize()[1] / bgHeight;
        // post() runs the task on the view's UI thread, whichever thread called setDrawable.
        post(updateTask);
    }

    public void setOnBgChangeListener(BgChangeListener l) {
        bgChangeListener = l;
    }
}
