/*
 * Aircraft-link stand-in (see README): the live video decoder. While the simulated aircraft is
 * linked it receives 30 frames a second of a 1280x720 stream, renders each and tells the callback.
 */
package dji.midware.media;

import android.content.Context;

import dji.midware.callback.RecvDataCallBack;
import dji.midware.data.manager.P3.DeviceManager;
import dji.midware.media.renderer.SurfaceRenderer;

public class DJIVideoDecoder {
    public static final int STREAM_WIDTH = 1280;
    public static final int STREAM_HEIGHT = 720;
    static final long FRAME_MS = 1000 / 30;
    private final SurfaceRenderer renderer;
    private volatile RecvDataCallBack callback;
    private final Thread thread;

    public DJIVideoDecoder(Context context, SurfaceRenderer renderer) {
        this.renderer = renderer;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, "DJIVideoDecoder");
        thread.setDaemon(true);
        thread.start();
    }

    public void setRecvDataCallBack(RecvDataCallBack callback) {
        this.callback = callback;
    }

    private void receive() {
        boolean started = false;
        for (int frame = 0; !Thread.currentThread().isInterrupted(); frame++) {
            RecvDataCallBack cb = callback;
            if (cb != null && DeviceManager.getInstance().isConnected()) {
                if (!started) {
                    started = true;
                    cb.onDecodeResult(STREAM_WIDTH, STREAM_HEIGHT);
                }
                renderer.render(frame);
                cb.onFrameReceived();
            }
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void release() {
        thread.interrupt();
    }
}
