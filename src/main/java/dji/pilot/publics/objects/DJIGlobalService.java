/*
 * An empty started service that keeps the process running and cannot be bound.
 */
package dji.pilot.publics.objects;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs for as long as the home screen lives, so the app's process is kept while its screens
 * come and go.
 */
public class DJIGlobalService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, and the service
        // is then called with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
