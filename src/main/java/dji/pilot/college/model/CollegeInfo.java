/*
 * Describes one college entry as the server lists it, plus its state on this device, which
 * CollegeAdapter reads to fill a card.
 */
package dji.pilot.college.model;

/** A college document or video, as the college server lists it, with its state on this device. */
public class CollegeInfo {
    public String mName;
    public String mUrl;
    public String mImageUrl;
    public String mGuid;
    public long mCreateTime;
    /** 0 not downloaded, 1 waiting, 2 downloading, 3 downloaded. */
    public int mDownloadState;
    /** Percent downloaded while mDownloadState is 2. */
    public int mProgress;
    /**
     * False shows the new badge on the entry's card.
     */
    public boolean mRead;
}
