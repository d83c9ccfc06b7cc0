package dji.pilot.publics.objects;

/**
 * Numbers the screens share: request codes and transition types (see
 * com.dji.frame.util.ActionTracker.applyTransition: 0 switches without animation).
 */
public class PublicConstants {
    /** Transition type of a screen opened the usual way. */
    public static final int DEFAULT_ANIM = 1;
    /** Transition type of a screen closing. */
    public static final int FINISH_ANIMATION = 1;
    /** Request code of the photo and video previews opened from the album. */
    public static final int PREVIEW_REQUEST_CODE = 16;
}
