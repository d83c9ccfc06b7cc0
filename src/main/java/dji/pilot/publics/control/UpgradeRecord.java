package dji.pilot.publics.control;

/**
 * When the user last answered the upgrade reminders, in System.currentTimeMillis() time.
 */
public class UpgradeRecord {
    /** Last answer to the reminder to upgrade over the network. */
    public static long netUpgradeTime = 0;
    /** Last time the user chose to upgrade. */
    public static long upgradeTime = 0;
}
