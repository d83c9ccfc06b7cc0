/*
 * Shows the details of one UnlockListItem passed in the starting intent: bindData reads it after
 * initViews has found the text views and writes its fields into them, with places used both as the
 * title and as a field.
 */
package dji.pilot2.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dji.pilot.R;
import dji.pilot.flyunlimit.jsonbean.UnlockListItem;
import dji.pilot.publics.widget.DJIStateTextView;
import dji.pilot2.DJIActivityNoFullScreen;
import dji.publics.DJIUI.DJITextView;

public class UnlockNFZDetailActivity extends DJIActivityNoFullScreen {
	
	private DJIStateTextView titleView;
	private DJITextView  placesView,
						locationView,
						timeView,
						statusView,
						areaTypeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_unlock_nfz_detail);
		
		initViews();
		bindData();
	}

	private void initViews() {
		titleView = (DJIStateTextView) this.findViewById(R.id.unlock_detail_title_tv);
		placesView = (DJITextView) this.findViewById(R.id.unlock_detail_places_content);
		locationView = (DJITextView) this.findViewById(R.id.unlock_detail_location_content);
		timeView = (DJITextView) this.findViewById(R.id.unlock_detail_time_content);
		statusView = (DJITextView) this.findViewById(R.id.unlock_detail_status_content);
		areaTypeView = (DJITextView) this.findViewById(R.id.unlock_detail_area_type_content);
	}
	
	private void bindData(){
		Intent data = getIntent();
		// The starting intent must carry this extra; item is used without a null check, so a
		// missing extra makes the following setText calls throw a NullPointerException.
		UnlockListItem item = (UnlockListItem) data.getSerializableExtra("key_ser_unlocklistitem");
		
		titleView.setText(item.places);
		placesView.setText(item.places);
		locationView.setText(item.location);
		// Begin and end are joined into one string, e.g. begin_at 8 and end_at 9 show as "8 - 9";
		// a null field appears as the text null.
		timeView.setText(item.begin_at + " - " + item.end_at);
		statusView.setText(item.status);
		areaTypeView.setText(item.areas_type);
	}
	
	public void onClickHandler(View v){
		switch(v.getId()){
		case R.id.unlock_detail_back_button:
			finish();
			break;
		default:
			break;
		}
	}

}
