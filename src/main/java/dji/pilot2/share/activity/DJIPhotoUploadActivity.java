/*
 * Lets a signed-in user give a photo file a title, description and tags, then queues it for upload
 * and opens the drafts screen. onCreate reads the file path, title and description from the
 * launching intent, decodes a reduced thumbnail, and starts sign-in when no user is logged in.
 * submitUpload saves a draft, queues an upload task and registers an UploadListener in a static
 * list, so callbacks still arrive after this activity finishes. The listener turns each callback
 * into a Message keyed by the file path and sends it to a static handler taken from DraftActivity.
 * removeListener marks and drops the listener for one path.
 */
package dji.pilot2.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dji.frame.util.StringUtils;

import dji.pilot.R;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.publics.objects.DJINetWorkReceiver;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot2.DJIActivityNoFullScreen;
import dji.pilot2.cloud.upload.task.impl.media.VideoUploadTask;
import dji.pilot2.cloud.upload.UploadManager;
import dji.pilot2.mine.activity.DraftActivity;
import dji.pilot2.mine.manager.DraftManager;
import dji.pilot2.mine.manager.UploadAccountStore;
import dji.pilot2.publics.object.ConfirmDialogBuilder;
import dji.pilot2.share.TextLimitWatcher;
import dji.pilot2.share.callback.UploadCallback;
import dji.pilot.welcome.activity.DJIAccountSignActivity;
import dji.pilot2.widget.DJIWaitWidget;
import dji.publics.DJIUI.DJIEditText;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJIOriLayout;
import dji.publics.DJIUI.DJITextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DJIPhotoUploadActivity extends DJIActivityNoFullScreen {

	/**
	 * Static so listeners outlive the activity that created them. Entries are added in
	 * submitUpload and dropped by removeListener, matched by file path.
	 */
	private static List<UploadListener> listeners = new ArrayList<UploadListener>();
	/**
	 * Relays one upload task's callbacks for one file as handler messages. Once finished is set,
	 * no further failure, progress, share or success message is sent.
	 */
	private class UploadListener implements UploadCallback {
		private boolean finished;
		private String videoPath;
        DJIPhotoUploadActivity activity;

		/**
		 * Matches by exact string equality through compareTo, and on a match marks the listener
		 * finished and sends what 5 with the path. It returns finished, so a listener that is
		 * already finished also reports true when the path differs.
		 */
		public boolean checkPath(String videoPath) {
			if (this.videoPath.compareTo(videoPath) == 0) {
				finished = true;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("video_path", videoPath);
				msg.setData(data);
				msg.what = 5;
				// Falls back to DraftActivity.handler when the static handler is still null. Each
				// send below does the same.
				if (uploadHandler == null) {
					uploadHandler = DraftActivity.handler;
				}
				uploadHandler.sendMessage(msg);
			}
			return finished;
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onFailure() {
			// Failure is reported as what 0 with the path.
			if (!finished) {

				Message msg = new Message();
				msg.what = 0;
				Bundle data = new Bundle();
				data.putString("video_path", videoPath);
				msg.setData(data);
				if (uploadHandler == null) {
					uploadHandler = DraftActivity.handler;
				}
				uploadHandler.sendMessage(msg);
			}
		}

		@Override
		public boolean isFinished() {
			return finished;
		}

		@Override
		public void onProgress(int percent) {
			// A value below 100 goes out as what 1 with the percent; for example, 42 sends
			// video_progress 42. At exactly 100, a what 6 message is sent instead, and that branch
			// is skipped, rather than falling back, when no handler is set.
			if (!finished) {
				if (percent != 100) {
					Message msg = new Message();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putInt("video_progress", percent);
					data.putString("video_path", videoPath);
					msg.setData(data);
					if (uploadHandler == null) {
						uploadHandler = DraftActivity.handler;
					}
					uploadHandler.sendMessage(msg);
				} else {
					if (null != uploadHandler) {
						Message msg = new Message();
						msg.what = 6;
						Bundle data = new Bundle();
						data.putString("video_path", videoPath);
						msg.setData(data);
						uploadHandler.sendMessage(msg);
					}
				}
			}
		}

		@Override
		public void onShareSuccess(String taskId) {
			// Share success is what 3 and also carries the owning activity's sharePageId.
			if (!finished) {
				Message msg = new Message();
				msg.what = 3;
                Bundle data = new Bundle();
                data.putString("video_path",videoPath);
                data.putString("share_page_id",activity.sharePageId);
                msg.setData(data);
				if (uploadHandler == null) {
					uploadHandler = DraftActivity.handler;
				}
				uploadHandler.sendMessage(msg);
            }
		}

		@Override
		public void onSuccess() {
			// Upload success is what 2.
			if (!finished) {
				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putString("video_path", videoPath);
				msg.setData(data);
				if (uploadHandler == null) {
					uploadHandler = DraftActivity.handler;
				}
				uploadHandler.sendMessage(msg);
			}
		}

	}
	
	/**
	 * Shared by every listener and reset from DraftActivity.handler on each onCreate.
	 */
	private static Handler uploadHandler;
	UserCenterManager userManager;
	
	private DJIImageView thumbnailView = null;
	DJIEditText titleEdit = null;
	DJIEditText descEdit = null;
	
	private DJITextView userNameView = null;
	private DJITextView userEmailView = null;
	private DJITextView tagsView = null;
	
	private DJIWaitWidget waitWidget = null;
	
	private String sharePageId = null;

	String filePath = null;
	private String title = null;
	private String desc = null;
	private Bitmap thumbnail = null;
	String tags = null;
	/**
	 * Holds the auto-rotate setting read in onResume. 1 is the default used when the setting is
	 * absent.
	 */
	private int autoRotate = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadHandler = DraftActivity.handler;
		
		Intent i = getIntent();
		// With no intent, or with no existing file at the path, the activity closes before any
		// layout is set.
		if (i != null) {
			filePath = i.getStringExtra("key_filepath");
			title = i.getStringExtra("key_title");
		 	desc = i.getStringExtra("key_desc");
		} else {
			finish();
			return;
		}
		
		if (filePath == null || !new File(filePath).exists()) {
			finish();
			return;
		}

		setContentView(R.layout.v2_activity_photo_upload);
		userManager = UserCenterManager.getInstance();
		DJIOriLayout.setOrientationByDevice(this);
		thumbnailView = (DJIImageView)findViewById(R.id.v2_photo_share_thumbnail);
		titleEdit = (DJIEditText)findViewById(R.id.v2_photo_share_upload_title);
		// The title gets a TextLimitWatcher with a limit of 100. The description gets no watcher.
		titleEdit.addTextChangedListener(new TextLimitWatcher(getApplicationContext(), 100, titleEdit,false));
		descEdit = (DJIEditText)findViewById(R.id.v2_photo_share_upload_desc);
		findViewById(R.id.v2_photo_share_cancel).setOnClickListener(clickListener);
		findViewById(R.id.v2_photo_share_upload).setOnClickListener(clickListener);
		findViewById(R.id.v2_photo_share_add_tags_clickable_layout).setOnClickListener(clickListener);
		
		waitWidget = (DJIWaitWidget)findViewById(R.id.v2_photo_upload_waiting_widget);
		waitWidget.setLabelAndPosY(getString(R.string.v2_photo_upload_to_skypixel), 0.3f);
		waitWidget.setProgress(0);
		
		tagsView =  (DJITextView)findViewById(R.id.v2_photo_share_tags);
		userNameView = (DJITextView)findViewById(R.id.v2_photo_share_user_name);
		userEmailView = (DJITextView)findViewById(R.id.v2_photo_share_user_email);
        
		userNameView.setText(userManager.getUserName());
		userEmailView.setText(userManager.getEmail());
		
		if(!StringUtils.isEmpty(title)){
			titleEdit.setText(title);
		}
		
		if(!StringUtils.isEmpty(desc)){
			descEdit.setText(desc);
		}
		

		// Two-pass decode: the first pass only reads the size, then inSampleSize aims at about
		// 200x150, and RGB_565 uses half the memory of ARGB_8888. For a 4000x3000 photo both
		// ratios are 20; the decoder rounds that down to a power of two, 16, giving about 250x188.
		// An image under 200 wide or 150 high yields 0, which the decoder treats as 1.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = Math.min(options.outWidth / 200, options.outHeight / 150);
		options.inJustDecodeBounds = false;
		thumbnail = BitmapFactory.decodeFile(filePath, options);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)thumbnailView.getLayoutParams();
		int margin = getResources().getDimensionPixelSize(R.dimen.dp_10_in_sw320dp);
		// Compares the aspect ratio with 4:3 without dividing. A wider image keeps the layout
		// width and scales the height; otherwise the layout height is kept. For example, width 400
		// with a 250x140 image gives height 224, using truncating integer division. A file that
		// does not decode keeps the layout and an empty thumbnail.
		if(thumbnail != null && thumbnail.getWidth()*3 > thumbnail.getHeight()*4){
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.width*thumbnail.getHeight()/thumbnail.getWidth());
			pp.setMargins(margin, margin, margin, margin);
			thumbnailView.setLayoutParams(pp);
		}
		else if (thumbnail != null) {
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(layoutParams.height*thumbnail.getWidth()/thumbnail.getHeight(), layoutParams.height);
			pp.setMargins(margin, margin, margin, margin);
			thumbnailView.setLayoutParams(pp);
		}
		thumbnailView.setImageBitmap(thumbnail);
		
		// Sign-in uses request code 2. onActivityResult saves a draft and closes if the user is
		// still not logged in.
		if (!UserCenterManager.getInstance().isLoggedIn()) {
			Intent signIn = new Intent(this, DJIAccountSignActivity.class);
			signIn.putExtra("key_goto", 1005);
			startActivityForResult(signIn, 2);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns off auto-rotation system-wide while visible. onPause puts back the value read
		// here.
		autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes back the value onResume read, so each resume and pause pair leaves the system
		// setting as it was found.
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, autoRotate);
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the thumbnail's pixel memory. The guard stops a second recycle.
		if (thumbnail != null && !thumbnail.isRecycled()) {
			thumbnail.recycle();
			thumbnail = null;
		}
	}

	@Override
	public void onBackPressed() {
		showExitConfirm();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Matches the clicked view by identity against each button looked up by id.
			if (v == findViewById(R.id.v2_photo_share_cancel)) {
				showExitConfirm();
				
			} else if (v == findViewById(R.id.v2_photo_share_upload)) {
				submitUpload();
			} else if (v == findViewById(R.id.v2_photo_share_add_tags_clickable_layout)) {
				Intent addtag = new Intent(DJIPhotoUploadActivity.this, DJIAddTagActivity.class);
				addtag.putExtra("tags", tags);
				// Passes the current tags, which stay null until the tag screen has returned data.
				// The result comes back as request code 3.
				startActivityForResult(addtag, 3);
			}
		}
	};

	/**
	 * On cellular without permission for cellular uploads, only the confirm dialog is shown, and
	 * nothing is saved or queued. Its listeners decide what follows. Otherwise the draft is saved
	 * before the task is queued.
	 */
	final void submitUpload() {
		if (UploadAccountStore.getInstance().getNetworkType() == UploadAccountStore.NetworkType.CELLULAR &&
			!UploadAccountStore.getInstance().isCellularUploadAllowed()) {
			new ConfirmDialogBuilder(this)
				.setMessage(R.string.v2_cellular_upload_alert_message)
				.setPositiveButton(R.string.v2_cellular_upload_alert_yes, new CellularConfirmListener(this))
				.setNegativeButton(R.string.v2_cellular_upload_alert_cancel, new CellularCancelListener(this))
				.show();
			return;
		}

		String uploadTitle = titleEdit.getText().toString();
		String uploadDesc = descEdit.getText().toString();
		// Empty fields fall back to the hint text of the inputs.
		if (uploadTitle.isEmpty()) {
			 uploadTitle = titleEdit.getHint().toString();
		}
		if (uploadDesc.isEmpty()) {
			uploadDesc = descEdit.getHint().toString();
		}

		DraftManager.getInstance().saveDraft(filePath, uploadTitle, uploadDesc,"photo");

		VideoUploadTask uploadTask = new VideoUploadTask(filePath, uploadTitle, uploadDesc, tags);
		// The listener keeps this activity and the path. Because it is stored in the static list,
		// it still receives callbacks after finish below.
		UploadListener listener = new UploadListener();
		listener.videoPath = filePath;
		listener.activity = this;
		listeners.add(listener);
		uploadTask.setCallback(listener);
		UploadManager.getInstance().enqueue(uploadTask);
		
		Intent showDrafts = new Intent(this, DraftActivity.class);
		startActivity(showDrafts);

		// The drafts screen opens whether or not a network is available. With no network, the
		// toast only warns.
		if (!DJINetWorkReceiver.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(this, getString(R.string.rcupgrade_nonet_tip), Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * Stops at the first listener whose checkPath returns true, and that call also sends the what
	 * 5 message. Returning right after removing by index means the loop never continues over the
	 * shifted list.
	 */
	public static void removeListener(String path) {
		for (int i = 0;i < listeners.size();i++) {
			if (listeners.get(i).checkPath(path)) {
				try{
					listeners.remove(i);
				} catch (Exception e) {
				}
				return;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tags from request 3 replace the label, or the no-tags text is shown when they are empty.
		// A result without data leaves tags unchanged.
		switch (requestCode) {
		case 3:
			if (data != null) {
				tags = data.getStringExtra("tags");
				if (tags != null && !tags.isEmpty()) {
					tagsView.setText(tags);
				} else{
					tagsView.setText(getResources().getString(R.string.v2_add_tags_no_tags_info));
				}
			}
			break;
		case 2:
			if (!UserCenterManager.getInstance().isLoggedIn()) {
				// If the user is still signed out after the sign-in screen, the intent's original
				// title and description are saved as a draft, not the edited text, before closing.
				DraftManager.getInstance().saveDraft(filePath, title, desc,"photo");
				finish();
			}
			break;
		}

		// A canceled result for request 1007 also saves a draft from the intent values and closes.
		if (requestCode == 1007) {
			if (resultCode == Activity.RESULT_CANCELED) {
				DraftManager.getInstance().saveDraft(filePath, title, desc,"photo");
				finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The login listener is set while the activity is started and cleared in onStop, so name
		// and email refresh only during that span.
		UserCenterManager.getInstance().setLoginListener(userListener);
		UserCenterManager.getInstance().bindActivity(DJIPhotoUploadActivity.this);
		FpvActivityTracker.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		UserCenterManager.getInstance().clearLoginListener();
		FpvActivityTracker.onActivityStop(this);
		super.onStop();
	}

	private UserCenterManager.LoginListener userListener = new AccountStateListener(this);

	/** Shows the user signed in on return from the sign-in screen. */
	private final class AccountStateListener implements UserCenterManager.LoginListener {
		AccountStateListener(DJIPhotoUploadActivity activity) {
		}

		@Override
		public void onLoginChanged(boolean loggedIn) {
			// Refreshes both labels from userManager whatever loggedIn says.
			userNameView.setText(userManager.getUserName());
			userEmailView.setText(userManager.getEmail());
		}
	}

	/**
	 * Confirms leaving. The button actions belong to ExitConfirmListener and ExitCancelListener.
	 */
	final void showExitConfirm() {
		AlertDialog.Builder builder = new ConfirmDialogBuilder(this);
		builder.setMessage(R.string.v2_photo_upload_confirm_title);
		builder.setPositiveButton(R.string.v2_photo_upload_confirm_right_btn, new ExitConfirmListener(this));
		builder.setNegativeButton(R.string.v2_photo_upload_confirm_left_btn, new ExitCancelListener(this));
		builder.show();
	}

}
