package dji.pilot.publics.objects;

import com.dji.core.utils.DownloadManager;

import dji.log.Logger;

import java.io.File;

/** Logs how the template cover download of DJILoaderService ends. */
class CoverCallback implements DownloadManager.Callback {
    CoverCallback(DJILoaderService service) {
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onFinished(File file) {
        Logger.getInstance().log("DJILoaderService", "cover downloaded: " + file.getName());
    }

    @Override
    public void onFailed(Exception e) {
        Logger.getInstance().log("DJILoaderService", "cover download failed: " + e, true, true);
    }
}
