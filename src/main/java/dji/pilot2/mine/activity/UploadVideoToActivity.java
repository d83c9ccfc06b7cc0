/*
 * Lets the user see which video site uploads go to and under what user name, pick Youku or
 * YouTube, or sign out. onCreate loads the saved site and name from UploadAccountStore, then
 * initViews shows the info panel or, when the site is "none", the chooser. A site button opens
 * DJIYoukuYoutubeLoginActivity for result with request code 1 and a LOGIN_TYPE of 1 or 2.
 * onActivityResult reads the outcome, and once a non-empty user name is known it saves site and
 * name to the store and switches to the info panel.
 */
package dji.pilot2.mine.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot2.DJIActivityNoFullScreen;
import dji.pilot2.mine.manager.UploadAccountStore;
import dji.pilot2.publics.object.ConfirmDialogBuilder;
import dji.pilot2.share.activity.DJIYoukuYoutubeLoginActivity;
import dji.pilot2.share.account.ShareAccountManager;

public class UploadVideoToActivity extends DJIActivityNoFullScreen {
	private View uploadTypeInfoPanel;
	private View choosePanel;
	private TextView signOutButton;
	private View youkuButton;
	private View youtubeButton;
	private ImageView siteIcon;
	private TextView userNameView;
	String uploadSite;
	String userName;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up and the saved site is read before super.onCreate is called;
		// loadLoginInfo has to come before initViews, which branches on uploadSite.
		setContentView(R.layout.v2_mine_upload_to);
		loadLoginInfo();
		initViews();
		super.onCreate(savedInstanceState);
	}

	private void loadLoginInfo() {
		uploadSite = UploadAccountStore.getInstance().getUploadSite();
		userName = UploadAccountStore.getInstance().getUserName();
	}

	
	private void initViews() {
		uploadTypeInfoPanel = this.findViewById(R.id.upload_type_info_panel);
		choosePanel = this.findViewById(R.id.choose_upload_type_panel);
		
		signOutButton = (TextView) this.findViewById(R.id.upload_sign_out_button);
		youkuButton =  this.findViewById(R.id.youku_button);
		youtubeButton =  this.findViewById(R.id.youtube_button);
		siteIcon = (ImageView) this.findViewById(R.id.website_icon);
		
		userNameView = (TextView) this.findViewById(R.id.upload_user_name);
		// uploadSite must not be null here. Any value other than "none" shows the info panel, even
		// one that is neither youku nor youtube, in which case the icon keeps its layout image.
		if(uploadSite.equals("none")){
			showChoosePanel();
		}else{
			showUploadInfo();
		}
	}

	final void showUploadInfo(){
		uploadTypeInfoPanel.setVisibility(View.VISIBLE);
		choosePanel.setVisibility(View.GONE);
		
		userNameView.setText(userName);
		if(uploadSite.equals("youku")){
			siteIcon.setImageResource(R.drawable.v2_youku_logo);
		}else if (uploadSite.equals("youtube")){
			siteIcon.setImageResource(R.drawable.v2_youtube_logo);
		}
	}
	
	final void showChoosePanel(){
		uploadTypeInfoPanel.setVisibility(View.GONE);
		choosePanel.setVisibility(View.VISIBLE);
	}
	
	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.mine_upload_to_back_button:
			finish();
			break;
		case R.id.youtube_button: {
			Intent intent = new Intent();
			intent.setClass(UploadVideoToActivity.this, DJIYoukuYoutubeLoginActivity.class);
			// login type 2: YouTube
			intent.putExtra("LOGIN_TYPE", 2);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.youku_button: {
			Intent intent = new Intent();
			intent.setClass(UploadVideoToActivity.this, DJIYoukuYoutubeLoginActivity.class);
			// login type 1: Youku
			intent.putExtra("LOGIN_TYPE", 1);
			startActivityForResult(intent, 1);

			break;
		}
		
		case R.id.upload_sign_out_button: {
			AlertDialog.Builder alertBuilder = new ConfirmDialogBuilder(this);
			// Maps the stored site to the display name put into the confirmation text; any other
			// value leaves an empty string, so the message is formatted with nothing in that slot.
			String uploadToWebsite = "";
			if (uploadSite.equals("youku")) {
				uploadToWebsite = "Youku";
			}else if(uploadSite.equals("youtube")){
				uploadToWebsite = "Youtube";
			}
			
			alertBuilder.setMessage(String.format(getResources().getString(R.string.mine_upload_to_confirm_logout), uploadToWebsite));
			alertBuilder.setPositiveButton(android.R.string.yes, new LogoutConfirmListener(this));
			alertBuilder.setNegativeButton(android.R.string.no, new LogoutCancelListener(this));
			alertBuilder.show();
			
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null) {
				boolean success = data.getBooleanExtra("LOGIN_RESULT", false);
				int loginType = data.getIntExtra("LOGIN_TYPE", 0);
				// Only a successful result changes state; a LOGIN_TYPE of 0, the default when the
				// extra is missing, leaves site, name and panels untouched.
				if (success) {
					//do we have username?
					if(loginType == 1){
						// uploadSite is set at once, but the store is written only below, once a
						// user name is known; when the name is empty, fetchUserInfo is asked for
						// it with a callback that carries the login type.
						uploadSite = "youku";
						userName = ShareAccountManager.getInstance().getYoukuLogin().getUserName();
						if(userName == null || userName.equals("")){
							ShareAccountManager.getInstance().getYoukuLogin().fetchUserInfo(new LoginInfoCallback(this,loginType));
						}
					}else if(loginType == 2){
						uploadSite = "youtube";
						userName = ShareAccountManager.getInstance().getYoutubeLogin().getUserName();
						if(userName == null || userName.equals("")){
							ShareAccountManager.getInstance().getYoutubeLogin().fetchUserInfo(new YoutubeInfoCallback(this,loginType));
						}
					}
					
					// Example: a YouTube login returning the name "pilot" sets uploadSite to
					// youtube, saves both values and shows the info panel with the YouTube logo;
					// an empty name skips this block and leaves the panels as they were.
					if(loginType != 0 && userName !=null && !userName.equals("")){
						UploadAccountStore.getInstance().setUploadSite(uploadSite);
						UploadAccountStore.getInstance().setUserName(userName);
						showUploadInfo();
					}
				}
			}
			break;

		default:
			break;
		}
		
	}

}
