/*
 * Posts a tweet with a text message and a still frame from a local video. onCreate requires URL,
 * title, description and file path extras, loads stored credentials, builds the Twitter client,
 * shows a video frame as a preview, and pre-fills the message with the video's duration and the
 * share URL. It then checks for a stored access token and, if none exists, starts a request-token
 * task; the authorization result comes back through onActivityResult, which exchanges the verifier
 * in another task. postStatus attaches the frame and hands the update to a background task.
 */
package com.dji.videoeditor.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.share.util.ShareCredentials;
import com.dji.videoeditor.share.util.ShareTimeFormat;

import dji.pilot.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterShareActivity extends BaseActivity {
    Twitter twitter;
    ShareCredentials tokenStore;
    RequestToken requestToken;

    private String shareUrl = null;
    private String shareTitle = null;
    private String shareDesc = null;
    private String filePath = null;

    private EditText messageInput = null;
    private ImageView previewImage = null;
    private Bitmap thumbnail =null;


    final void postStatus() {
        // Uses the token pair held in the store at posting time, not anything cached on the
        // client.
        String tokenKey = tokenStore.getToken();
        String tokenSecret = tokenStore.getTokenSecret();
        twitter.setOAuthAccessToken(new AccessToken(tokenKey, tokenSecret));
        StatusUpdate status = new StatusUpdate(messageInput.getText().toString());

        // The media is attached as a file, so the frame is first written as a PNG, named after the
        // current milliseconds, under the external cache's imgTmp folder.
        if(thumbnail!=null){
            // create new directory
            String imgTmpDir = this.getApplicationContext().getExternalCacheDir()+"/imgTmp";

            File dir = new File(imgTmpDir);
            if(!dir.exists()){
                dir.mkdirs();
            }

            String picturePath = dir.getAbsolutePath()+ "/" +
                    String.format("%d.png", System.currentTimeMillis());
            File file = new File(picturePath);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 85 has no effect on the output.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 85, out);
                out.flush();
                // Reached only if writing succeeded; after an exception, the stack trace is
                // printed and the status is still posted as text only.
                status.setMedia(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            };
        }

        PostStatusTask task = new PostStatusTask(this);
        task.execute(status);
    }

    /**
     * Returns true when both token and secret are non-empty; otherwise it clears the client's
     * token and starts the request-token task before returning false, so the check has side
     * effects.
     */
    final boolean hasAccessToken() {
        String key = tokenStore.getToken();
        String secret = tokenStore.getTokenSecret();
        if (key != null && !key.isEmpty() && secret != null && !secret.isEmpty()) {
            return true;
        } else {
            twitter.setOAuthAccessToken(null);
            RequestTokenTask task = new RequestTokenTask(this);
            task.execute();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with RESULT_OK carries the oauth_verifier extra, which the access-token
        // task exchanges for a token.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String verifier = data.getStringExtra("oauth_verifier");
            AccessTokenTask task = new AccessTokenTask(this);
            task.execute(verifier);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_share);


        //get external setting
        Intent intent = this.getIntent();

        if (intent != null) {
            shareUrl = intent.getStringExtra("SHARE_URL");
            shareTitle = intent.getStringExtra("SHARE_TITLE");
            shareDesc = intent.getStringExtra("SHARE_DESC");
            filePath = intent.getStringExtra("SHARE_FILEPATH");

            // The file path is required too, because both the preview frame and the duration in
            // the message come from it.
            if (shareUrl == null || shareUrl.isEmpty()
                    || shareDesc == null || shareDesc.isEmpty()
                    || shareTitle == null || shareTitle.isEmpty()
                    || filePath==null || filePath.isEmpty()) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        //load from storage
        tokenStore = ShareCredentials.load(this);

        ConfigurationBuilder confBuilder = new ConfigurationBuilder();
        confBuilder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
        confBuilder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
        Configuration conf = confBuilder.build();
        twitter = new TwitterFactory(conf).getInstance();
        previewImage = (ImageView)this.findViewById(R.id.twitter_share_img);


        // With no arguments, the retriever chooses which frame to return; the retriever is
        // released right away, and the bitmap is kept for postStatus.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(filePath);
        thumbnail = media.getFrameAtTime();
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        previewImage.setImageBitmap(thumbnail);

        //views
        Button cancelButton = (Button) findViewById(R.id.btn_twitter_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        Button shareButton = (Button) findViewById(R.id.btn_twitter_share);
        shareButton.setOnClickListener(new ShareClickListener(this));

        messageInput = (EditText) findViewById(R.id.twitter_share_msg);
        String durationString = ShareTimeFormat.format(new ShareRecord(filePath).duration);//duration
        // The format string takes the duration first and the share URL second.
        String msg = String.format(this.getString(R.string.share_to_twitter_video_content), durationString,shareUrl);
        messageInput.setText(msg);

        // Runs last, so the views and client exist before any token request starts.
        hasAccessToken();
    }
}
