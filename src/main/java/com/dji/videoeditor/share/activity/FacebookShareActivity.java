/*
 * Shares a link on Facebook as soon as the activity starts, using a title, description and URL
 * passed as intent extras. onCreate finishes if any extra is missing or empty, initializes the
 * SDK, registers login and share callbacks on one CallbackManager, checks whether the share dialog
 * can show link content, and then calls shareContent. Results from the dialog or login screens
 * arrive through onActivityResult, which must pass them to the CallbackManager for the callbacks
 * to run.
 */
package com.dji.videoeditor.share.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import dji.pilot.publics.objects.BaseActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import dji.pilot.R;

public class FacebookShareActivity extends BaseActivity {

    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private boolean canShareLink;
    private boolean canSharePhoto;
    private FacebookCallback<Sharer.Result> shareCallback = new ShareCallback(this);
    private String shareUrl = null;
    private String shareTitle = null;
    private String shareDesc = null;


    /**
     * 显示分享Dialog
     */
    final void shareContent() {
        Profile profile = Profile.getCurrentProfile();
        // shareUrl is non-null here because onCreate finishes before this call when it is missing.
        ShareLinkContent content = (new ShareLinkContent.Builder()).setContentTitle(shareTitle).setContentDescription(shareDesc).setContentUrl(Uri.parse(shareUrl)).build();
        // Prefers the share dialog; otherwise it posts directly through ShareApi only if a profile
        // is logged in and the token holds publish_actions, and if not, it closes the activity
        // without sharing.
        if (canShareLink) {
            shareDialog.show(content);
        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        } else {
            finish();
        }
    }

    final void showAlert(String title, String message) {
        (new AlertDialog.Builder(this)).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, new FacebookAlertListener(this)).show();
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get external setting
        Intent intent = this.getIntent();

        if (intent != null) {
            shareUrl = intent.getStringExtra("SHARE_URL");
            shareTitle = intent.getStringExtra("SHARE_TITLE");
            shareDesc = intent.getStringExtra("SHARE_DESC");

            if (shareUrl == null || shareUrl.isEmpty()
                    || shareDesc == null || shareDesc.isEmpty()
                    || shareTitle == null || shareTitle.isEmpty()) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        // The SDK is initialized before the CallbackManager and ShareDialog are created, and
        // canShareLink is set before shareContent reads it; calling shareContent any earlier would
        // always see false.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new LoginCallback(this));
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        setContentView(R.layout.activity_facebook_share);
        canShareLink = ShareDialog.canShow(ShareLinkContent.class);
        canSharePhoto = ShareDialog.canShow(SharePhotoContent.class);

        //直接分享
        shareContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
