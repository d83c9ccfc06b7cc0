/*
 * Shows cloud photos or videos in a pull-to-refresh list. The constructor builds the adapters,
 * image options and the click, refresh and data listeners, and onFinishInflate wires the list to
 * them. Load results from PhotoDataManager arrive in onLoadSuccess and onLoadFailed, which stop
 * the refresh indicator only when the loaded type matches the fragment's current type; a matching
 * success rebuilds allItems through loadPage. allItems flattens every section's items in order,
 * and openPreview turns a position in it into a preview list. dispatchOnStart and dispatchOnStop
 * add and remove the data listener.
 */
package dji.pilot.usercenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dji.app.utils.ActionTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import dji.pilot.R;
import dji.pilot.publics.widget.DJINoFlingGallery;
import dji.pilot.usercenter.activity.DJIPhotoPreviewActivity;
import dji.pilot.usercenter.fragment.PhotoFragment;
import dji.pilot.usercenter.mode.CloudPhotoItem;
import dji.pilot.usercenter.mode.CreateItem;
import dji.pilot.usercenter.mode.PhotoPreviewInfo;
import dji.pilot.usercenter.mode.PhotoSection;
import dji.pilot.usercenter.mode.VideoItem;
import dji.pilot.usercenter.model.DataChangeListener;
import dji.pilot.usercenter.video.PhotoDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 云照片视图
 */
public class DJICreatePhotoView extends FrameLayout {

	/** 图片宽高比 */
	private final float itemRatio = 0.8f;
	/** 照片墙预览比 */
	private final float widthRatio = 0.55f;
	/** 照片墙图片宽 */
	int itemWidth = 0;
	/** 照片墙图片高 */
	int itemHeight = 0;
	
	/**
	 * Set in initViews from getContext, before any other setup uses it.
	 */
	Context context = null;
	
	/** 预览图数据适配器 */
	PhotoPageAdapter galleryAdapter = null;
	/** 照片墙数据适配器 */
	private PhotoListAdapter listAdapter = null;
	
	/** 数据管理器 */
	private PhotoDataManager dataManager = null;
	/** 数据观察器 */
	private DataChangeListener dataListener = null;
	
	/** 缩略图加载参数 */
	DisplayImageOptions displayOptions = null;
	/** UIL加载对象 */
	ImageLoader imageLoader = null;
	
	/**
	 * Stays null until attachFragment runs; while it is null, load results are ignored, but
	 * failure toasts still appear.
	 */
	PhotoFragment fragment = null;
	
	/** 列表点击监听 */
	View.OnClickListener itemClickListener = null;
	/** 刷新监听 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = null;
	
	/** 图片资源 */
	final static int[] drawableIcons = new int[] {
		R.drawable.pilot_icon,
		R.drawable.pilot_icon,
		R.drawable.pilot_icon
	};
	
	/*****************************照片墙相关变量**************************************/
	private int photoPage = 1;
	/**
	 * The page numbers passed to the data manager; both start at 1 and nothing in this class
	 * changes them.
	 */
	private int videoPage = 1;
	
	/** 照片数据集 */
	List<PhotoSection> sections = null;
	/**
	 * A flat list of every section's items in section order. A list position here is the position
	 * that openPreview receives.
	 */
	final List<CreateItem> allItems = new ArrayList<CreateItem>();
	/** 预览图区域 */
	DJINoFlingGallery gallery = null;
	/** 照片墙区域 */
	PullToRefreshListView listView = null;
	
	public DJICreatePhotoView(Context context) {
		this(context, null);
	}

	public DJICreatePhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DJICreatePhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		initViews();
	}
	
	/** 打开预览图 */
	final void openPreview(int position) {
		// The position indexes allItems, since buildPreviewList keeps one entry per item in the
		// same order.
		Bundle arguments = DJIPhotoPreviewActivity.createArguments(0, buildPreviewList(), position);
		ActionTracker.startActivity(context, DJIPhotoPreviewActivity.class, arguments, 1);
	}
	
	/** 加载出错处理 */
	final void onLoadFailed(int type, int page, int result) {
		// Type 4096 is handled with current type 0 and 4097 with type 1. The refresh indicator
		// stops only when the failed load matches the shown type, and only while the fragment is
		// attached. The toast shows for every failure.
		if (4096 == type && null != fragment) {
			if (fragment.getCurrentType() == 0) {
				listView.onRefreshComplete();
			}				
		} else if (4097 == type && null != fragment && fragment.getCurrentType() == 1) {
			listView.onRefreshComplete();
		}
		Toast.makeText(context, "load photo page" + String.valueOf(page) + "fail!", Toast.LENGTH_SHORT).show();
		
	}
	
	/** 加载成功 */
	final void onLoadSuccess(int type, int page, int count, Object data) {
		// For a matching type, this stops the refresh, rebuilds allItems from a non-appended page
		// and redraws the list.
		if (null != fragment) {
			if (4096 == type) {
				if (fragment.getCurrentType() == 0) {
					listView.onRefreshComplete();
					loadPage(0, false);
					listAdapter.notifyDataSetChanged();
				}
			} else if (4097 == type && fragment.getCurrentType() == 1) {
				listView.onRefreshComplete();
				loadPage(1, false);
				listAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/** 加载页数据 */
	final void loadPage(int type, boolean append) {
		// Type 0 reads photo sections and type 1 video sections, while any other type keeps the
		// previous sections. With append true, the sections are fetched but allItems is not
		// rebuilt.
		if (type == 0) {
			sections = dataManager.getPhotoSections(photoPage, append);
		}
		else if(1 == type){
			sections = dataManager.getVideoSections(videoPage, append);
		}
		if (!append) {
			allItems.clear();
			for (int j = 0; j < sections.size(); j++) {
				List itemList = (List) sections.get(j).items;
				allItems.addAll(itemList);
			}
		}
	}
	
	private void initViews() {
		context = getContext();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// The width is 55% of the screen plus one pixel, and the height is 80% of that: a 1080 px
		// screen gives 595 × 476.
		itemWidth = (int) (dm.widthPixels * widthRatio) + 1;
		itemHeight = (int) (itemWidth * itemRatio);
		
		listAdapter = new PhotoListAdapter(this, context);
		galleryAdapter = new PhotoPageAdapter(this, context);
		imageLoader = ImageLoader.getInstance();
		// Caches on disc and in memory and fades images in over 200 ms.
		displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.osd_videotime_btn_normal)
			.showImageOnLoading(R.drawable.osd_videotime_btn_normal)
			.showImageOnFail(R.drawable.battery_warning_redframe_bg)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new FadeInBitmapDisplayer(200))
			.cacheOnDisc(true)
			.cacheInMemory(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		dataManager = PhotoDataManager.getInstance();
		dataListener = new PhotoDataListenerImpl(this);
		
		itemClickListener = new PhotoGalleryClickListener(this);
		
		initRefreshListener();
	}
	
	private void initRefreshListener() {
		refreshListener = new PhotoRefreshListener(this);
	}
	
	private ArrayList<PhotoPreviewInfo> buildPreviewList() {
		ArrayList<PhotoPreviewInfo> previewList = new ArrayList<PhotoPreviewInfo>();
		try {
			PhotoPreviewInfo info = null;
			CreateItem item = null;
			List<CreateItem> list = allItems;
			int size = list.size();
			// Each item becomes one entry. Cloud photos add camera data and a share URL built from
			// their id, and video items copy their own share URL. An exception returns the entries
			// built so far.
			for (int i = 0; i < size; i++) {
				item = list.get(i);
				info = new PhotoPreviewInfo();
				info.path = item.path;
				info.thumbPath = item.thumbPath;
				info.name = item.name;
				info.width = item.width;
				info.height = item.height;
				info.size = item.size;
				info.createTime = item.createTime;
				info.latitude = item.latitude;
				info.longitude = item.longitude;
				if (item instanceof CloudPhotoItem) {
					CloudPhotoItem photoItem = (CloudPhotoItem) item;
					info.cameraModel = photoItem.cameraModel;
					info.iso = photoItem.iso;
					info.shutter = photoItem.shutter;
					info.aperture = photoItem.aperture;
					info.exposure = photoItem.exposure;
					info.shareUrl = "http://photos.example/" + photoItem.id;
				} else if (item instanceof VideoItem) {
					info.shareUrl = ((VideoItem) item).shareUrl;
				}
				previewList.add(info);
			}
		} catch (Exception e) {
		}
		return previewList;
	}
	
	public void attachFragment(PhotoFragment fragment) {
		this.fragment = fragment;
	}
	
	public void changeType(int type) {
		// Stops any refresh in progress, rebuilds allItems for the new type without appending, and
		// redraws.
		listView.onRefreshComplete();
		loadPage(type, false);		
		listAdapter.notifyDataSetChanged();
	}

	public void detachFragment() {
		fragment = null;
	}
	
	public void dispatchOnStart() {
		dataManager.addListener(dataListener);
	}
	
	public void dispatchOnStop() {
		dataManager.removeListener(dataListener);
	}
	
	/** 退出搜索模式 */
	public void exitSearchMode() {
		// Returns to the fragment's last type, so a fragment must be attached.
		changeType(fragment.getLastType());
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (PullToRefreshListView)findViewById(R.id.usercenter_create_photo_lv);
		// The adapter and refresh listener come from the constructor, which runs before inflation
		// finishes.
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(refreshListener);
	}

}
