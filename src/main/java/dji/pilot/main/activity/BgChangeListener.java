/*
 * Hands a background change to the home screen's text fades.
 */
package dji.pilot.main.activity;

/** When the wallpaper moves on, fades the place and name texts over to the new background's. */
class BgChangeListener implements dji.pilot.main.view.BgChangeListener {
    private final DJIRootActivityLand activity;

    BgChangeListener(DJIRootActivityLand activity) {
        this.activity = activity;
    }

    @Override
    public void onBgChange(int index) {
        activity.index = index;
        // These are set before the animators start, so PlaceAlphaListener sees the new index and
        // the armed flag on the first frame and swaps the texts once.
        activity.ready = true;
        activity.placeAnimator.start();
        activity.nameAnimator.start();
    }
}
