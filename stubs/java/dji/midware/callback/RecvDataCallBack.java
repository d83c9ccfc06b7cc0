/* Aircraft-link stand-in (see README): hears the video frames the decoder receives. */
package dji.midware.callback;

public interface RecvDataCallBack {
    void onFrameReceived();

    /** The decoded stream's width and height, told once when the stream starts. */
    void onDecodeResult(int width, int height);
}
