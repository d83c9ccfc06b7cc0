/*
 * Logs a download the same way as CoverCallback, but labelled "audio".
 */
package dji.pilot.publics.objects;

/** Logs how the template audio download of DJILoaderService ends. */
class AudioCallback extends CoverCallback {
    AudioCallback(DJILoaderService service) {
        super("audio");
    }
}
