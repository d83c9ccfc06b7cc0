/*
 * A plain holder for a video's title and tags; the fields are public and may be changed after
 * construction.
 */
package dji.pilot2.share.model;

/** A video's title and tags (comma-separated) as Youku takes them. */
public class YoukuVideoInfo {
    public String title;
    public String tags;

    public YoukuVideoInfo(String title, String tags) {
        this.title = title;
        this.tags = tags;
    }
}
