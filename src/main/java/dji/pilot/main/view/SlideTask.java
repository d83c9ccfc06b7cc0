/*
 * Timer task that advances the wallpaper to its next background.
 */
package dji.pilot.main.view;

import java.util.TimerTask;

/** Moves the wallpaper to its next background and starts the cross-fade to it. */
class SlideTask extends TimerTask {
    private final DJIWallpaper wallpaper;

    SlideTask(DJIWallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    @Override
    public void run() {
        // Wraps back to the first background: with 3 backgrounds, index 2 becomes 0. bgResIds must
        // not be empty, or the modulo throws.
        final int index = (wallpaper.bgIndex + 1) % wallpaper.bgResIds.length;
        wallpaper.bgIndex = index;
        wallpaper.setDrawable(wallpaper.bgResIds[index]);
        wallpaper.startFade();
        // The listener is told on the UI thread, with the index captured here, even if another
        // slide runs first.
        wallpaper.post(new Runnable() {
            @Override
            public void run() {
                if (wallpaper.bgChangeListener != null) {
                    wallpaper.bgChangeListener.onBgChange(index);
                }
            }
        });
    }
}
