/*
 * Lets the user enter a title and description for one video file and queue its upload to Youku or
 * YouTube, signing in first when needed. onCreate reads the saved login type from the SHARE_CONFIG
 * preferences, picks a layout by locale and by source screen, binds the views and recreates the
 * two share managers. An upload click always saves a ShareRecord first. It then either hands the
 * file straight to a manager or shows a sign-in page in the embedded WebView, whose callback
 * carries the upload on. The static pending-upload list, worker thread and event handlers are
 * shared with other screens and upload threads, and the list is keyed by video id.
 */
package com.dji.videoeditor.share.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.media.VideoFileItem;
import com.dji.videoeditor.production.DeleteConfirmDialog;
import com.dji.videoeditor.production.MyProductionActivity;
import com.dji.videoeditor.share.platform.SignInCallback;
import com.dji.videoeditor.share.platform.YoukuShareManager;
import com.dji.videoeditor.share.platform.YoutubeShareManager;
import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.share.model.UploadRequest;
import com.dji.videoeditor.share.util.ShareTimeFormat;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;

import dji.pilot.R;
import dji.pilot.publics.contact.ContactUtils;
import dji.pilot.usercenter.view.DJIAlbumLocalView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoShareActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * User-entered description, or the field's hint when left empty. It is saved in the
     * ShareRecord and sent as the YouTube description, while the Youku request is built from title
     * and tags only.
     */
    private String description;
    /**
     * Static, so whichever screen last assigned them receives the events below; they stay null
     * until assigned.
     */
    public static Handler updateHandler = null;
    public static Handler pollHandler = null;
    /** Upload events sent to updateHandler (my works) and pollHandler (album), with a ShareRecord. */
    public static final int EVENT_TYPE_UPLOAD_STAGE_START = 1;
    public static final int EVENT_TYPE_UPDATE_PROGRESS = 2;
    public static final int EVENT_TYPE_UPLOAD_SUCCESS = 3;
    public static final int EVENT_TYPE_PROCESS_FAILED = 4;
    public static final int EVENT_TYPE_SHARE_ALL_COMPLETE = 5;
    String videoPath;
    String title;
    String tags;
    /**
     * Stored under the "LOGIN_TYPE" preference key. The code also checks for the value 2, which
     * selects the YouTube branches in onClick and onCreate.
     */
    static int LOGIN_TYPE_NONE = 0;

    static int LOGIN_TYPE_YOUKU = 1;

    int loginType;

    /**
     * Guards startUploadThread so the shared worker is started at most once per process.
     */
    static boolean uploadThreadStarted = false;
    SharedPreferences prefs;
    public static final String TAG = VideoShareActivity.class.getSimpleName();

    /**
     * Set true when an upload click itself opened the YouTube sign-in page, and false when the
     * sign-in button did.
     */
    boolean webLogin = false;
    /**
     * Taken from the "my_work" extra. It chooses the layouts, the handler registration and the
     * logo, is passed to every upload call, and makes finish return to the production list.
     */
    boolean isMyWork = true;

    /**
     * Static and replaced on every onCreate, so the callbacks and ShareHandler always reach the
     * managers of the most recent instance.
     */
    private static YoukuShareManager youkuManager;
    private static YoutubeShareManager youtubeManager;

    EditText titleEdit = null;
    EditText descEdit = null;

    TableRow loginLayout = null;
    TableRow notLoginLayout = null;

    TextView durationText = null;
    TextView slicesText = null;
    ImageView loginLogoView = null;
    ImageView thumbnailView = null;
    WebView loginWebView;
    /**
     * Receives MSG_LOGIN_PAGE messages carrying the sign-in page text and pulls the authorization
     * code out of them.
     */
    final Handler handler = new ShareHandler(this);
    static String statusUrl = "http://video-editor.example/share/status?video_ids=";
    static String addUrl = "http://video-editor.example/share/add?video_ids=";

    /**
     * Static list shared by the helpers below, holding at most one entry per video id because
     * addPendingUpload skips duplicates.
     */
    static List<PendingUpload> pendingUploads = new ArrayList<>();

    /**
     * Starts the worker only on the first call. Restarting a Java Thread that has already run
     * throws IllegalThreadStateException, so both the flag and the isAlive check keep start from
     * being repeated.
     */
    public static void startUploadThread()
    {
        if (!uploadThreadStarted)
        {
            uploadThreadStarted = true;
            if (!workerThread.isAlive())
            {
                workerThread.start();
            }
        }
    }

    /**
     * Passes the same type string to both managers, so one call clears whichever service matches
     * it.
     */
    public static void clearLoginState(String type)
    {
        YoukuShareManager.clearLoginState(type);
        YoutubeShareManager.clearLoginState(type);
    }

    /**
     * An empty path is ignored; otherwise each call starts its own UploadThread.
     */
    public static void startUpload(String path, String videoID, boolean isMyWork)
    {
        if (!path.isEmpty())
        {
            new UploadThread(path, videoID, isMyWork).start();
        }
    }

    /**
     * Scans the list for an equal video id and returns early if one exists, so the first entry's
     * isMyWork and path are kept and later ones are dropped.
     */
    public static void addPendingUpload(String videoId, boolean isMyWork, String path)
    {
        for (int i = 0; i < pendingUploads.size(); i++)
        {
            if (pendingUploads.get(i).videoId.compareTo(videoId) == 0)
                return;
        }
        pendingUploads.add(new PendingUpload(videoId, isMyWork, path));
    }

    /**
     * True when either service reports a login for the given type.
     */
    public static boolean isLoggedIn(String type)
    {
        return YoukuShareManager.isLoggedIn(type) || YoutubeShareManager.isLoggedIn(type);
    }

    /**
     * Each array element must be an object with a "video_id" string. Elements that fail to parse
     * are printed and skipped rather than ending the scan, and the loop stops at the first match.
     */
    static boolean containsVideoId(JSONArray ids, String videoId)
    {
        boolean contains = false;
        for (int i = 0; i < ids.length(); i++)
        {
            try
            {
                String id = ids.getJSONObject(i).getString("video_id");
                if (id.compareTo(videoId) == 0)
                {
                    contains = true;
                    break;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return contains;
    }

    /**
     * Walks backward so removing index i does not shift the entries still to be checked, and
     * removes every entry with that id, not just the first.
     */
    public static void removePendingUpload(String videoId) {
        for (int i = pendingUploads.size() - 1; i >= 0; i--) {
            if (pendingUploads.get(i).videoId.compareTo(videoId) == 0) {
                pendingUploads.remove(i);
            }
        }
    }

    /**
     * Static and initialised with the class, so startUploadThread always has an instance to start.
     */
    private static final Thread workerThread = new WorkerThread();

    /**
     * Returns the isMyWork of the first entry with this id, and true when none exists, matching
     * the default of the "my_work" extra.
     */
    static boolean getPendingUploadFlag(String videoId)
    {
        boolean flag = true;
        for (int i = 0; i < pendingUploads.size(); i++)
        {
            if (pendingUploads.get(i).videoId.compareTo(videoId) == 0)
            {
                flag = pendingUploads.get(i).isMyWork;
                break;
            }
        }
        return flag;
    }

    /**
     * Must run after setContentView, because every lookup reads the layout just set. Every layout
     * must contain all these ids.
     */
    private void bindViews()
    {
        titleEdit = (EditText) findViewById(R.id.etShareUploadTitle);
        descEdit = (EditText) findViewById(R.id.etShareUploadDesc);
        loginLayout = (TableRow) findViewById(R.id.shareLogin);
        notLoginLayout = (TableRow) findViewById(R.id.shareNotLogin);
        loginLogoView = (ImageView) findViewById(R.id.imgShareLoginLog);
        thumbnailView = (ImageView) findViewById(R.id.imgShareUploadThumbnail);
        durationText = (TextView)findViewById(R.id.txShareVideoDuration);
        slicesText = (TextView)findViewById(R.id.txShareVideoSlices);

        findViewById(R.id.btnShareUpload).setOnClickListener(this);
        findViewById(R.id.btnShareCancel).setOnClickListener(this);
        findViewById(R.id.btnShareLoginOut).setOnClickListener(this);
        findViewById(R.id.btnShareLoginYouku).setOnClickListener(this);
        findViewById(R.id.btnShareLoginYoutube).setOnClickListener(this);
        loginWebView = (WebView) findViewById(R.id.loginWebView);
        // Sign-in pages loaded into this view need scripts to run.
        loginWebView.getSettings().setJavaScriptEnabled(true);
    }

    final void showLoadingPage()
    {
        // Clears the previous page first, so a stale sign-in form does not show while the next one
        // loads.
        loginWebView.clearView();
        loginWebView.loadDataWithBaseURL(null, getString(R.string.share_msg_vibview_loading), "text/html", "utf-8", null);
    }

    /**
     * The video is always published as public with the current title and description. The record
     * is saved before upload is called, so it exists even if the upload never starts.
     */
    final void uploadToYoutube()
    {
        saveShareRecord();
        Video video = new Video();
        VideoStatus status = new VideoStatus();
        status.setPrivacyStatus("public");
        video.setStatus(status);
        VideoSnippet snippet = new VideoSnippet();
        snippet.setTitle(title);
        snippet.setDescription(description);
        video.setSnippet(snippet);
        youtubeManager.upload(videoPath, video, null, isMyWork);
    }

    private void loadLoginPage()
    {
        // The loading text is shown before the view becomes visible, so the user never sees a
        // blank or old page.
        showLoadingPage();
        loginWebView.setVisibility(View.VISIBLE);
        loginWebView.getSettings().setJavaScriptEnabled(true);
        // The HTML_PARSER script object is registered only above API level 16. On older devices
        // the sign-in page has no such object to call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
        {
            loginWebView.addJavascriptInterface(new HtmlParserModern(this), "HTML_PARSER");
        }
        loginWebView.setWebViewClient(new LoginWebViewClient(this));
        // YoutubeLoginCallback is given this activity so it can act on the result of the sign-in
        // flow.
        youtubeManager.login(new YoutubeLoginCallback(this));
    }

    /**
     * When already signed in, switches the panel to the logged-in row with the Youku logo and
     * persists the type. Otherwise opens the Youku sign-in page, and YoukuLoginCallback calls back
     * here on success to do the same.
     */
    private void loginYouku()
    {
        if (youkuManager.isLoggedIn())
        {
            notLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            loginType = LOGIN_TYPE_YOUKU;
            loginLogoView.setImageResource(R.drawable.youku_logo);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("LOGIN_TYPE", LOGIN_TYPE_YOUKU);
            editor.commit();
        }
        else
        {
            showLoadingPage();
            loginWebView.setVisibility(View.VISIBLE);
            youkuManager.login(new YoukuLoginCallback(this), loginWebView);
        }
    }

    /**
     * The record is saved before the login check. When not signed in, YoukuUploadCallback calls
     * this method again after a successful login, which saves the record a second time and then
     * uploads.
     */
    private void uploadToYouku()
    {
        saveShareRecord();
        if (youkuManager.isLoggedIn())
        {
            UploadRequest uploadRequest = new UploadRequest(title, tags);
            YoukuShareManager.upload(videoPath, uploadRequest, null, isMyWork);
            // Closing right after queueing is intended; the upload itself runs in
            // YoukuShareManager, not in this screen.
            finish();
        }
        else
        {
            showLoadingPage();
            loginWebView.setVisibility(View.VISIBLE);
            youkuManager.login(new YoukuUploadCallback(this), loginWebView);
        }
    }
    private void saveShareRecord()
    {
        ShareRecord record = new ShareRecord(videoPath);
        // Status 0 is written on every save, including saves that come before any sign-in.
        record.status = 0;
        record.title = title;
        record.desc = description;
        record.save();
    }

    /**
     * Not cancelable, so the user must press OK, which is handled by DismissAlertListener.
     */
    public void showDialog(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("OK", new DismissAlertListener(this));
        // create dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void finish()
    {
        // Every close path, including Cancel and a missing file path, opens the production list
        // first when the screen was started from my works.
        if(isMyWork)
        {
            Intent intent = new Intent(this, MyProductionActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnShareLoginOut :
                // Only the value 2 logs out of YouTube; any other value, including
                // LOGIN_TYPE_NONE, goes to the Youku branch.
                if (loginType == 2)
                {
                    // Logging out is refused while an upload task exists. The break leaves
                    // loginType, the layout and the preferences unchanged.
                    if (YoutubeShareManager.hasUploadTask())
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.share_has_upload_task),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    youtubeManager.logout();
                }
                else
                {
                    if (YoukuShareManager.hasUploadTask())
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.share_has_upload_task),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    youkuManager.logout();
                }
                // The UI and the stored preference are both reset, so the next onCreate also
                // starts signed out.
                loginType = LOGIN_TYPE_NONE;
                loginLayout.setVisibility(View.GONE);
                notLoginLayout.setVisibility(View.VISIBLE);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("LOGIN_TYPE", LOGIN_TYPE_NONE);
                editor.commit();
                break;

            case R.id.btnShareLoginYouku:
                loginYouku();
                break;

            case R.id.btnShareLoginYoutube:
                // Clearing the flag marks this sign-in as user-requested, not part of an upload.
                webLogin = false;
                loadLoginPage();
                break;

            case R.id.btnShareUpload:
                title = titleEdit.getText().toString();

                // A restricted title only shows the tips dialog. Nothing is saved or uploaded, and
                // the description is not read.
                if (ContactUtils.isRestricted(title)){
                    DeleteConfirmDialog filmTipsDialog = new DeleteConfirmDialog(this);
                    filmTipsDialog.setTitle(getString(R.string.ve_share_film_tips_title));
                    filmTipsDialog.setConfirmText(getString(R.string.ve_ok));
                    filmTipsDialog.setCancelText(getString(R.string.ve_cancel));
                    filmTipsDialog.build();
                    filmTipsDialog.setDimAmount(0.4f);
                    filmTipsDialog.show();
                }else{
                    description = descEdit.getText().toString();

                    // An empty title becomes the share_upload_video_title format filled with a
                    // 14-digit yyyyMMddHHmmss stamp of the current time.
                    if (title.isEmpty())
                    {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        String now = dateFormat.format(new Date());
                        title = String.format(getString(R.string.share_upload_video_title), now);
                    }
                    // The hint was set in onCreate from the record's creation time, so an empty
                    // description still carries that text.
                    if (description.isEmpty()) description = descEdit.getHint().toString();

                    // Without a stored login the service follows the device country: CN goes to
                    // Youku, every other country goes to the YouTube sign-in page.
                    if (loginType == LOGIN_TYPE_NONE)
                    {
                        if (getResources().getConfiguration().locale.getCountry().equals("CN"))
                            uploadToYouku();
                        else
                        {
                            webLogin = true;
                            // The record is saved before the sign-in page opens, since the upload
                            // only continues after login succeeds.
                            saveShareRecord();
                            loadLoginPage();
                        }
                    }
                    else if (loginType == LOGIN_TYPE_YOUKU)
                    {
                        // The stored Youku login is used without checking it again here; onCreate
                        // has already reset it to NONE if the session had expired.
                        UploadRequest uploadRequest = new UploadRequest(title, tags);
                        saveShareRecord();
                        YoukuShareManager.upload(videoPath, uploadRequest, null, isMyWork);
                        finish();
                    }
                    else if (loginType == 2)
                    {
                        uploadToYoutube();
                        finish();
                    }
                }
                break;

            case R.id.btnShareCancel :
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("SHARE_CONFIG", MODE_PRIVATE);
        // LOGIN_TYPE_NONE is the default when nothing is stored yet.
        loginType = prefs.getInt("LOGIN_TYPE", LOGIN_TYPE_NONE);
        Intent intent = getIntent();
        if (intent != null)
        {
            isMyWork = intent.getBooleanExtra("my_work", true);

            if (isMyWork)
            {
                // Four layouts cover CN versus other countries and my works versus album. All of
                // them must hold the ids used in bindViews.
                if (getResources().getConfiguration().locale.getCountry().equals("CN"))
                    setContentView(R.layout.activity_share_cn);
                else
                    setContentView(R.layout.activity_share);
            }
            else
            {
                if (getResources().getConfiguration().locale.getCountry().equals("CN"))
                    setContentView(R.layout.activity_share_cn_album);
                else
                    setContentView(R.layout.activity_share_album);
            }

            bindViews();

            // Both managers are built before any early finish, so static callers never see
            // managers from a destroyed instance of an earlier launch.
            youkuManager = new YoukuShareManager(this);
            youtubeManager = new YoutubeShareManager(this);

            startUploadThread();
            videoPath = intent.getStringExtra("file_path");
            // Without a file path there is nothing to share, and finish may also open the
            // production list.
            if (videoPath == null)
            {
                finish();
                return;
            }

            // The record is looked up by path; its creation time fills the description hint, and
            // its stored title and description pre-fill the fields.
            ShareRecord shareRecord = new ShareRecord(videoPath);
            String basicTime = ShareTimeFormat.formatTime(shareRecord.createTime);
            String hintText = String.format(getString(R.string.share_upload_video_desc), basicTime);
            descEdit.setHint(hintText);

            // The fixed tag list is sent only with Youku upload requests.
            tags = "Skyward,Pilot,Android,Phantom,Inspire";
            titleEdit.setText(shareRecord.title);
            descEdit.setText(shareRecord.desc);

            // Lets the source screen, my works or album, receive the upload events.
            if (isMyWork) MyProductionActivity.registerHandler();
            else DJIAlbumLocalView.setShareHandler();

            slicesText.setText(String.format("%d", shareRecord.slices));

            // An expired Youku session resets loginType only in memory. The stored preference
            // keeps the Youku value until the user logs out or signs in again.
            if (loginType == LOGIN_TYPE_YOUKU)
            {
                if (youkuManager.isLoggedIn())
                {
                    notLoginLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    loginLogoView.setImageResource(R.drawable.youku_logo);
                }
                else
                    loginType = LOGIN_TYPE_NONE;
            }
            else if (loginType == 2)
            {
                // The YouTube panel is shown as signed in from the stored type alone, without
                // asking the manager.
                notLoginLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);

                if (isMyWork)
                    loginLogoView.setImageResource(R.drawable.youtube_logo);
                else
                    loginLogoView.setImageResource(R.drawable.youtube_logo_album);
            }
        }
        else finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        VideoFileItem fileItem = new VideoFileItem(videoPath);
        // Milliseconds are rounded to the nearest second by adding 500 before dividing. For
        // example 2499 ms shows 2'' and 2500 ms shows 3''.
        durationText.setText(String.format("%d''", (fileItem.getDuration() + 500) / 1000));
        thumbnailView.setImageBitmap(fileItem.getThumbnail());
    }

    /** Runs on the main thread what the sign-in page's script hands over. */
    static class ShareHandler extends Handler
    {
        static final int MSG_LOGIN_PAGE = 1;
        /**
         * Captures the text after "Success code=" up to a '<', whitespace, '&' or '"'. For example
         * "Success code=ab12&x" gives "ab12".
         */
        private static final Pattern CODE = Pattern.compile("Success code=([^<\\s&\"]+)");

        ShareHandler(VideoShareActivity activity)
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_LOGIN_PAGE)
            {
                // String.valueOf turns a null obj into "null", which never matches, so no
                // authorization is attempted.
                Matcher matcher = CODE.matcher(String.valueOf(msg.obj));
                if (matcher.find())
                {
                    // Uses the static manager of the latest instance; it turns the code into a
                    // YouTube authorization.
                    youtubeManager.authorize(matcher.group(1));
                }
            }
        }
    }

    /** Youku sign-in from the log-in button. */
    static class YoukuLoginCallback implements SignInCallback
    {
        final VideoShareActivity activity;

        YoukuLoginCallback(VideoShareActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onAuthorize(String url)
        {
            // Shows the service's sign-in URL in the activity's WebView.
            activity.loginWebView.loadUrl(url);
        }

        @Override
        public void onLoginSuccess()
        {
            activity.loginWebView.setVisibility(View.GONE);
            // Calling loginYouku again now takes its logged-in branch, which updates the panel and
            // persists LOGIN_TYPE_YOUKU.
            activity.loginYouku();
        }

        @Override
        public void onLoginFailed()
        {
            // The WebView is hidden before the error dialog appears, so the dialog is not covered.
            activity.loginWebView.setVisibility(View.GONE);
            activity.showDialog(activity.getString(R.string.error), activity.getString(R.string.share_msg_login_failed));
        }
    }

    /** Youku sign-in asked for by an upload, which goes on once signed in. */
    static class YoukuUploadCallback extends YoukuLoginCallback
    {
        YoukuUploadCallback(VideoShareActivity activity)
        {
            super(activity);
        }

        @Override
        public void onLoginSuccess()
        {
            // Repeats the base success steps, then uploads with the title and description captured
            // before the sign-in began.
            activity.loginWebView.setVisibility(View.GONE);
            activity.loginYouku();
            activity.uploadToYouku();
        }
    }
}
