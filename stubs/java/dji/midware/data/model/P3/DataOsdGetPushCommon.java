/* Aircraft-link stand-in (see README): the aircraft's pushed flight data (OSD); it arrives while the aircraft is linked. */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DeviceManager;

public class DataOsdGetPushCommon {
    private static final DataOsdGetPushCommon instance = new DataOsdGetPushCommon();

    public static DataOsdGetPushCommon getInstance() {
        return instance;
    }

    public boolean isGetted() {
        return DeviceManager.getInstance().isConnected();
    }
}
