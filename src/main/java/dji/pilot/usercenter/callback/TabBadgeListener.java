/*
 * Callback contract for tab badges; tabIndex counts from 0.
 */
package dji.pilot.usercenter.callback;

/** Shows a badge on a tab of the user centre; text is a string resource, 0 hides the badge. */
public interface TabBadgeListener {
    void showTabBadge(int tabIndex, int text);
}
