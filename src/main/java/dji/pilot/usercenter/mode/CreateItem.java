/*
 * Fields shared by every kind of work on the media server; CloudPhotoItem and VideoItem extend it,
 * and PhotoSection holds lists of them.
 */
package dji.pilot.usercenter.mode;

/** One shared or collected work on the media server. */
public class CreateItem {
    public String id;
    public String ownerId;
    public String title;
    public String ownerName;
    public String avatar;
    public String description;
    public String createTime;
    public int likeCount;
    public int commentCount;
}
