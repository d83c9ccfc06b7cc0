/*
 * Redraws the wallpaper when posted to its UI thread.
 */
package dji.pilot.main.view;

/** Redraws the wallpaper; posted so it runs on the UI thread. */
class InvalidateTask implements Runnable {
    private final DJIWallpaper wallpaper;

    InvalidateTask(DJIWallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    @Override
    public void run() {
        // invalidate must run on the UI thread.
        wallpaper.invalidate();
    }
}
