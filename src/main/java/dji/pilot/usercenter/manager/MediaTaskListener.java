/*
 * Single callback that MediaTaskManager calls with the path a finished media task wrote.
 */
package dji.pilot.usercenter.manager;

/** Told when a background media task (a transcode, a download to the album) ends. */
public interface MediaTaskListener {
    void onMediaTaskFinished(String path);
}
