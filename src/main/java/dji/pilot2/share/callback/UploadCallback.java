/*
 * An upload reports through onProgress, then onSuccess and onShareSuccess, or it ends early in
 * onFailure or onCancel.
 */
package dji.pilot2.share.callback;

/** Told how one upload goes; called on the upload's thread. */
public interface UploadCallback {

    /** percent: 0 to 100 of the file sent. */
    void onProgress(int percent);

    /** The file is on the server. */
    void onSuccess();

    /** The server has published the upload under id taskId. */
    void onShareSuccess(String taskId);

    /**
     * onFailure and onCancel end the upload without giving an id.
     */
    void onFailure();

    void onCancel();

    /** A finished callback is told nothing more. */
    boolean isFinished();
}
