/* Aircraft-link stand-in (see README): draws decoded frames onto the screen's SurfaceTexture. */
package dji.midware.media.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public class SurfaceRenderer {
    private Surface surface;

    public void init(SurfaceTexture texture, int width, int height) {
        texture.setDefaultBufferSize(width, height);
        surface = new Surface(texture);
    }

    /** Draws one frame: the simulated camera image is a plain grey that brightens with the frame number. */
    public synchronized void render(int frame) {
        if (surface == null) {
            return;
        }
        try {
            Canvas canvas = surface.lockCanvas(null);
            int level = 64 + frame % 128;
            canvas.drawColor(Color.rgb(level, level, level));
            surface.unlockCanvasAndPost(canvas);
        } catch (RuntimeException e) {
            // the surface went away between frames
        }
    }

    public synchronized void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
