/*
 * Aircraft-link stand-in (see README): no aircraft is plugged in here, so start() links a simulated
 * one at once and reports ConnectOK on EventBus, stop() reports ConnectLose.
 */
package dji.midware.data.manager.P3;

import android.content.Context;

import de.greenrobot.event.EventBus;

public class DeviceManager {
    private static DeviceManager instance;
    private boolean connected;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public static synchronized void Destroy() {
        instance = null;
    }

    /** The stand-in has no USB accessory to open. */
    public void init(Context context) {
    }

    public void start() {
        if (!connected) {
            connected = true;
            EventBus.getDefault().post(ConnectionEvent.ConnectOK);
        }
    }

    public void stop() {
        if (connected) {
            connected = false;
            EventBus.getDefault().post(ConnectionEvent.ConnectLose);
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
