/*
 * Keeps one video's upload record as JSON in the "cloud_videos" preferences, keyed by its file
 * path. The constructor reads back the last record saved for that path. save writes the whole
 * object over it, so changes outlive the process only once save is called.
 */
package dji.pilot2.share.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dji.core.utils.JsonParser;
import com.dji.videoeditor.DisplayInfo;
import com.google.gson.Gson;

/**
 * What is known on this device of a video on its way to the cloud, kept per file path: a new item
 * starts from what was last saved for its path.
 */
public class CloudVideoItem {
    /** Uploaded to its site, not yet listed in the cloud. */
    public static final int STATE_UPLOADED = 10;
    /** Listed in the cloud. */
    public static final int STATE_IN_CLOUD = 11;

    public String path;
    public String title = "";
    public String desc = "";
    /**
     * 0 until set; 10 and 11 mark the upload's stage.
     */
    public int state;
    /** The video's id on its site, "" for the cloud's own uploads. */
    public String videoId = "";
    /** "1" Youku, "2" YouTube, "" the cloud itself. */
    public String platform = "";

    public CloudVideoItem(String path) {
        this.path = path;
        // When nothing is saved, or the parse yields null, the defaults above stay in place.
        CloudVideoItem saved = JsonParser.parse(prefs().getString(path, null), CloudVideoItem.class);
        if (saved != null) {
            title = saved.title;
            desc = saved.desc;
            state = saved.state;
            videoId = saved.videoId;
            platform = saved.platform;
        }
    }

    private static SharedPreferences prefs() {
        return DisplayInfo.instance.getContext().getSharedPreferences("cloud_videos", Context.MODE_PRIVATE);
    }

    public void save() {
        // apply writes in the background; the path is stored inside the JSON as well as being the
        // key.
        prefs().edit().putString(path, new Gson().toJson(this)).apply();
    }
}
