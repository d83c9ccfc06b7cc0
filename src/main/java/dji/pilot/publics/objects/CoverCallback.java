/*
 * Download callback that logs how a template asset download ended, under the label it was given.
 */
package dji.pilot.publics.objects;

import com.dji.core.utils.DownloadManager;

import dji.log.Logger;

import java.io.File;

/** Logs how the template cover download of DJILoaderService ends. */
class CoverCallback implements DownloadManager.Callback {
    private final String asset;

    CoverCallback(DJILoaderService service) {
        // The service is not kept; this constructor only labels the log "cover".
        this("cover");
    }

    CoverCallback(String asset) {
        this.asset = asset;
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onFinished(File file) {
        Logger.getInstance().log("DJILoaderService", asset + " downloaded: " + file.getName());
    }

    @Override
    public void onFailed(Exception e) {
        // Failures are logged with the exception's text.
        Logger.getInstance().log("DJILoaderService", asset + " download failed: " + e, true, true);
    }
}
