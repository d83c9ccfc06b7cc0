/*
 * Timer task that ends a cross-fade between wallpaper backgrounds.
 */
package dji.pilot.main.view;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Lowers the previous background's alpha by 5 every tick (about half a second at 10 ms a tick).
 * At 0 the fade ends, its timer stops and the previous bitmap is freed on the UI thread.
 */
class FadeTask extends TimerTask {
    private static final int STEP = 5;
    private final DJIWallpaper wallpaper;
    private final Timer timer;

    FadeTask(DJIWallpaper wallpaper, Timer timer) {
        this.wallpaper = wallpaper;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Clamped so the alpha never goes below 0; starting from 255 it reaches 0 on the 51st
        // tick.
        wallpaper.overlayAlpha = Math.max(0, wallpaper.overlayAlpha - STEP);
        if (wallpaper.overlayAlpha == 0) {
            wallpaper.fading = false;
            // Cancelling the timer stops further ticks, so this branch runs once per fade.
            timer.cancel();
            // Captured now, because the wallpaper's previousBitmap may change before the posted
            // code runs.
            final android.graphics.Bitmap faded = wallpaper.previousBitmap;
            wallpaper.post(new Runnable() {
                @Override
                public void run() {
                    // Recycling happens on the UI thread and is skipped when a new fade has begun
                    // by then.
                    if (faded != null && !wallpaper.fading) {
                        faded.recycle();
                    }
                }
            });
        }
        // This runs on the timer thread, so the redraw is posted.
        wallpaper.postInvalidate();
    }
}
