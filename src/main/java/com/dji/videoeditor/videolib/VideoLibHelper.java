/*
 * Static entry points for video cutting, concatenation, progress polling and duration lookup, each
 * forwarding to one shared VideoLibWrapper whose methods are native. Callers never hold a wrapper
 * themselves, so every call goes through the same instance.
 */
package com.dji.videoeditor.videolib;

import android.view.Surface;

import com.dji.videoeditor.mediaLibrary.activity.ResourceSelectionActivity;
import com.dji.videoeditor.videoCut.SegmentsMakingActivity;

public class VideoLibHelper {
    /**
     * Created when this class is first used, which also runs the wrapper's static block and loads
     * its native libraries. Progress getters and the cut or concat calls all go to this single
     * instance.
     */
    public static VideoLibWrapper wrapper = new VideoLibWrapper();
    public static double videoConcatProgress(){
        return wrapper.videoConcatProgress();
    }
    public static int videoConcatProgInit(){
        return wrapper.videoConcatProgInit();
    }

    public static void videoCutCurrTimeInit(){
        wrapper.videoCutCurrTimeInit();
    }

    public static double videoCutCurrTimeGet(){
        return wrapper.videoCutCurrTimeGet();
    }
    public static void nativeSetSurface(Surface surface){}
    public static int videoConcat(String[] files, double[] starts, double[] ends, String dst, String dstdir, ResourceSelectionActivity.SaveConcatCallBack callBack){
        return wrapper.videoConcat(files, starts, ends, dst, dstdir, callBack);
    }
    /**
     * The cut bounds are longs and are passed on unchanged, while concatenation takes per-file
     * double start and end arrays.
     */
    public static int videoCut(String file, long s, long e, String dst, SegmentsMakingActivity.SaveCutCallBack callBack){
        return wrapper.videoCut(file, s, e, dst, callBack);
    }
    public static void nativeOnStart(String[] files, double[] starts, double[] ends){}
    public static void nativeOnPause(){}
    public static void nativeOnStop(){}
    public static void nativeOnResume(){}
    public static long getVideoDuration(String file){
        return wrapper.getVideoDuration(file);
    }
}
