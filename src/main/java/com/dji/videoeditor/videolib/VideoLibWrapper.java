/*
 * Java side of a native video library. The static block loads the listed shared libraries, and
 * most methods are native declarations for cutting, concatenation, progress polling, preview
 * playback, duration and metadata. getFrameAtTime turns the raw bytes from the native frame
 * grabber into a Bitmap. onPreviewProgressUpdate has no caller in Java; it stores a timestamp and
 * a finished flag in fields, then posts one shared runnable to the main-thread handler.
 */
package com.dji.videoeditor.videolib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.dji.videoeditor.mediaLibrary.activity.ResourceSelectionActivity;
import com.dji.videoeditor.videoCut.SegmentsMakingActivity;

import java.util.HashMap;

public class VideoLibWrapper {
    /**
     * Loaded one by one in array order by the static block, so a library later in the list can
     * rely on those before it. A missing library makes System.loadLibrary throw
     * UnsatisfiedLinkError, which fails initialization of the class.
     */
    static String[] ffmpeglibStrings =  {
            "avutil-54" ,
            "postproc-53" ,
            "swresample-1" ,
            "swscale-3",
            "avcodec-56" ,
            "avformat-56" ,
            "avfilter-5" ,
            "avdevice-56",
            "yuv" ,
            "pink_noise" ,
            "videoLib"};
    static String[] ffmpeglibStrings1 =  {
            "videoLib"};
    PreviewListener mPreviewListener;
    public void setPreviewListerner(PreviewListener listener){
        mPreviewListener = listener;
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public native String hellojni();
    public native int videoCut(String file, long s, long e, String dst, SegmentsMakingActivity.SaveCutCallBack callBack);
    public native double videoCutCurrTimeGet();
    public native void videoCutCurrTimeInit();
    public native double videoConcatProgress();
    public native int videoConcatProgInit();
    public native int videoConcat(String[] files, double[] starts, double[] ends, String dst, String dstdir, ResourceSelectionActivity.SaveConcatCallBack callBack);
    private native byte[] _getFileFrameAtTime(String path, long timestamp, int option);
    public native void nativeInit(String[] files, double[] starts, double[] ends);
    public native void nativePause();
    public native void nativeReStart();
    public native void nativeSeek(long time);
    public native void nativeSetSurface(Surface surface);
    public native void nativeStart();
    public native void nativeStop();
    public native void nativeUnInit();
    public native long getVideoDuration(String path);
    public static native HashMap<String, String> nativeGetMetadata(String path);
    /**
     * Returns null when the native call gives no bytes. Otherwise it returns what decodeByteArray
     * yields, which is also null if the bytes are not a decodable image. RGB_565 stores 2 bytes
     * per pixel, so a 1920x1080 frame needs 4,147,200 bytes instead of the 8,294,400 that
     * ARGB_8888 would use.
     */
    public Bitmap getFrameAtTime(String path, long timestamp, int opt) {

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inDither = false;
        byte[] result = _getFileFrameAtTime(path, timestamp, opt);
        if (result != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, option);
            result = null;
            return bitmap;
        }
        result = null;
        return null;
    }
    static {
        for (int i = 0; i < ffmpeglibStrings.length; i++) {
            System.loadLibrary(ffmpeglibStrings[i]);
        }
    }
    protected void finalize() throws Throwable {
        super.finalize();
    }
    private int mNativeContext;
    /**
     * Writes the fields first and then posts the runnable. The same runnable object is posted each
     * time, so each queued run reads whatever values the fields hold when it executes, not the
     * values of its own call.
     */
    private void onPreviewProgressUpdate(int timestampMs, boolean isFinished) {
        this.progressMs = timestampMs;
        this.isFinish = isFinished;
        mHandler.post(runnable);
    }

    int progressMs;
    private int progress;
    boolean isFinish;
    boolean mIsFirstProgress = true;
    /**
     * Built with a reference to this wrapper, so it can reach progressMs and isFinish.
     */
    private Runnable runnable = new PreviewProgressRunnable(this);


}
