/*
 * Adds a server-relative path and shooting details to the shared fields of CreateItem.
 */
package dji.pilot.usercenter.mode;

/** A photo on the media server; path is relative to the server. */
public class CloudPhotoItem extends CreateItem {
    public String path;
    public String camera;
    public String aperture;
    public String shutter;
    public String iso;
    public String location;
}
