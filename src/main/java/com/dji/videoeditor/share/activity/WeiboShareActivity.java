/*
 * Posts a link to an uploaded video on Weibo through the Weibo SDK after making sure the user is
 * authorized. onCreate requires four non-empty extras, registers the share API, and either starts
 * SSO authorization or, with a valid cached token, shares at once. The auth info, token and SSO
 * handler are static, so a later launch can reuse an earlier session. Results come back through
 * onActivityResult for SSO and through onNewIntent or the restored launch intent for the share.
 * onResponse ends every share with a dialog.
 */
package com.dji.videoeditor.share.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.share.util.ShareTimeFormat;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.Utility;

import dji.pilot.R;

public class WeiboShareActivity extends BaseActivity implements IWeiboHandler.Response {
    private String shareUrl = null;
    private String shareTitle = null;
    private String shareDesc = null;
    private String filePath = null;

    /**
     * Only created after the extras pass validation.
     */
    private IWeiboShareAPI weiboApi = null;

    private static AuthInfo authInfo;

    /**
     * Static, so a token from one launch is checked on the next. When it is null, onCreate starts
     * a fresh authorization.
     */
    static Oauth2AccessToken accessToken;

    /**
     * Kept static so onActivityResult can forward the SSO result to the handler that started it.
     */
    private static SsoHandler ssoHandler;

    /**
     * Sends one message holding a webpage object and the thumbnail as an image, then closes this
     * screen.
     */
    final void shareToWeibo() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        WebpageObject mediaObject = new WebpageObject();
        // Gives the webpage object a fresh GUID on each share.
        mediaObject.identify = Utility.generateGUID();
        ShareRecord shareRecord = new ShareRecord(filePath);
        String createTime = ShareTimeFormat.formatTime(shareRecord.createTime);
        // The title is built from the record's creation time, not from the SHARE_TITLE extra.
        mediaObject.title = String.format(getString(R.string.share_to_weibo_video_content), createTime);
        mediaObject.description = shareDesc;
        // Reuses the static thumbnail loaded by VideoShareToActivity rather than decoding the
        // video again.
        mediaObject.setThumbImage(VideoShareToActivity.thumbnailBitmap);
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "android";
        weiboMessage.mediaObject = mediaObject;

        ImageObject imgObject = new ImageObject();
        imgObject.setImageObject(VideoShareToActivity.thumbnailBitmap);
        weiboMessage.imageObject = imgObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // The send result is only logged; the screen closes either way.
        if (weiboApi.sendRequest(WeiboShareActivity.this, request))
            Log.v("++++++++++", "weibo share sendRequest");
        else
            Log.v("++++++++++", "weibo share sendRequest failed");

        finish();
    }

    /**
     * Not cancelable, so the user must press OK, which is handled by WeiboAlertListener.
     */
    public void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.ok), new WeiboAlertListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_share);

        WebView weiboWebView = (WebView) findViewById(R.id.weiboWebView);
        // Handled by WeiboWebViewClient, created with this activity.
        weiboWebView.setWebViewClient(new WeiboWebViewClient(this));

        Intent intent = getIntent();
        if (intent != null) {
            shareUrl = intent.getStringExtra("SHARE_URL");
            shareTitle = intent.getStringExtra("SHARE_TITLE");
            shareDesc = intent.getStringExtra("SHARE_DESC");
            filePath = intent.getStringExtra("SHARE_FILEPATH");
            // Any missing or empty extra closes the screen before the SDK is touched, so weiboApi
            // stays null.
            if (shareUrl == null || shareUrl.isEmpty() || shareDesc == null || shareDesc.isEmpty()
                        || shareTitle == null || shareTitle.isEmpty() || filePath == null || filePath.isEmpty()) {
                finish();
                return;
            }

            weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            weiboApi.registerApp();

            // After a recreation the launch intent may carry a share response, so it is handed to
            // onResponse.
            if (savedInstanceState != null) {
                this.weiboApi.handleWeiboResponse(getIntent(), this);
            }

            // This path relies on the installed Weibo app, so without it the screen closes after a
            // toast.
            if (!weiboApi.isWeiboAppInstalled()) {
                Toast.makeText(getApplicationContext(), getString(R.string.share_to_weibo_install), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Three cases: with no auth info or no token, new auth info is built and SSO
                // starts. With both but no handler, SSO starts with the existing auth info. With
                // all three, the user re-authorizes only if the token is no longer valid, and
                // otherwise the share goes out at once.
                if (authInfo == null || accessToken == null) {
                    authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
                    ssoHandler = new SsoHandler(this, authInfo);
                    ssoHandler.authorize(new WeiboAuthListener(this));
                } else if (ssoHandler == null) {
                    ssoHandler = new SsoHandler(this, authInfo);
                    ssoHandler.authorize(new WeiboAuthListener(this));
                } else {
                    if (!accessToken.isSessionValid()) {
                        ssoHandler = new SsoHandler(this, authInfo);
                        ssoHandler.authorize(new WeiboAuthListener(this));
                    } else
                        shareToWeibo();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("++++++++++", "onNewIntent");

        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0:
                showDialog(getString(R.string.success), getString(R.string.share_msg_weibo_share_success));
                break;
            case 1:
                showDialog(getString(R.string.error), getString(R.string.share_msg_weibo_share_cancel));
                break;
            case 2:
                showDialog(getString(R.string.error), getString(R.string.share_msg_weibo_share_failed));
                break;
            default:
                showDialog(getString(R.string.error), getString(R.string.share_msg_weibo_share_failed));
                break;
        }
    }
}
