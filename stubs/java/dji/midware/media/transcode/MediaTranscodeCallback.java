/*
 * Aircraft-link stand-in (see README): what the transcoder reports about its one job. Called on
 * the main thread.
 */
package dji.midware.media.transcode;

public interface MediaTranscodeCallback {

    void onTranscodeStart(String source, String output);

    void onTranscodeProgress(String source, String output, int progress);

    void onTranscodeStop(String source, String output, boolean success);

    void onError(int errorCode);
}
