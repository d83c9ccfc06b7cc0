/*
 * Runs WebActivity in landscape: the inherited landscape flag is set before super.onCreate so it
 * is already true while the parent's onCreate runs, then orientation is locked to sensor-driven
 * landscape.
 */
package dji.pilot2.mine.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import dji.publics.DJIUI.DJIOriLayout;

public class WebLanscapeActivity extends WebActivity  {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		landscape = true;
		super.onCreate(savedInstanceState);
		DJIOriLayout.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

}
