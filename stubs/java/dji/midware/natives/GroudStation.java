/* Aircraft-link stand-in (see README): loader of the ground-station native library, which is not needed here. */
package dji.midware.natives;

public class GroudStation {
    /** The stand-in decodes nothing natively, so there is no library to load. */
    public static void loadLibrary() {
    }
}
