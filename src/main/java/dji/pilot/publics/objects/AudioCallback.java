package dji.pilot.publics.objects;

import com.dji.core.utils.DownloadManager;

import dji.log.Logger;

import java.io.File;

/** Logs how the template audio download of DJILoaderService ends. */
class AudioCallback implements DownloadManager.Callback {
    AudioCallback(DJILoaderService service) {
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onFinished(File file) {
        Logger.getInstance().log("DJILoaderService", "audio downloaded: " + file.getName());
    }

    @Override
    public void onFailed(Exception e) {
        Logger.getInstance().log("DJILoaderService", "audio download failed: " + e, true, true);
    }
}
