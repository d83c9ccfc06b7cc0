/*
 * Callback for wallpaper background changes, given the new background's index.
 */
package dji.pilot.main.view;

/** Told on the UI thread which background DJIWallpaper has moved to. */
public interface BgChangeListener {
    void onBgChange(int index);
}
