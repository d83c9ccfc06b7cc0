/*
 * Clears the full screen window flag in onCreate. It does so after the superclass's onCreate, so
 * the flag ends up off whatever that call set.
 */
package dji.pilot2;

import android.os.Bundle;
import android.view.WindowManager;

import dji.pilot.publics.objects.BaseActivity;

/** Base of the second set of screens: they keep the status bar that the app's theme hides. */
public class DJIActivityNoFullScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
