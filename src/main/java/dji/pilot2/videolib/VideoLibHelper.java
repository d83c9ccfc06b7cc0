/*
 * Exposes video cutting, duration lookup and concatenation as static calls that forward their
 * arguments and return values unchanged to one shared VideoLibWrapper held in a static field. Cut
 * and concat progress are read through separate getters, each paired with an init call on the same
 * wrapper.
 */
package dji.pilot2.videolib;

import android.view.Surface;

import dji.pilot2.cutmoment.DJICutMomentActivity;
import dji.pilot2.multimoment.activity.DJIMultiMomentEditActivity;

public class VideoLibHelper {
    /**
     * Public and non-final, so reassigning it redirects every static call in this class to the new
     * instance.
     */
    public static VideoLibWrapper wrapper = new VideoLibWrapper();

    public static int videoCut(String inputVideo, long startTimeMills, long endTimeMills, String outputVideo, DJICutMomentActivity.SaveCutCallBack callback) {
        return wrapper.videoCut(inputVideo, startTimeMills, endTimeMills, outputVideo, callback);
    }

    public static double videoCutCurrTimeGet() {
        return wrapper.videoCutCurrTimeGet();
    }

    public static void videoCutCurrTimeInit() {
        wrapper.videoCutCurrTimeInit();
    }

    public static long getVideoDuration(String videoPath) {
        return wrapper.getVideoDuration(videoPath);
    }

    /**
     * The three arrays are passed through without any length or null check here.
     */
    public static void setFiltersForConcat(double[] startTime, double[] endTime, double[] isTransition) {
        wrapper.setFiltersForConcat(startTime, endTime, isTransition);
    }

    public static int videoConcat(String[] inputVideos, double[] startTime, double[] endTime, String outputDir, String outputName, int transType, DJIMultiMomentEditActivity.ConcatCallBack callback) {
        return wrapper.videoConcat(inputVideos, startTime, endTime, outputDir, outputName, transType, callback);
    }

    public static int videoConcatProgInit() {
        return wrapper.videoConcatProgInit();
    }

    public static double videoConcatProgress() {
        return wrapper.videoConcatProgress();
    }


    /**
     * Goes to startConcatByRender rather than videoConcat, so it takes a different wrapper path
     * from the other concat calls.
     */
    public static int startConcat(String firstVideo, String secondVideo, DJIMultiMomentEditActivity.ConcatCallBack callBack) {
        return wrapper.startConcatByRender(firstVideo, secondVideo, callBack);
    }

    public static void nativeSetSurface(Surface surface) {

    }

    public static void nativeOnStart(String[] input_url, double[] timestamps, double[] speeds) {

    }

    public static void nativeOnPause() {

    }

    public static void nativeOnResume() {

    }

    public static void nativeOnStop() {

    }
}
