/*
 * Shows local album media as an expandable list of groups with four thumbnails per row. Data comes
 * from the shared AlbumDataManager, whose observer callbacks swap in new groups, refresh the list
 * and resume a transcode left running in the background. Taps go to onItemClicked, which opens a
 * photo or video preview, starts or queues a transcode for video-marked items, or toggles the item
 * in selectedItems while the fragment is in selection mode. Only one transcode is tracked, in
 * transcodingItem; a second request waits in pendingItem and starts from the stop callback or the
 * stop dialog. Share-upload events reach a static handler that finds the most recently constructed
 * view through sInstance, updates per-item progress bars and shows a success or failure banner in
 * the parent view.
 */
package dji.pilot.usercenter.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dji.frame.util.ActionTracker;
import com.dji.videoeditor.share.activity.VideoShareActivity;
import com.dji.videoeditor.share.model.ShareRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import dji.log.Logger;
import dji.midware.media.TranscodeLogger;
import dji.midware.media.transcode.MediaTranscodeCallback;
import dji.midware.media.transcode.TranscodeController;
import dji.pilot.R;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.fpv.util.DurationUtils;
import dji.pilot.publics.objects.PublicConstants;
import dji.pilot.publics.widget.ConfirmDialog;
import dji.pilot.publics.widget.LoadingDialog;
import dji.pilot.usercenter.activity.DJIPhotoPreviewActivity;
import dji.pilot.usercenter.activity.DJIVideoPreviewActivity;
import dji.pilot.usercenter.fragment.DJIAlbumFragment;
import dji.pilot.usercenter.manager.MediaTaskManager;
import dji.pilot.usercenter.mode.MediaItem;
import dji.pilot.usercenter.mode.PhotoPreviewInfo;
import dji.pilot.usercenter.utils.FileChecker;
import dji.pilot.usercenter.utils.MediaTypeChecker;
import dji.pilot.usercenter.utils.ThumbnailLoader;
import dji.pilot.usercenter.video.AlbumDataManager;
import dji.pilot.usercenter.video.AlbumDataObserver;
import dji.pilot.usercenter.video.PhotoGroup;
import dji.pilot.usercenter.widget.DJIShareProgressBar;
import dji.publics.DJIUI.DJITextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DJIAlbumLocalView extends FrameLayout {

	/** 列计数 */
	private final int columnCount = 4;
	/** 缩略图宽高比 */
	private final float thumbRatio = 0.75f;
	
	private ExpandableListView listView = null;
	/** 空列表信息(群组无数据时显示) */
	private View emptyView = null;
	/** 空列表加载指示 */
	private ProgressBar loadingBar = null;
	/** 空列表文字信息 */
	private DJITextView emptyText = null;
	/** 群组点击监听 */
	private ExpandableListView.OnGroupClickListener groupClickListener = null;
	/** 图片点击监听 */
	View.OnClickListener itemClickListener = null;
	
	private AlbumAdapter adapter = null;
	/** 上下文引用 */
	Context context = null;
	/** 父Fragment引用 */
	private DJIAlbumFragment fragment = null;
	
	/** 缩略图加载参数 */
	DisplayImageOptions displayOptions = null;
	/** UIL加载对象 */
	ImageLoader imageLoader = null;
	
	/** 选中结果集 */
	final SparseArray<MediaItem> selectedItems = new SparseArray<MediaItem>(12);
	
	/**
	 * Every constructor sets this, so it points to the most recently constructed view. The static
	 * share handler reaches instance state only through it.
	 */
	static DJIAlbumLocalView sInstance = null;
	/** 分组集 */
	List<PhotoGroup> groups = null;
	/** 数据管理对象 */
	AlbumDataManager dataManager = AlbumDataManager.getInstance();
	/** 数据监听对象 */
	private AlbumDataObserver dataObserver = null;
	/** 缩略图管理对象 */
	ThumbnailLoader thumbnailLoader = ThumbnailLoader.getInstance();
	/** 后台转码检测标识 */
	private boolean backgroundChecked = false;
	/** 加载进度对话框 */
	private LoadingDialog loadingDialog = null;
	/** 转码对象 */
	MediaItem transcodingItem;
	/** 等待停止转码项 */
	MediaItem pendingItem;
	
	/*------------------上传信息栏-------------------*/
	View parentView = null;	
	ImageView uploadSuccessThumb;
	ImageView uploadFailedThumb;
	/**
	 * Size requested from ThumbnailLoader for the banner thumbnails in updateShareThumbnail.
	 */
	int thumbWidth = 500;
	int thumbHeight = 400;
	/**
	 * These stay null until setParentView runs, and updateShareThumbnail and the banner buttons
	 * use them.
	 */
	View uploadSuccessView = null;
	View uploadFailedView = null;
	/** 分享的项 */
	static List<ShareRecord> shareItems = new ArrayList<ShareRecord>();
	/** 分享上传事件处理 */
	static final Handler shareHandler = new ShareHandler();
	/*-----------------------------------------------------*/
	
	private static class ShareHandler extends Handler{  
        @Override  
        public void handleMessage(Message msg) {  
            // Every handled case casts msg.obj to a ShareRecord. Upload success and processing
            // failure share one branch: it saves the record, adds it to shareItems once per path,
            // redraws the banner from the newest record and marks the item's bar as new.
            switch (msg.what) {
            case VideoShareActivity.EVENT_TYPE_UPLOAD_SUCCESS:            	
            case VideoShareActivity.EVENT_TYPE_PROCESS_FAILED:
				ShareRecord record = (ShareRecord)msg.obj;
				record.save();
				sInstance.addShareItem(record);
				sInstance.updateShareThumbnail();
				DJIShareProgressBar bar = sInstance.findShareProgressBar(record.filePath);
				if (bar != null) {
					bar.setNewFlag(true);
				}
				break;
			// A progress event only moves the matching item's bar; an item whose row has no holder
			// yet is ignored.
			case VideoShareActivity.EVENT_TYPE_UPDATE_PROGRESS:
				ShareRecord r = (ShareRecord)msg.obj;
               	DJIShareProgressBar progressBar = sInstance.findShareProgressBar(r.filePath);
               	if (progressBar != null) {
               		progressBar.setProgress(r.progress);
               	}
       			break;
       		// A new upload stage clears the new flag and resets progress to 0 before applying the
       		// stage from status and subStatus.
       		case VideoShareActivity.EVENT_TYPE_UPLOAD_STAGE_START:
       			ShareRecord shareRecord = (ShareRecord)msg.obj;
       			DJIShareProgressBar p = sInstance.findShareProgressBar(shareRecord.filePath);
       			if (p != null) {
       				p.setNewFlag(false);
					p.setProgress(0);
					p.setUploadStage(shareRecord.status, shareRecord.subStatus);
				}
               	break;
       		// Share-all-complete and unknown events change nothing.
       		case VideoShareActivity.EVENT_TYPE_SHARE_ALL_COMPLETE:
       			break;
            default:
            	break;
            }    
        }  
    } 
	
	/** 点击事件触发处理类 */
	private class MediaItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {			
			// The clicked view's tag has to hold the MediaItem for this cast to succeed.
			MediaItem item = (MediaItem)v.getTag();
			onItemClicked(item);
		}
		
	}
	
	/** 分组数据监听类 */
	private class AlbumDataObserverImpl extends AlbumDataObserver {
		
		@Override
		public void onDataLoadSuccess(int type, List<PhotoGroup> pGroups, boolean isLazy) {			
			// A lazy load does not replace groups or refresh the list; it only updates the empty
			// state and runs the transcode check.
			if (!isLazy) {
				dismissLoading();
				groups = pGroups;
				refreshList();
			}			
			updateEmptyState(pGroups.size());			
			// Runs after groups is assigned so that the first non-lazy load can find a transcode
			// still in progress. The scan itself runs only once per view.
			resumeBackgroundTranscodes();
		}
		
		@Override
		public void onDataLoadFailed(int type, int reason) {
			// A toast appears only for a missing SD card while loading local data; every failure
			// then falls through to the empty state.
			if (AlbumDataManager.LOAD_FAILED_REASON_NO_SDCARD == reason) {
				if (AlbumDataManager.DATA_TYPE_LOCAL == type) {
					Toast.makeText(context, R.string.usercenter_album_loadlocal_fail, Toast.LENGTH_SHORT).show();
				}				
			}
			updateEmptyState(0);			
		}
		
		@Override
		public void onDataDeleteSuccess(int option, int mediaType, List<MediaItem> deletedItems) {
			if (AlbumDataManager.DATA_TYPE_LOCAL == mediaType) {
				if (option == AlbumDataManager.DELETE_OPTION_SINGLE) {
					// A single delete removes only the first deleted item's key. Any other option
					// clears the whole selection.
					selectedItems.delete(deletedItems.get(0).hashCode());
				} else {
					selectedItems.clear();
				}
				Toast.makeText(context, R.string.usercenter_album_delete_success, Toast.LENGTH_SHORT).show();
				// resetSelection also closes the loading dialog opened by deleteSelected and
				// reloads groups from the manager.
				resetSelection();
			}
		}
		
		@Override
		public void onDataDeleteFailed(int option, int mediaType, int reason) {
			Toast.makeText(context, R.string.usercenter_album_deletelocal_fail, Toast.LENGTH_SHORT).show();
			dismissLoading();
		}
		
	}
	
	/**
	 * 后台转码回调
	 */
	private class TranscodeCallback implements MediaTranscodeCallback {
		/** 转码项 */
		private MediaItem item = null;
		
		TranscodeCallback(DJIAlbumLocalView localView, MediaItem mediaTranscodeItem) {
			item = mediaTranscodeItem;
			TranscodeLogger.log("TranscodeCallback", "TranscodeCallback : " + item.path);
		}
		
		@Override
		public void onTranscodeStart(String source, String output) {
			TranscodeLogger.log("TranscodeCallback", "onTranscodeStart : " + source + "    " + output);
		}
		
		@Override
		public void onTranscodeProgress(String source, String output, int progress) {
			// Each progress report marks the item as transcoding and redraws the whole adapter.
			item.transcoding = true;
			item.progress = progress;		
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onTranscodeStop(String source, String output, boolean success) {
			TranscodeLogger.log("TranscodeCallback", "onTranscodeStop : " + source + "    " + output);
			// Stop clears the item's transcode fields and frees the single transcode slot before
			// any queued item can take it.
			item.transcoding = false;
			item.progress = 0;
			item.sourcePath = null;
			item.outputPath = null;
			transcodingItem = null;
			adapter.notifyDataSetChanged();
			refreshList();
			if (success) {
				// Only a successful run reports its output path to MediaTaskManager.
				MediaTaskManager.getInstance().taskFinished(output);
			}
			// An item queued by a tap during the finished run takes the slot and starts here.
			if (pendingItem != null) {
				transcodingItem = pendingItem;
				pendingItem = null;
				startTranscode();
			}
		}
		
		@Override
		public void onError(int errorCode) {
			TranscodeLogger.log("TranscodeCallback", "onTranscodeError : code = " + errorCode);
			// The error path clears the same state as stop but reports no output.
			item.transcoding = false;
			item.progress = 0;
			item.sourcePath = null;
			item.outputPath = null;
			transcodingItem = null;
			refreshList();
			if (pendingItem != null) {
				transcodingItem = pendingItem;
				pendingItem = null;
				startTranscode();
			}
		}
		
	}
	
	public DJIAlbumLocalView(Context context) {
		// Chains to the three-argument constructor, which does the full setup; the assignments
		// that follow repeat it after that constructor returns.
		this(context, null);
		DJIAlbumLocalView.sInstance = this;
		this.context = context;	
		setShareHandler();
	}
	
	public DJIAlbumLocalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		DJIAlbumLocalView.sInstance = this;
		this.context = context;	
		setShareHandler();
	}
	
	public DJIAlbumLocalView(Context context, AttributeSet attrs, int defStyle) {		
		super(context, attrs, defStyle);	
		DJIAlbumLocalView.sInstance = this;
		this.context = context;	
		setShareHandler();
		// In the layout editor, setup stops here, so the image loader, observer and click
		// listeners are never created.
		if (isInEditMode()) {			
			return;
		}
		this.context = context;			
		// This must run before onFinishInflate, which hands imageLoader and groupClickListener to
		// the list.
		initImageLoader();
	}
	
	public static void setShareHandler() {
		// The shared static handler is handed to VideoShareActivity so upload events reach this
		// class, and its startUploadThread is then called.
		VideoShareActivity.pollHandler =  shareHandler;  
		VideoShareActivity.startUploadThread();
	}
	
	/**
	 * The holder array in the group's contentView tag is indexed like group.items, so item j maps
	 * to holder j. Returns null when the row has no holders or fewer than j + 1, or before the
	 * groups have loaded.
	 */
	private DJIShareProgressBar findShareProgressBar(String path) {
		// Scans every item of every group and compares paths exactly. It returns the first match
		// whose row holds a holder at the item's index, and keeps searching when the row is too
		// short.
		for (int i = 0; sInstance.groups != null && i < sInstance.groups.size(); i++) {
			for (int j = 0; j < sInstance.groups.get(i).items.size(); j++) {
				String p = sInstance.groups.get(i).items.get(j).path;
				if (p == null || p.compareTo(path) != 0) continue;
				Object ojb = sInstance.groups.get(i).contentView.getTag();
				// A null tag means the row has no holders yet, so the search moves on.
				if (ojb == null) continue;
				AlbumViewHolder[] albumVH = (AlbumViewHolder[])ojb;
				if (albumVH != null && albumVH.length > j) {
					return albumVH[j].progressBar;
				}
			}
		} 
		return null;
	}
	
	/** 删除指定项的确认弹框 */
	private void showDeleteConfirm(final int size) {
		// The positive button records the event and then deletes every selected item; the negative
		// button only records the event.
		ConfirmDialog dialog = ConfirmDialog.create(context,
				R.string.fpv_playback_del_image, R.string.app_cancel,
				new ConfirmDialog.OnNegativeListener() {
					@Override
					public void deny() {
						FpvActivityTracker.trackEvent("UserCenter_AlbumView_Button_Cancel");							
					}
				}, R.string.app_enter, new ConfirmDialog.OnPositiveListener() {
					@Override
					public void confirm() {
						FpvActivityTracker.trackEvent("UserCenter_AlbumView_Button_OK");
						deleteSelected();
					}
				});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The message text is formatted with the number of selected items.
		dialog.setContentText(getResources().getString(
				R.string.fpv_playback_del_multiple_images, size));
		dialog.show();
	}
	
	private void addShareItem(ShareRecord r) {
		// Keeps one record per file path: a later record for a path already present is dropped.
		// updateShareThumbnail therefore keeps showing the first record stored for that path.
		for (int i = shareItems.size() - 1; i >= 0 ; i--) {
			ShareRecord r1 = shareItems.get(i);
			if (r1.filePath.compareTo(r.filePath) == 0) {
				return;
			}
		}
		shareItems.add(r);
	}
	
	/** 打开照片预览 */
	private void openPhotoPreview(final MediaItem item) {
		FpvActivityTracker.trackEvent("UserCenter_AlbumView_Button_SelectPhoto");		
		// Builds the preview list from photos only. Video-marked items and items without preview
		// info are skipped, so indexSelected counts only kept entries. For groups [photo A, video
		// V, photo B], tapping B gives the list [A, B] and index 1. An item that is not found
		// leaves the index at 0.
		ArrayList<PhotoPreviewInfo> previewList = new ArrayList<PhotoPreviewInfo>();
		PhotoPreviewInfo info = null;
		int indexTemp = 0;
		int indexSelected = 0;
		for (PhotoGroup group : groups) {
			int size = group.items.size();
			for (int i = 0; i < size; i++) {
				MediaItem itemTemp = group.items.get(i);			
				if (itemTemp.isVideo) {
					continue;
				}
				info = itemTemp.toPreviewInfo();
				if (null == info) {
					continue;
				}
				if (item.equals(itemTemp)) {
					indexSelected = indexTemp;
				}
				previewList.add(info);
				indexTemp++;
			}
		}
		
		Bundle arguments = DJIPhotoPreviewActivity.createArguments(1, 
				previewList, indexSelected);
		// Saving a record with isNew false clears the item's new marker, and the visible bar is
		// updated to match.
		ShareRecord record = new ShareRecord(item.path);
		record.isNew = false;
        record.save();
        DJIShareProgressBar bar = findShareProgressBar(item.path);
		if (bar != null) {
			bar.setNewFlag(false);
		}
		ActionTracker.startActivity(context, DJIPhotoPreviewActivity.class, arguments, PublicConstants.PREVIEW_REQUEST_CODE);
	}
	
	/** 取消加载对话框 */
	private void dismissLoading() {
		// The dialog reference is dropped only after it has been dismissed. A dialog that exists
		// but is not showing is kept, and showLoading reuses it with its old message.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * 显示加载对话框
	 * 
	 * @param messageId 提示文字资源
	 */
	private void showLoading(int messageId) {
		if (null == loadingDialog) {
			loadingDialog = LoadingDialog.create(context, messageId);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	/** 打开视频预览 */
	private void openVideoPreview(final MediaItem item) {
		
		FpvActivityTracker.trackEvent("UserCenter_AlbumView_Button_SelectVideo");
		
		ShareRecord record = new ShareRecord(item.path);
		record.isNew = false;
        record.save();		
        DJIShareProgressBar bar = findShareProgressBar(item.path);
		if (bar != null) {
			bar.setNewFlag(false);
		}		
		// The video preview always opens at position 0.
		DJIVideoPreviewActivity.launch(context, item.toVideoPreviewInfo(), 0,
				PublicConstants.PREVIEW_REQUEST_CODE);		
	}
	
	/** 删除选中媒体项 */
	final void deleteSelected() {
		// Copies the selection into a list before the asynchronous delete. The result arrives in
		// onDataDeleteSuccess or onDataDeleteFailed; the success path closes the loading dialog
		// only for local media.
		int size = selectedItems.size();
		ArrayList<MediaItem> items = new ArrayList<MediaItem>(size);
		for (int i = 0; i < size; i++) {
			MediaItem item = selectedItems.valueAt(i);
			items.add(item);
		}
		showLoading(R.string.app_deleting);
		dataManager.deleteItems(items);
	}
	
	/**
	 * 更新列表空状态
	 * 
	 * @param item 数据项数
	 */
	private void updateEmptyState(int item) {
		// A non-zero count does nothing here. Zero attaches the empty view, reloads groups and
		// replaces the spinner with the empty message. Once the empty view is attached,
		// dispatchOnStart no longer triggers loads.
		if (0 == item) {
			listView.setEmptyView(emptyView);
			groups = dataManager.getGroups();
			refreshList();
			loadingBar.setVisibility(View.GONE);
			emptyText.setText(R.string.usercenter_cloudalbum_empty);
		}
	}
	
	/**
	 * 点击图片操作
	 */
	private void onItemClicked(final MediaItem item) {
		// A mode of -1 opens previews or handles transcoding, 0 toggles the selection, and any
		// other value ignores the tap.
		int actionMode = fragment.getSelectedIndex();
		if (-1 == actionMode) {
			if (FileChecker.exists(item.path)) {
				// Items typed as photos but flagged isVideo go to transcoding instead of the photo
				// preview.
				if (MediaTypeChecker.isPhoto(item.mediaType)) {
					if (!item.isVideo) {
						openPhotoPreview(item);
					} else {
						// Tapping the item that is already transcoding offers to stop it, with
						// nothing queued.
						if (item.transcoding) {
							pendingItem = null;
							showStopTranscodeDialog();
						} else {
							// Below API 18 the transcode is refused with a toast.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
								Toast.makeText(context, R.string.usercenter_album_transcode_unsupported, Toast.LENGTH_SHORT).show();
							} else {
								// While another transcode runs, this item is queued and the stop
								// dialog is shown. Confirming stops the current run and starts
								// this one. Only one item can wait, so a later tap replaces it.
								if (null != transcodingItem) {									
									pendingItem = item;
									showStopTranscodeDialog();									
								} else {									
									transcodingItem = item;
									startTranscode();		
								}	
							}
						}
					}
				} else if (MediaTypeChecker.isVideo(item.mediaType)) {
					openVideoPreview(item);
				}				
			} else {
				Toast.makeText(context, R.string.usercenter_album_file_nonexist, Toast.LENGTH_SHORT).show();
			}
		} else if (0 == actionMode) {
			// Items that are transcoding cannot be selected. Others toggle by their hash key, and
			// the fragment receives the new count.
			if (!item.transcoding) {
				int key = item.hashCode();
				if (selectedItems.indexOfKey(key) >= 0) {
					selectedItems.delete(key);
				} else {
					selectedItems.put(key, item);
				}
				fragment.onSelectionChanged(selectedItems.size());
				refreshList();
			}
		}
	}
	
	
	/**
	 * 格式化显示时间
	 */
	final String formatDuration(int ms) {
		// Milliseconds are truncated to whole seconds before splitting, and the parts are passed
		// in index order 2, 1, 0.
		int[] time = DurationUtils.splitTime(ms / 1000);
		return getContext().getString(R.string.fpv_videotime,
				time[2], time[1], time[0]);
	}
	
	/** 初始化UIL */
	private void initImageLoader() {
		//手动清理缓存,默认不再缓存文件
		thumbnailLoader.clearCache();
		// Caches in memory only, uses RGB_565 bitmaps, and shows white while loading and on
		// failure.
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.color.white)
				.showImageOnFail(R.color.white)
				.displayer(new SimpleBitmapDisplayer())
				.considerExifParams(true)
				.cacheInMemory(true).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		dataObserver = new AlbumDataObserverImpl();		
		itemClickListener = new MediaItemClickListener();		
		// Returning true consumes group clicks, so a tap does not expand or collapse a group;
		// refreshList keeps every group expanded.
		groupClickListener = new ExpandableListView.OnGroupClickListener() {			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		};
	}
	
	/** 恢复后台运行中的转码任务 */
	final void resumeBackgroundTranscodes() {
		// Runs once per view, because the flag is set before the scan whether or not groups exist.
		// For "a.jpg" the source checked is "a.h264" and the output "a.mp4". The scan stops at the
		// first running item, rebinds the controller callback to it and claims the transcode slot.
		if (!backgroundChecked) {
			backgroundChecked = true;
			if (null != groups) {
				for (PhotoGroup group : groups) {
					for (MediaItem item : group.items) {
						if (item.isVideo) {
							String source = item.path.replace(".jpg", ".h264");
							boolean transcoding = TranscodeController.isTranscoding(source);
							item.transcoding = transcoding;
							if (transcoding) {
								TranscodeLogger.log("Background transcode", "found background transcoding task: " + source);
								item.progress = TranscodeController.getProgress(source);
								item.sourcePath = item.path;
								item.outputPath = item.path.replace("jpg", "mp4");
								TranscodeLogger.log("background transcode", "rebind listener");
								TranscodeController.setCallback(new TranscodeCallback(DJIAlbumLocalView.this, item));
								transcodingItem = item;
								return;
							}							
						}
					}
				}
			}
		}
	}
	
	/** 刷新列表 */
	private void refreshList() {
		// After the data changes, every group is expanded again so that all rows stay open.
		adapter.notifyDataSetChanged();
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
	}
	
	/** 启动转码任务 */ 
	final void startTranscode() {
		Logger.getInstance().log("", "click1", false, true);
		// Requires transcodingItem to be set. For "x.jpg" the source is "x.h264" and the output
		// "x.mp4", while sourcePath keeps the original path. The state is set before start so that
		// the callbacks find it.
		String source = transcodingItem.path.replace("jpg", "h264");
		transcodingItem.sourcePath = transcodingItem.path;
		transcodingItem.outputPath = transcodingItem.path.replace("jpg", "mp4");
		transcodingItem.transcoding = true;
		transcodingItem.progress = 0;				
		TranscodeCallback callback = new TranscodeCallback(DJIAlbumLocalView.this, transcodingItem);
		TranscodeController.start(source, transcodingItem.outputPath, callback);
	}
	
	/** 取消转码任务 */
	final void cancelTranscode() {
		Logger.getInstance().log("", "click2", false, true);
		// Clears only the item's display state; transcodingItem stays set until onTranscodeStop or
		// onError clears it.
		transcodingItem.transcoding = false;
		transcodingItem.progress = 0;
		TranscodeController.stop();
		refreshList();
	}
	
	/** 显示停止转码确认框 */
	private void showStopTranscodeDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setMessage(getResources().getString(R.string.confirm_stop_transcode));
		dialog.setPositiveButton(R.string.app_enter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Stops the running transcode, waits 200 ms, then starts the queued item if there
				// is one; with nothing queued, only the stop happens.
				arg0.dismiss();
				TranscodeController.stop();
				refreshList();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (null != pendingItem) {
					transcodingItem = pendingItem;
					pendingItem = null;
					startTranscode();
				}
			}
		});
		dialog.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dialog.show();
	}
	
	/** 重置选中状态 */
	final void resetSelection() {
		// Requires an attached fragment for resetSelection.
		selectedItems.clear();
		dismissLoading();
		groups = dataManager.getGroups();
		refreshList();
		fragment.resetSelection();
	}
	
	final void updateShareThumbnail() {
		// Shows the banner for the newest record in shareItems. Status 6 shows the failure banner
		// and status 3 the success banner, and other statuses leave both banners as they are. An
		// empty list hides both, and setParentView must have run first.
		if (shareItems.size() == 0) {
			uploadSuccessView.setVisibility(View.GONE);
			uploadFailedView.setVisibility(View.GONE);
		} else {							
			ShareRecord record = shareItems.get(shareItems.size() - 1);
			if (record.status == 6) {
				uploadSuccessView.setVisibility(View.GONE);
				uploadFailedView.setVisibility(View.VISIBLE);
				thumbnailLoader.loadThumbnail(uploadFailedThumb, record.filePath, thumbHeight, thumbWidth);
			} else if (record.status == 3) {							
				uploadSuccessView.setVisibility(View.VISIBLE);
				uploadFailedView.setVisibility(View.GONE);	
				thumbnailLoader.loadThumbnail(uploadSuccessThumb, record.filePath, thumbHeight, thumbWidth);
			}
		}
	}
		
	/**
	 * 清空选中项对应的视图
	 */
	public void clearSelects() {
		selectedItems.clear();
		refreshList();		
	}
	
	/**
	 * 删除选中项
	 * 
	 * @return 是否有删除项
	 */
	public boolean deleteSelects() {
		// With nothing selected, a toast is shown and false returned. Otherwise the confirm dialog
		// opens and true is returned; the deletion itself waits for confirmation.
		int size = selectedItems.size();
		if (0 == size) {
			Toast.makeText(context, R.string.usercenter_album_select_none, Toast.LENGTH_SHORT).show();
			return size != 0;
		}		
		showDeleteConfirm(size);		
		return size != 0;
	}
	
	/**
	 * 从View中解绑父Fragment
	 */
	public void detachFragment() {
		fragment = null;
	}
	
	public void dispatchOnStart() {
		// The observer is registered before loading so that the load callbacks reach this view.
		// Data loads only while no empty view is attached.
		dataManager.registerObserver(dataObserver);
		if (null == listView.getEmptyView()) {
			dataManager.loadLocalData(context);
		}
	}
	
	public void dispatchOnStop() {
		// Unregistering stops callbacks while the view is off screen; dispatchOnStart registers
		// the observer again.
		dataManager.unregisterObserver(dataObserver);
	}
	
	/**
	 * 处理数据刷新
	 * 分类选择有所变化或数据有更新时调用
	 */
	public void handleDataUpdate(){
		groups = dataManager.getGroups();
		refreshList();	
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode()) {
			return;
		}
		// These ids must exist in the inflated layout, because the lookups are used without null
		// checks.
		listView = (ExpandableListView)findViewById(R.id.usercenter_album_local_lv);
		emptyView = findViewById(R.id.usercenter_album_local_empty_ly);
		emptyText = (DJITextView)findViewById(R.id.usercenter_album_local_empty_tv);
		loadingBar = (ProgressBar)findViewById(R.id.usercenter_album_local_empty_pgb);
		
		DisplayMetrics dm = new DisplayMetrics();   
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);   
		windowManager.getDefaultDisplay().getMetrics(dm);   
		int screenWidth = dm.widthPixels;
		int gridMarginWidth = getResources().getDimensionPixelSize(R.dimen.fpv_top_min_margin); 
		// For a 1080 px screen with a 10 px margin, the width is (1080 − 50) / 4 = 257 and the
		// height is (int)(0.75 × 257) = 192.
		int itemWidth = (screenWidth - gridMarginWidth * (columnCount + 1) - 0) / columnCount;
		int itemHeight = (int)(thumbRatio * itemWidth);
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(groupClickListener);
		adapter = new AlbumAdapter(this, context, itemHeight, itemWidth);
		listView.setAdapter(adapter);
		// Image loading pauses during both scrolling and flinging.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
	}

	public void attachFragment(DJIAlbumFragment fragment) {
		this.fragment = fragment;
	}
	
	public void setParentView(View view) {
		parentView = view;
		// All five banner buttons share uploadButtonListener. The views found here are the ones
		// that updateShareThumbnail and the button handler use later.
		Button upload_failed_btn_cancel = (Button)parentView.findViewById(R.id.album_share_upload_failed_btn_cancel);
		upload_failed_btn_cancel.setOnClickListener(uploadButtonListener);
		Button upload_failed_btn_retry = (Button)parentView.findViewById(R.id.album_share_upload_failed_btn_retry);
		upload_failed_btn_retry.setOnClickListener(uploadButtonListener);
		Button upload_failed_btn_close = (Button)parentView.findViewById(R.id.album_share_upload_failed_btn_close);
		upload_failed_btn_close.setOnClickListener(uploadButtonListener);
		Button upload_success_btn_close = (Button)parentView.findViewById(R.id.album_share_upload_success_btn_close);
		upload_success_btn_close.setOnClickListener(uploadButtonListener);		
		Button upload_success_btn_share = (Button)parentView.findViewById(R.id.album_share_upload_success_btn_share);				
		upload_success_btn_share.setOnClickListener(uploadButtonListener);
		uploadSuccessThumb = (ImageView)parentView.findViewById(R.id.album_share_upload_success_thumbnail);
		uploadFailedThumb = (ImageView)parentView.findViewById(R.id.album_share_upload_failed_thumbnail);
		uploadSuccessView = parentView.findViewById(R.id.album_share_upload_success);
		uploadFailedView = parentView.findViewById(R.id.album_share_upload_failed);
	}
	
	/**
	 * 共享选中项
	 */
	public void shareSelects() {
		int size = selectedItems.size();
		if (0 == size) {
			Toast.makeText(context, R.string.usercenter_album_select_none, Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		for (int i = 0; i < size; i++) {
			MediaItem item = selectedItems.valueAt(i);
			items.add(item);
		}		
		for (MediaItem mediaItem : items) {
			String path = mediaItem.path;
			final File file = new File(path);
		}
		// The selection is cleared and the list redrawn after the items have been collected.
		selectedItems.clear();
		refreshList();
	}
	
	private Button.OnClickListener uploadButtonListener = new Button.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.album_share_upload_failed_btn_close:				
				// Closing either banner empties shareItems. The path is then read from the
				// thumbnail view's tag, which must be non-null for toString, and the new flag is
				// cleared on the matching bar.
				uploadFailedView.setVisibility(View.GONE);
				shareItems.clear();
				DJIShareProgressBar bar = findShareProgressBar(uploadFailedThumb.getTag().toString());
				if (bar != null) {
					bar.setNewFlag(false);
				}
				break;
			case R.id.album_share_upload_success_btn_close:
				uploadSuccessView.setVisibility(View.GONE);
				shareItems.clear();
				DJIShareProgressBar b = findShareProgressBar(uploadSuccessThumb.getTag().toString());
				if (b != null) {
					b.setNewFlag(false);
				}
				break;
			case R.id.album_share_upload_success_btn_share:
				// Sends a plain-text share intent. The success banner's tag, when set, becomes the
				// subject and identifies the bar to unflag. FLAG_ACTIVITY_NEW_TASK lets the
				// activity start from a non-activity context.
				Intent intent1 = new Intent(Intent.ACTION_SEND);
		   	     	intent1.setType("text/plain");
			     	Object obj = uploadSuccessView.getTag();
			     	if (obj != null) {
			     		intent1.putExtra(Intent.EXTRA_SUBJECT, (String)obj);
			     		DJIShareProgressBar bar1 = findShareProgressBar((String)obj);
			     		if (bar1 != null) {
	    					bar1.setNewFlag(false);
	    				}
			     	}
			     	intent1.putExtra(Intent.EXTRA_TEXT, "Get your aerial videos and aerial photos at http://media.example/");
			     	intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);	
				break;
			default:
				break;	
			}
		}
	};

}
