/*
 * Plain field holder for one entry of a PhotoListResponse data list.
 */
package dji.pilot.usercenter.mode;

/** A photo of a cloud album. */
public class AlbumPhoto {
    public String id;
    public String title;
    public String url;
}
