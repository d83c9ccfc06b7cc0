/*
 * Entry screen of the template gallery. On create it empties the export cache folder and deletes
 * video files whose reported duration is zero. It then registers a receiver for the
 * template-list-change broadcast, starts a DialogHelper and asks the TemplateLoader singleton to
 * load templates, with GalleryLoadListener receiving the results. Clicks on the top bar finish the
 * screen, open MyProductionActivity, or open ResourceSelectionActivity carrying the selected
 * template index. onDestroy undoes onCreate: it stops the helper, releases ResourceManager and
 * unregisters the receiver.
 */
package com.dji.videoeditor.templategallery;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dji.frame.util.ActionTracker;
import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.DisplayInfo;
import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.media.VideoFileItem;
import com.dji.videoeditor.resource.ResourceManager;
import com.dji.videoeditor.mediaLibrary.activity.ResourceSelectionActivity;
import com.dji.videoeditor.production.MyProductionActivity;
import com.dji.videoeditor.templategallery.adapter.TemplateAdapter;
import com.dji.videoeditor.templategallery.widget.CoverFlowView;
import com.dji.videoeditor.templategallery.widget.ImageIndicatorView;
import com.dji.videoeditor.utils.DialogHelper;
import com.dji.videoeditor.utils.PathUtils;
import com.dji.videoeditor.utils.core.TemplateLoadListener;
import com.dji.videoeditor.utils.core.TemplateLoader;

import dji.pilot.R;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.publics.DJIUI.DJITextView;

import java.io.File;
import java.util.ArrayList;

public class TemplateGalleryActivity extends BaseActivity {

	CoverFlowView coverFlowView;
	ImageIndicatorView indicatorView;
	
	int pageCount;  //分页数量
	int lastIndex;
	Message loadMessage = null;
	int screenWidth; 
	int screenHeight;
	TemplateAdapter adapter = null;
	int selectedIndex = 0;  //当前选中模板
	/**
	 * Filled by buildTransitions: the first half holds forward cross-fades, the second half holds
	 * the matching backward ones.
	 */
	ArrayList<TransitionDrawable> transitionDrawables = new ArrayList<TransitionDrawable>();
	
	LinearLayout homeLayout;
	DJITextView templateText;
	TemplateListReceiver templateReceiver;
	
	/**
	 * For n templates it builds n-1 fades from thumbnail i to i+1 at indexes 0..n-2, then n-1
	 * fades from i+1 back to i at n-1..2n-3. With 4 templates the list gets 6 entries, the fade
	 * 1→2 at index 1 and 2→1 at index 4. With 0 or 1 templates total is below 1, so the list stays
	 * empty.
	 */
	final void buildTransitions() {
		 transitionDrawables.clear();
		 int total = adapter.getCount()-1;
		 Drawable fromDrawable; //背景
		 Drawable toDrawable ;
	     BitmapDrawable from ;
	     BitmapDrawable to;
	     TransitionDrawable td;
		 for(int i=0; i< total; i++){
			 fromDrawable = new BitmapDrawable(getResources(), ((MediaTemplate)adapter.getItem(i)).getThumbnail());//背景
			 toDrawable = new BitmapDrawable(getResources(), ((MediaTemplate)adapter.getItem(i+1)).getThumbnail());
			 from = (BitmapDrawable)fromDrawable;
			 to = (BitmapDrawable)toDrawable;
			 td = new TransitionDrawable(new Drawable[]{from, to});
			 transitionDrawables.add(td);
		 }
		 for(int i=0; i< total; i++){
			 fromDrawable = new BitmapDrawable(getResources(), ((MediaTemplate)adapter.getItem(i+1)).getThumbnail());//第一层背景
			 toDrawable = new BitmapDrawable(getResources(), ((MediaTemplate)adapter.getItem(i)).getThumbnail());
			 from = (BitmapDrawable)fromDrawable;
			 to = (BitmapDrawable)toDrawable;
			 td = new TransitionDrawable(new Drawable[]{from, to});
			 transitionDrawables.add(td);
		 }
	}
	
	DialogHelper helper;
	
	/**
	 * Deletes each entry directly inside the export cache directory; subfolders are not walked
	 * into.
	 */
	private void clearExportCache(){
		File dir = new File(PathUtils.getExportCachePath(this));
	    if (dir.exists()){
	    	File[] files = dir.listFiles();
			for(File file:files){
				file.delete();
			}
	    }
	}
	
	/**
	 * The extension match is case-sensitive, so only ".mp4", ".MP4" and ".3gp" names are probed. A
	 * file is deleted when VideoFileItem reports its duration as 0.
	 */
	private void deleteInvalidVideos(){
		File dir = new File(PathUtils.getVideoPath(this));
        if (!dir.exists()){
            return;
        }
        VideoFileItem videoItem = null;
        for (String filename: dir.list()){
            if (filename.endsWith(".mp4") || filename.endsWith(".MP4") || filename.endsWith(".3gp")){
                videoItem = new VideoFileItem(dir + "/" + filename);
                if (videoItem.getDuration() == 0){
                    new File(dir + "/" + filename).delete();
                }
            }
        }

	}
	
	/**
	 * Each branch logs a tracker event before navigating, and applies transition 3 after finish or
	 * startActivity.
	 */
	public void onClickHandler(View view){
		 switch (view.getId()) {
         case R.id.ve_top_back_img://返回
             FpvActivityTracker.trackEvent("Director_Button_Back");
             finish();
             ActionTracker.applyTransition(this, 3);
             break;
         case R.id.ve_top_myfilms_ly://我的作品
             FpvActivityTracker.trackEvent("Director_Button_MyWorks");
             startActivity(new Intent(this, MyProductionActivity.class));
             ActionTracker.applyTransition(this, 3);
             break;
         case R.id.ve_top_createfilm_ly://创建电影
        	 FpvActivityTracker.trackEvent("Director_Button_CreateWork");
        	 Intent sIntent = new Intent(this, ResourceSelectionActivity.class);
        	 // ResourceSelectionActivity reads the chosen template from "TEMPLATE_INDEX";
        	 // selectedIndex starts at 0.
        	 sIntent.putExtra("TEMPLATE_INDEX", selectedIndex);
        	 startActivity(sIntent);
        	 ActionTracker.applyTransition(this, 3);
        	 break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both cleanups run synchronously on the UI thread before the layout is inflated.
		clearExportCache();
		deleteInvalidVideos();

		setContentView(R.layout.activity_gallery);

		templateReceiver = new TemplateListReceiver(this);
		IntentFilter filter = new IntentFilter("dji.pilot.publics.objects.BOARDCAST_TEMPLATE_LIST_CHANGE");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(templateReceiver ,filter);
		
		homeLayout = (LinearLayout)findViewById(R.id.ve_home_ly);
		coverFlowView = (CoverFlowView)findViewById(R.id.activity_gallery_coverflowview);
		indicatorView = (ImageIndicatorView)findViewById(R.id.activity_gallery_indicator);
		templateText = (DJITextView)findViewById(R.id.ve_home_template_text);
		
		screenWidth = DisplayInfo.instance.getScreenWidth();
		screenHeight = DisplayInfo.instance.getScreenHeight();
		
		helper = new DialogHelper(this);
		helper.start();
		
		// The listener is set before load so that results reach this activity.
		TemplateLoader.getInstance().setListener(listener);
		TemplateLoader.getInstance().load(this);
		
		// The message is obtained from a new GalleryHandler bound to this activity, so that
		// handler is its target.
		loadMessage = new GalleryHandler(this).obtainMessage();

	}
	
	/**
	 * Field initialisers run when the activity is constructed, so this is already non-null when
	 * onCreate hands it to the loader.
	 */
	TemplateLoadListener listener = new GalleryLoadListener(this);

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate set up, in reverse order of acquisition.
		helper.stop();
		ResourceManager.getInstance().release();
		unregisterReceiver(templateReceiver);
	}
}
