/*
 * A started service with no work of its own that cannot be bound.
 */
package dji.pilot.flyforbid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs beside the home screen, which starts and stops it. The no-fly-zone unlocks themselves are
 * updated from the server by the unlock screen.
 */
public class FlyforbidUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started and stopped.
        return null;
    }
}
