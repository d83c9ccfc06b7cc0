/* Aircraft-link stand-in (see README): connection changes posted on EventBus. */
package dji.midware.data.manager.P3;

public enum ConnectionEvent {
    ConnectOK, ConnectLose
}
