package dji.pilot2.mine.activity;

import android.os.Bundle;

import dji.publics.DJIUI.DJIOriLayout;

public class WebLanscapeActivity extends WebActivity  {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place when the parent's onCreate
		// runs.
		landscape = true;
		super.onCreate(savedInstanceState);
		DJIOriLayout.setOrientation(this, 6);
	}

}
