/*
 * Shows user-created videos in a pull-to-refresh list whose rows come from a flat item list
 * gathered from data-manager sections. Item width and height are fixed at construction from the
 * screen width, and the adapters and listeners are also created then. The list view is bound only
 * in onFinishInflate, so the inflated layout must contain that list id. A fragment must be
 * attached before exitSearchMode or a failed-load callback, which read it without a null check; a
 * success callback is ignored while none is attached. dispatchOnStart and dispatchOnStop pair the
 * data-listener registration with the host's start and stop.
 */
package dji.pilot.usercenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import dji.pilot.R;
import dji.pilot.publics.widget.DJINoFlingGallery;
import dji.pilot.usercenter.activity.DJIWebVideoActivity;
import dji.pilot.usercenter.fragment.PhotoFragment;
import dji.pilot.usercenter.listener.OnDataChangeListener;
import dji.pilot.usercenter.manager.PhotoDataManager;
import dji.pilot.usercenter.mode.CreateItem;
import dji.pilot.usercenter.mode.PhotoSection;
import dji.pilot.usercenter.mode.VideoItemDetail;
import dji.pilot.usercenter.mode.WebVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class DJICreateVideoView extends FrameLayout {
	/**
	 * All three entries refer to the same drawable.
	 */
	static final int[] placeholderIcons = new int[] {
			R.drawable.pilot_icon, R.drawable.pilot_icon,
			R.drawable.pilot_icon };

	/**
	 * Item height as a fraction of item width.
	 */
	private final float heightRatio = 0.8f;

	/**
	 * Item width as a fraction of the screen width; init shows a worked size.
	 */
	private final float widthRatio = 0.55f;
	int itemWidth = 0;
	int itemHeight = 0;
	Context context = null;
	VideoGalleryAdapter galleryAdapter = null;
	private VideoListAdapter listAdapter = null;
	private PhotoDataManager videoManager = null;
	private OnDataChangeListener dataListener = null;
	DisplayImageOptions displayOptions = null;
	ImageLoader imageLoader = null;
	PhotoFragment fragment = null;
	View.OnClickListener itemClickListener = null;
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = null;

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = null;
	/**
	 * Page numbers passed to the manager for search (type 0) and hot (type 1) loads; both start at
	 * 1.
	 */
	private int searchPage = 1;
	private int hotPage = 1;

	/**
	 * Sections from the last load; loadVideoGroups flattens their data lists into videoItems.
	 */
	List<PhotoSection> videoGroups = null;

	final List<CreateItem> videoItems = new ArrayList<CreateItem>();
	DJINoFlingGallery gallery = null;
	PullToRefreshListView listView = null;

	/**
	 * Copies the shared fields. Like count, comment count and share URL are set only for a
	 * VideoItemDetail and otherwise keep the WebVideoInfo defaults.
	 */
	private WebVideoInfo toWebVideoInfo(CreateItem item) {
		WebVideoInfo info = new WebVideoInfo();
		info.id = item.id;
		info.description = item.description;
		info.title = item.title;
		info.coverUrl = item.coverUrl;
		info.videoUrl = item.videoUrl;
		info.userName = item.userName;
		info.userAvatar = item.userAvatar;
		info.createTime = item.createTime;
		info.viewCount = item.viewCount;
		if ((item instanceof VideoItemDetail)) {
			VideoItemDetail detail = (VideoItemDetail) item;
			info.likeCount = detail.likeCount;
			info.commentCount = detail.commentCount;
			info.shareUrl = detail.shareUrl;
		}
		return info;
	}

	/**
	 * Ends the pull-to-refresh only when the failed code matches the loading type the fragment
	 * reports (4096 with type 0, 4097 with type 1). The failure toast shows for any code.
	 */
	final void onLoadPageFailed(int what, int page, int data) {
		if (4096 == what) {
			if (this.fragment.getLoadingType() == 0) {
				this.listView.onRefreshComplete();
			}
		} else if ((4097 == what)
				&& (this.fragment.getLoadingType() == 1)) {
			this.listView.onRefreshComplete();
		}
		Toast.makeText(this.context, "load video page"
				+ String.valueOf(page) + "fail!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Acts only when the success code matches the fragment's current type (8192 with 0, 8193 with
	 * 1). It stops the refresh, rebuilds the items from the current page without appending, then
	 * redraws the list; results for the other type are dropped.
	 */
	final void onLoadPageSucceeded(int what, int page, int data,Object obj) {
		if (this.fragment != null) {
			if (8192 == what) {
				if (this.fragment.getCurrentType() == 0) {
					this.listView.onRefreshComplete();
					loadVideoGroups(0, false);
					this.listAdapter.notifyDataSetChanged();
				}
			} else if ((8193 == what)
					&& (this.fragment.getCurrentType() == 1)) {
				this.listView.onRefreshComplete();
				loadVideoGroups(1, false);
				this.listAdapter.notifyDataSetChanged();
			}
		}
	}

	private void openVideo(int type, CreateItem videoItem) {
		WebVideoInfo info = toWebVideoInfo(videoItem);
		DJIWebVideoActivity
				.start(getContext(), info,
						1);
	}

	/**
	 * Type 0 reads search results and type 1 hot results at the current page counter; any other
	 * type leaves videoGroups as it was. Only a non-append load rebuilds videoItems, concatenating
	 * each section's data list in order and skipping sections whose data is null. An append load
	 * updates videoGroups alone.
	 */
	private void loadVideoGroups(int type, boolean append) {
		if (type == 0)
			this.videoGroups = this.videoManager.getSearchVideos(this.searchPage, append);
		else if (1 == type) {
			this.videoGroups = this.videoManager.getHotVideos(this.hotPage, append);
		}
		if (!append) {
			this.videoItems.clear();
			for (int i = 0; i < this.videoGroups.size(); i++) {
				PhotoSection section = this.videoGroups
						.get(i);
				if (section.data != null) {
					List sectionItems = (List) section.data;
					this.videoItems.addAll(sectionItems);
				}
			}
		}
	}

	public DJICreateVideoView(Context context) {
		this(context, null);
	}

	public DJICreateVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DJICreateVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.context = getContext();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		// Adding 1 after truncation rounds the width up. For a 1080-pixel-wide screen, 1080 * 0.55
		// truncates to 594, so itemWidth is 595 and itemHeight is (int)(595 * 0.8) = 476.
		itemWidth = ((int) (dm.widthPixels * this.widthRatio) + 1);
		itemHeight = ((int) (itemWidth * this.heightRatio));
		this.galleryAdapter = new VideoGalleryAdapter(this, context);
		this.listAdapter = new VideoListAdapter(this, context);
		this.imageLoader = ImageLoader.getInstance();
		// Empty URIs and in-progress loads share one drawable, and failures show another. Images
		// are scaled exactly, faded in over 200 ms, cached in memory and on disk, and decoded as
		// RGB_565.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.osd_videotime_btn_normal)
				.showImageOnLoading(R.drawable.osd_videotime_btn_normal)
				.showImageOnFail(R.drawable.battery_warning_redframe_bg)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(200)).cacheOnDisc(true)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.videoManager = PhotoDataManager.getInstance();
		this.dataListener = new DataChangeListener(this);
		this.itemClickListener = new ItemClickListener(this);
		initListeners();
	}

	private void initListeners() {
		this.refreshListener = new RefreshListener(this);
		this.lastItemListener = new LastItemListener(this);
	}

	public void attachFragment(PhotoFragment photoFragment) {
		this.fragment = photoFragment;
	}

	/**
	 * Replaces videoItems with a fresh, non-append load of the given type and redraws the list.
	 */
	public void changeType(int type) {
		loadVideoGroups(type, false);
		this.listAdapter.notifyDataSetChanged();
	}

	public void detachFragment() {
		this.fragment = null;
	}

	/**
	 * Paired with dispatchOnStop, which unregisters this same listener instance.
	 */
	public void dispatchOnStart() {
		this.videoManager.registerListener(this.dataListener);
	}

	public void dispatchOnStop() {
		this.videoManager.unregisterListener(this.dataListener);
	}

	public void exitSearchMode() {
		changeType(this.fragment.getCurrentType());
	}

	/**
	 * The refresh and last-item listeners already exist here because the constructor ran init
	 * first.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.listView = ((PullToRefreshListView) findViewById(R.id.usercenter_create_video_lv));
		this.listView.setAdapter(this.listAdapter);
		this.listView.setOnRefreshListener(this.refreshListener);
		this.listView.setOnLastItemVisibleListener(this.lastItemListener);
	}
}
