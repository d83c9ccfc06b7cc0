/* Aircraft-link stand-in (see README): loader and settings of the video decoding native library. */
package dji.midware.natives;

public class FPVController {
    /** The stand-in decodes nothing natively, so there is no library to load. */
    public static void loadLibrary() {
    }

    /** Hardware or software decoding; the stand-in's decoder works the same either way. */
    public static void native_setDecodeMode(boolean hardware) {
    }
}
