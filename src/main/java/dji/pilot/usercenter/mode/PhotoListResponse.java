/*
 * Parsed from the media server's JSON; UserCenterManager reports it as the data of a photo list
 * result.
 */
package dji.pilot.usercenter.mode;

import java.util.List;

/** The media server's answer to a cloud photo list request. */
public class PhotoListResponse {
    public int status;
    public List<AlbumPhoto> data;
}
