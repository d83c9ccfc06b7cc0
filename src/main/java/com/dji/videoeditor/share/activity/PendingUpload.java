/*
 * Fixed entry of VideoShareActivity.pendingUploads. UploadThread adds it and WorkerThread removes
 * it once the server settles its video.
 */
package com.dji.videoeditor.share.activity;

/** An uploaded video whose share the worker thread waits for; isMyWork tells it came from my works. */
class PendingUpload {
    final String videoId;
    final boolean isMyWork;
    final String path;

    PendingUpload(String videoId, boolean isMyWork, String path) {
        this.videoId = videoId;
        this.isMyWork = isMyWork;
        this.path = path;
    }
}
