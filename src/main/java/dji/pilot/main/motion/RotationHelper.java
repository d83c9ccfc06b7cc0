/*
 * Reads the device's rotation vector sensor between resume and pause, turns each reading into
 * azimuth, pitch and roll, and asks the view to redraw. While drawing, the view calls
 * getTranslation, getRotation and getSize to shift, tilt and size its picture. Readings and
 * results live in reused arrays, so the values one call returns change on the next call.
 */
package dji.pilot.main.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Follows how the device is tilted and turns it into a small parallax for a view: the view is
 * drawn larger than the screen by the offset on each side and moved against the tilt.
 */
public class RotationHelper implements SensorEventListener {
    /** Degrees of drawing rotation per radian of tilt. */
    private static final float ROTATION_PER_RADIAN = 8.0f;
    private final View view;
    private final SensorManager sensorManager;
    /**
     * Written by onSensorChanged and read by the getters; stays all 0 until a reading comes.
     */
    private final float[] orientation = new float[3];
    private final float[] rotationMatrix = new float[9];
    /** Filled anew by each getTranslation and getRotation call, read by the caller at once. */
    private final float[] translation = new float[2];
    private final float[] rotation = new float[3];
    /**
     * Expected to be negative; 0 leaves no overhang and no movement.
     */
    private float offset;

    public RotationHelper(View view) {
        this.view = view;
        this.sensorManager = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The margin, in pixels, by which the drawing overhangs each edge of the screen (negative). */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    /** Azimuth, pitch and roll in radians; all 0 until the sensor reports. */
    public float[] getOrientation() {
        return orientation;
    }

    /** Moves the drawing by the overhang, shifted against the tilt but never past the margin. */
    public float[] getTranslation() {
        // Example: with an offset of -20, a roll of 0.5 rad gives -20 + 10 = -10, and a roll of 2
        // rad clamps 40 to 20 and gives 0. Each value therefore stays between 2 × offset and 0,
        // and with no readings both values equal the offset.
        float range = Math.abs(offset);
        translation[0] = offset + clamp(orientation[2] * range, range);
        translation[1] = offset + clamp(orientation[1] * range, range);
        return translation;
    }

    /** The third value stays 0. */
    public float[] getRotation() {
        // Example: a pitch of 0.1 rad turns the drawing by 0.8 degrees.
        rotation[0] = orientation[1] * ROTATION_PER_RADIAN;
        rotation[1] = orientation[2] * ROTATION_PER_RADIAN;
        return rotation;
    }

    /** The screen size plus the overhang on both sides. */
    public int[] getSize() {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Example: an offset of -20 adds 40 pixels to the width and the height.
        int margin = (int) (2 * Math.abs(offset));
        return new int[] { metrics.widthPixels + margin, metrics.heightPixels + margin };
    }

    private static float clamp(float value, float range) {
        return Math.max(-range, Math.min(range, value));
    }

    public void resume() {
        // With no sensor service or no rotation vector sensor the helper stays idle, and every
        // getter works from zeros.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void pause() {
        if (sensorManager != null) {
            // Removes this listener from every sensor, so a pause with nothing registered does
            // nothing.
            sensorManager.unregisterListener(this);
        }
    }

    public void destroy() {
        pause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Converts the rotation vector to a rotation matrix, then the matrix to angles in radians.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // postInvalidate works from any thread, so the redraw is requested wherever the sensor
        // delivers its readings.
        view.postInvalidate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
