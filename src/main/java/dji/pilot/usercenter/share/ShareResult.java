/*
 * Out-parameter that createChannelIntent fills; supported is never true while installed is false.
 */
package dji.pilot.usercenter.share;

/** Whether the app of a share channel is installed, and whether it takes the file shared. */
public class ShareResult {
    public boolean installed;
    public boolean supported;
}
