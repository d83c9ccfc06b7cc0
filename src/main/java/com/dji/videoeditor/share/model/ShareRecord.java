/*
 * Per-file share state, read from and written to a JSON side file named after the video with .info
 * appended. The constructor first takes defaults from the video file itself, its last-modified
 * time and its duration, then overlays any saved fields. save writes every field back except
 * duration. UploadTask, UploadThread and WorkerThread each build a fresh record from the path,
 * change a few fields and save, so the last save of a file wins.
 */
package com.dji.videoeditor.share.model;

import com.dji.videoeditor.media.VideoFileItem;
import com.dji.videoeditor.utils.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The share state of one video file, kept beside it in "<file>.info" (JSON). status: 0 not shared,
 * 1 uploading, 2 uploaded and being processed, 3 shared and not yet looked at, 4 shared, 6 failed.
 * A file without a record is new and was made when the file was last written.
 */
public class ShareRecord {
    /**
     * Also decides where save writes.
     */
    public String filePath;
    public int status = 0;
    public int subStatus = 0;
    /**
     * Percent sent, 0 to 100, as UploadTask sets it.
     */
    public int progress = 0;
    public boolean isNew = true;
    public String title = "";
    public String desc = "";
    /**
     * Milliseconds. File.lastModified gives 0 when the video file does not exist.
     */
    public long createTime;
    public int slices = 0;
    /** The share page of the uploaded video, "" until known. */
    public String url = "";
    /** The video's id at the platform it went to, "" until uploaded. */
    public String videoId = "";
    /** Length in ms. */
    public int duration;

    public ShareRecord(String path) {
        filePath = path;
        createTime = new File(path).lastModified();
        duration = new VideoFileItem(path).getDuration();
        try {
            // A missing side file throws FileNotFoundException, an IOException, so every field
            // keeps its default.
            JSONObject json = new JSONObject(PathUtils.read(new FileInputStream(path + ".info")));
            // Each opt call keeps the current value when its key is absent, so records with fewer
            // keys still load.
            status = json.optInt("status", status);
            subStatus = json.optInt("subStatus", subStatus);
            progress = json.optInt("progress", progress);
            isNew = json.optBoolean("isNew", isNew);
            title = json.optString("title", title);
            desc = json.optString("desc", desc);
            createTime = json.optLong("createTime", createTime);
            slices = json.optInt("slices", slices);
            url = json.optString("url", url);
            videoId = json.optString("videoId", videoId);
        } catch (IOException e) {
            // no record yet
        } catch (JSONException e) {
            // a broken record counts as none
        }
    }

    public void save() {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("subStatus", subStatus);
            json.put("progress", progress);
            json.put("isNew", isNew);
            json.put("title", title);
            json.put("desc", desc);
            json.put("createTime", createTime);
            json.put("slices", slices);
            json.put("url", url);
            json.put("videoId", videoId);
            // Replaces the whole side file. A failure is only printed, and the caller cannot tell
            // the save failed.
            FileOutputStream out = new FileOutputStream(filePath + ".info");
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
