/*
 * Plain holder of the two strings an upload carries; both are final and set only by the
 * constructor.
 */
package com.dji.videoeditor.share.model;

/** What a video is uploaded with: its title and comma-separated tags. */
public class UploadRequest {
    public final String title;
    public final String tags;

    public UploadRequest(String title, String tags) {
        this.title = title;
        this.tags = tags;
    }
}
