/*
 * Runs once per process, before any screen is created. It sets up the display info and gives the
 * image loader's shared instance its default configuration, which that loader needs before any
 * screen loads images.
 */
package dji.pilot;

import android.app.Application;

import com.dji.videoeditor.DisplayInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up what the screens share before the first one starts. */
public class DJIApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayInfo.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
