/*
 * Shows the unlock records saved in the local database as a list and lets the user ask for a
 * refreshed list. onCreate first binds the views, then reads UnlockListItem rows from the database
 * that ForbidDataManager holds and hands them to UnlockListAdapter, then starts a request through
 * NfzUnlockManager with an UnlockUpdateCallback. The requesting flag and the enabled state of the
 * update text view change together: disableUpdateButton sets both before a request and
 * enableUpdateButton clears both, so only one request is pending at a time.
 */
package dji.pilot2.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import dji.midware.data.forbid.ForbidDataManager;
import dji.pilot.R;
import dji.pilot.flyunlimit.NfzUnlockManager;
import dji.pilot.flyunlimit.jsonbean.UnlockListItem;
import dji.pilot.publics.widget.DJIStateImageView;
import dji.pilot2.DJIActivityNoFullScreen;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class UnlockNFZActivity extends DJIActivityNoFullScreen {
	
	DJIRelativeLayout emptyView;
	ListView contentsList;
	
	private DJIStateImageView backButton;
	private DJITextView updateTextView;
	
	/**
	 * While true, requestUpdate returns at once, so a tap on the update text during a pending
	 * request sends nothing.
	 */
	private boolean requesting = false;
	private FinalDb unlockDao;
	List<UnlockListItem> unlockItems;
	UnlockListAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_unlock_nfz);
		
		// initViews must run first, because loadUnlockData touches contentsList and emptyView and
		// requestUpdate disables updateTextView, and all of them are null until found.
		initViews();
		loadUnlockData();
		requestUpdate();
	}

	private void initViews() {
		emptyView = (DJIRelativeLayout) this.findViewById(R.id.unlock_nfz_empty_view);
		contentsList = (ListView) this.findViewById(R.id.unlock_nfz_contents_lv);
		updateTextView = (DJITextView) this.findViewById(R.id.unlock_nfz_update_tv);
		backButton = (DJIStateImageView) this.findViewById(R.id.unlock_nfz_back_button);
		
		contentsList.setOnItemClickListener(new ItemClickListener(this));
	}
	
	public void onClickHandler(View v){
		switch(v.getId()){
		case R.id.unlock_nfz_back_button:
			finish();
			break;
		case R.id.unlock_nfz_update_tv:
			requestUpdate();
			break;
		default:
			break;
		}
	}
	
	private void loadUnlockData() {
		unlockDao = ForbidDataManager.getInstance().getDb();
		unlockItems = unlockDao.b(UnlockListItem.class);
		
        // On a null or empty result no adapter is set, so the list and empty view keep whatever
        // visibility the layout gives them; the list is filled only when at least one item exists.
        if(unlockItems != null && !unlockItems.isEmpty()){
        	adapter = new UnlockListAdapter(this, unlockItems);
        	contentsList.setAdapter(adapter);
        	contentsList.setVisibility(View.VISIBLE);
        	emptyView.go();
        }
	}


    /**
     * Nothing in this class calls it, yet it is the only code that sets requesting back to false;
     * until it runs, each later requestUpdate call returns without a request. Its package access
     * lets other classes in this package call it.
     */
    final void enableUpdateButton(){
    	requesting = false;
    	updateTextView.setEnabled(true);
    }
    
    private void disableUpdateButton(){
    	requesting = true;
    	updateTextView.setEnabled(false);
    }
    
    /**
     * Example: onCreate calls this with requesting false, so the flag becomes true and the request
     * is sent; a tap on update before enableUpdateButton runs finds requesting true and returns.
     */
    private void requestUpdate(){
    	if(requesting)
    		return;
    	
    	disableUpdateButton();
    	NfzUnlockManager.getInstance(this).requestUnlockList(new UnlockUpdateCallback(this));
    }
	
	/**
	 * Keeps the list it is given rather than a copy, and getCount and getView read that list
	 * directly, so it must stay non-null.
	 */
	public class UnlockListAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context context;
		private List<UnlockListItem> items;

		public UnlockListAdapter(Context context, List<UnlockListItem> items){
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.items = items;
		}
		
		/**
		 * Swaps in a new list and calls notifyDataSetChanged so the ListView redraws from it.
		 */
		public void setItems(List<UnlockListItem> items){
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so an id names a row slot rather than a particular record and can
			// point to a different record after setItems.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run only when a new row is inflated; both branches then rebind the text for
			// the current position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.v2_unlock_list_item, null);
				holder.placesView = (DJITextView) convertView.findViewById(R.id.unlock_places_item);
				holder.statusView = (DJITextView) convertView.findViewById(R.id.unlock_status_item);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.placesView.setText(items.get(position).places);
			holder.statusView.setText(items.get(position).status);
			
			return convertView;
		}

		private final class ViewHolder {
			public DJITextView placesView;
			public DJITextView statusView;
		}
	}

}
