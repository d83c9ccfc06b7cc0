/*
 * Reads the film's share record on each tap and chooses a share screen from its status. The chosen
 * screen is started with the file path and a my_work flag.
 */
package com.dji.videoeditor.production;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dji.videoeditor.share.activity.VideoShareActivity;
import com.dji.videoeditor.share.activity.VideoShareToActivity;
import com.dji.videoeditor.share.model.ShareRecord;

import dji.pilot.R;

/**
 * Share: a film already shared (3, 4) opens the share-to screen; one not shared or failed (0, 6)
 * the upload form; one on its way is told so.
 */
class ShareClickListener implements View.OnClickListener {
    private final ProductionPlayerActivity activity;

    ShareClickListener(ProductionPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A fresh record is built from the path on every tap, so the status is current, not the
        // one cached by the grid.
        ShareRecord record = new ShareRecord(activity.filePath);
        Intent intent;
        if (record.status == 3 || record.status == 4) {
            intent = new Intent(activity, VideoShareToActivity.class);
            // The two screens expect the path under different extra keys.
            intent.putExtra("SHARE_PATH", activity.filePath);
        } else if (record.status == 0 || record.status == 6) {
            intent = new Intent(activity, VideoShareActivity.class);
            intent.putExtra("file_path", activity.filePath);
        } else {
            Toast.makeText(activity, R.string.share_msg_video_status_uploading, Toast.LENGTH_SHORT).show();
            // Any other status only shows the toast, and no screen is started.
            return;
        }
        // Set for both screens, so they know they were opened from my works.
        intent.putExtra("my_work", true);
        activity.startActivity(intent);
    }
}
