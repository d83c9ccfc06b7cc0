/*
 * Standard is the only value, so every pager gets the same effect.
 */
package dji.publics.widget.djiviewpager;

/** How DJIViewPager moves from one page to the next: Standard slides them side by side. */
public enum TransitionEffect {
    Standard
}
