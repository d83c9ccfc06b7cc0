/*
 * Shows a finished upload's details and lets the user pass its web link on to Facebook, Twitter,
 * Weibo, WeChat or the clipboard. onCreate picks a layout and finds the views, and onStart loads
 * the ShareRecord and video file for the path from the SHARE_PATH extra. A record that already has
 * a URL enables sharing through pageReady; otherwise a waiting button is shown and a
 * ShareInfoLoader is started with the record. Facebook, Twitter and Weibo are opened as separate
 * activities that receive title, description, URL and path as extras, while WeChat and the
 * clipboard are handled here.
 */
package com.dji.videoeditor.share.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.media.VideoFileItem;
import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.share.util.ShareTimeFormat;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import dji.pilot.R;

public class VideoShareToActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Wechat api client
     */
    private static IWXAPI wxApi = null;

    /**
     * Share video url
     */
    String shareUrl = null;

    /**
     * Share title string
     */
    private String shareTitle = null;

    /**
     * Share description string
     */
    private String shareDesc = null;

    /**
     * Thumbnail bitmap
     */
    public static Bitmap thumbnailBitmap = null;

    /**
     * Thumbnail view
     */
    private ImageView thumbnailView;

    // Video info textview
    private TextView durationView;
    private TextView slicesView;
    /**
     * Whole seconds, truncated: 2999 ms becomes 2, unlike the rounding done on the upload screen.
     */
    int durationSeconds;

    /**
     * Shown while no share URL is known yet.
     */
    Button waitingButton;

    /**
     * Video file path(full path)
     */
    String filePath = "";

    /**
     * Web page is ready flag
     */
    boolean pageReady = false;

    /**
     * Message handler
     */
    Handler handler = new ShareToHandler(this);

    /**
     * Callers check pageReady first, so shareUrl is already set when it is passed on.
     */
    private void openFacebook() {
        Intent fb = new Intent(this, FacebookShareActivity.class);
        fb.putExtra("SHARE_TITLE", shareTitle);
        fb.putExtra("SHARE_DESC", shareDesc);
        fb.putExtra("SHARE_URL", shareUrl);
        fb.putExtra("SHARE_FILEPATH", filePath);
        startActivity(fb);
    }

    /**
     * A nonzero argument sends to the WeChat timeline and zero to a chat session. The only caller
     * passes 1.
     */
    private void shareToWechat(int share) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(getApplicationContext(), getString(R.string.share_to_wechat_install), Toast.LENGTH_SHORT).show();
        } else {
            ShareRecord record = new ShareRecord(filePath);
            String createTime = ShareTimeFormat.formatTime(record.createTime);
            // The same formatted creation-time text serves as extInfo, title and description of
            // the message.
            String textContent = String.format(getString(R.string.share_to_wechat_video_content), createTime);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            webpage.extInfo = textContent;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = textContent;
            msg.description = textContent;

            // Drawing onto a new copy leaves thumbnailBitmap unchanged, which matters because the
            // thumbnail view and WeiboShareActivity use that same bitmap.
            Bitmap thumb = Bitmap.createBitmap(thumbnailBitmap.getWidth(), thumbnailBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumb);
            canvas.drawBitmap(thumbnailBitmap, 0, 0, null);

            Bitmap videoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.video_icon);

            // The icon is placed in the bottom-right corner. For example a 320x180 thumbnail with
            // a 48x48 icon draws it at (272, 132).
            canvas.drawBitmap(videoIcon, thumbnailBitmap.getWidth() - videoIcon.getWidth(), thumbnailBitmap.getHeight() - videoIcon.getHeight(), null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = share != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    /**
     * Runs from onStart, so it repeats whenever the screen becomes visible again. It starts a new
     * loader each time the record still has no URL.
     */
    private boolean loadVideoInfo(String filePath) {
        ShareRecord record = new ShareRecord(filePath);
        VideoFileItem fileItem = new VideoFileItem(filePath);
        durationSeconds = fileItem.getDuration() / 1000;

        durationView.setText(String.format("%d''", durationSeconds));
        slicesView.setText(String.format("%d", record.slices));

        thumbnailBitmap = fileItem.getThumbnail();
        thumbnailView.setImageBitmap(thumbnailBitmap);

        // A stored URL means the share page already exists, so all share buttons work at once.
        if (!record.url.isEmpty()) {
            pageReady = true;
            shareUrl = record.url;
            waitingButton.setVisibility(View.GONE);
        } else {
            waitingButton.setVisibility(View.VISIBLE);
            ShareInfoLoader loader = new ShareInfoLoader(this, record);
            loader.start();
        }

        // Title and description come from the saved record, and they replace the null values set
        // on the text views in onCreate.
        shareTitle = record.title;
        shareDesc = record.desc;

        TextView textView = (TextView) findViewById(R.id.textShareToTitle);
        textView.setText(shareTitle);
        textView = (TextView) findViewById(R.id.textShareToDesc);
        textView.setText(shareDesc);

        // Returns true on every path, so onStart finishes the screen only for a null or empty
        // path.
        return true;
    }

    /**
     * Sends the same four extras as openFacebook.
     */
    private void openTwitter() {
        Intent twitterIntent = new Intent(this, TwitterShareActivity.class);
        twitterIntent.putExtra("SHARE_TITLE", shareTitle);
        twitterIntent.putExtra("SHARE_DESC", shareDesc);
        twitterIntent.putExtra("SHARE_URL", shareUrl);
        twitterIntent.putExtra("SHARE_FILEPATH", filePath);
        startActivity(twitterIntent);
    }

    /**
     * WeiboShareActivity finishes at once unless all four of these extras are non-empty.
     */
    private void openWeibo() {
        Intent weiboIntent = new Intent(this, WeiboShareActivity.class);
        weiboIntent.putExtra("SHARE_TITLE", shareTitle);
        weiboIntent.putExtra("SHARE_DESC", shareDesc);
        weiboIntent.putExtra("SHARE_URL", shareUrl);
        weiboIntent.putExtra("SHARE_FILEPATH", filePath);
        startActivity(weiboIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShareToFacebook:
                if (pageReady) {
                    openFacebook();
                } else
                    Toast.makeText(this, getString(R.string.share_msg_generate_share_page_failed),
                            Toast.LENGTH_SHORT).show();
                break;

            case R.id.btnShareToTwitter:
                if (pageReady) {
                    openTwitter();
                } else
                    Toast.makeText(this, this.getString(R.string.share_msg_generate_share_page_failed),
                            Toast.LENGTH_SHORT).show();
                break;

            case R.id.btnShareToWeibo:
                if (pageReady) {
                    openWeibo();
                } else
                    Toast.makeText(this, getString(R.string.share_msg_generate_share_page_failed),
                            Toast.LENGTH_SHORT).show();
                break;

            case R.id.btnShareToWechat:
                if (pageReady) {
                    // Passing 1 selects the WeChat timeline.
                    shareToWechat(1);
                } else
                    Toast.makeText(this, getString(R.string.share_msg_generate_share_page_failed),
                            Toast.LENGTH_SHORT).show();
                break;

            case R.id.btnShareToCopyLinker:
                // Without a URL there is nothing to copy, so the button only shows the toast.
                if (!pageReady) {
                    Toast.makeText(this, getString(R.string.share_msg_generate_share_page_failed),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                getApplicationContext();
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The plain-text clip holds only the share URL; "data" is its label.
                ClipData mClipData = ClipData.newPlainText("data", shareUrl);
                mClipboardManager.setPrimaryClip(mClipData);
                Toast.makeText(this, "copy linker success", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btnShareToBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            boolean isMyWork = intent.getBooleanExtra("my_work", true);
            if (isMyWork) {
                if (getResources().getConfiguration().locale.getCountry().equals("CN"))
                    setContentView(R.layout.activity_share_to_cn);
                else
                    setContentView(R.layout.activity_share_to);
            } else {
                if (getResources().getConfiguration().locale.getCountry().equals("CN"))
                    setContentView(R.layout.activity_share_to_cn_album);
                else
                    setContentView(R.layout.activity_share_to_album);

            }

            // shareTitle and shareDesc are still null here; loadVideoInfo fills these views in
            // onStart.
            TextView textView = (TextView) findViewById(R.id.textShareToTitle);
            textView.setText(shareTitle);
            textView = (TextView) findViewById(R.id.textShareToDesc);
            textView.setText(shareDesc);

            thumbnailView = (ImageView) findViewById(R.id.imgShareToThumbnail);

            durationView = (TextView) findViewById(R.id.txShareToDuration);
            slicesView = (TextView) findViewById(R.id.txShareToSlices);
            waitingButton = (Button) findViewById(R.id.txShareToWaitingForPage);

            // May be null; onStart then finishes the screen instead of loading.
            filePath = intent.getStringExtra("SHARE_PATH");
        } else finish();

        // Created and registered once per process, with the first instance as context, and reused
        // by every later instance.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // An intent without SHARE_PATH reaches here with a null path, and the screen closes.
        if (filePath == null || filePath.isEmpty() || !loadVideoInfo(filePath))
            finish();
    }
}
