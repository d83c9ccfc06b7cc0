/* Aircraft-link stand-in (see README): states of the USB accessory link, posted on EventBus. */
package dji.midware.link.aoa;

public enum LinkState {
    RECONNECT, RESTART
}
