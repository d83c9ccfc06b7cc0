/*
 * Enum passed to AccountSignController's constructor; NORMAL is its only value.
 */
package dji.pilot.usercenter.account;

/** How the sign-in form is shown: NORMAL fills its screen. */
public enum ViewMode {
    NORMAL
}
