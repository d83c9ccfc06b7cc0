/*
 * Keeps one matrix that each call pre-multiplies, and uses a Camera only to produce the 3D
 * rotation matrices.
 */
package dji.publics.graphics;

import android.graphics.Camera;
import android.graphics.Matrix;

/**
 * Builds a drawing matrix step by step. Each step applies before the ones already given, so
 * reset, translate, rotate, scale draws a point scaled, then rotated, then moved.
 */
public class TransformMatrix {
    private final Matrix matrix = new Matrix();
    private final Matrix rotation = new Matrix();
    private final Camera camera = new Camera();

    public void reset() {
        matrix.reset();
    }

    public void translate(float dx, float dy) {
        matrix.preTranslate(dx, dy);
    }

    /** Turns by the given degrees about the x, y and z axes, in perspective. */
    public void rotate(float x, float y, float z) {
        // save and restore around the rotations leave the camera unturned, so each call adds only
        // its own angles.
        camera.save();
        camera.rotateX(x);
        camera.rotateY(y);
        camera.rotateZ(z);
        camera.getMatrix(rotation);
        camera.restore();
        // preConcat keeps the same apply-first order as the translate and scale steps.
        matrix.preConcat(rotation);
    }

    public void scale(float sx, float sy) {
        matrix.preScale(sx, sy);
    }

    public Matrix getMatrix() {
        // The live matrix is returned, so later calls change what the caller already holds.
        return matrix;
    }
}
