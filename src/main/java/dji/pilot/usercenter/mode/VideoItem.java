/*
 * Adds the addresses of the video and of its thumbnail to the shared CreateItem fields.
 */
package dji.pilot.usercenter.mode;

/** A video on the media server. */
public class VideoItem extends CreateItem {
    public String videoUrl;
    public String thumbnailUrl;
}
