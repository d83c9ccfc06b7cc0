/*
 * Shows the screen where a local video gets a title, description and tags, then sends it to an
 * upload path and opens the drafts screen. onCreate reads the file path and texts from the intent
 * and closes at once if the file is missing. It then takes a frame as thumbnail and, from the
 * static loggedIn flag, either shows the signed-in layout or restores the Youku/YouTube account
 * state. submitUpload saves a draft, then either enqueues a VideoUploadTask with UploadManager or
 * uploads through the Youku or YouTube login object chosen by loginType. The static methods pass
 * upload messages on to the handler taken from DraftActivity, held in a static field shared by all
 * instances.
 */
package dji.pilot2.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dji.frame.util.HttpHelper;
import com.dji.frame.util.StringUtils;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;

import dji.pilot.R;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.publics.objects.DJINetWorkReceiver;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot2.DJIActivityNoFullScreen;
import dji.pilot2.cloud.upload.UploadManager;
import dji.pilot2.cloud.upload.task.impl.media.VideoUploadTask;
import dji.pilot2.mine.activity.DraftActivity;
import dji.pilot2.mine.manager.DraftManager;
import dji.pilot2.mine.manager.UploadAccountStore;
import dji.pilot2.publics.object.ConfirmDialogBuilder;
import dji.pilot2.share.TextLimitWatcher;
import dji.pilot2.share.account.ShareAccountManager;
import dji.pilot2.share.account.YoukuLogin;
import dji.pilot2.share.account.YoutubeLogin;
import dji.pilot2.share.model.CloudVideoItem;
import dji.pilot2.share.model.YoukuVideoInfo;
import dji.pilot.welcome.activity.DJIAccountSignActivity;
import dji.publics.DJIUI.DJIEditText;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJIOriLayout;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;

import java.io.File;

public class DJIVideoUploadActivity extends DJIActivityNoFullScreen {

    /**
     * The tags chosen on this screen; result code 3 replaces them.
     */
    String tags = null;
    /**
     * Shared by every instance; when true, onCreate shows the signed-in layout and sets
     * saveAsDraft, otherwise it restores the Youku/YouTube login state.
     */
    static boolean loggedIn = true;
    /**
     * Drafts-screen handler copied from DraftActivity.handler in onCreate, and in saveVideoToCloud
     * when still null; the static message methods send nothing while it is null.
     */
    static Handler handler = null;
    String filePath = null;

    private String title = null;
    private String desc = null;

    DJIEditText titleEdit = null;
    DJIEditText descEdit = null;

    DJITextView uploadButton = null;
    DJITextView userNameView = null;
    DJITextView userEmailView = null;

    private DJITextView tagsView = null;

    private DJIImageView loginThumbnail = null;
    private DJIImageView notLoginThumbnail = null;
    DJIRelativeLayout loginLayout = null;
    DJILinearLayout notLoginLayout = null;
    private DJIImageView logoView = null;

    DJIRelativeLayout logoutConfirmLayout = null;

    Animation slideInAnimation = null;
    Animation slideOutAnimation = null;

    // 0: none, 1: Youku, 2: YouTube
    int loginType = 0;

    private boolean fromDraft = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any early finish, so static upload messages can reach the drafts screen
        // even when this screen closes right away.
        handler = DraftActivity.handler;

        Intent intent = getIntent();
        if (intent != null) {
            fromDraft = intent.getBooleanExtra("key_from_draft", false);
            filePath = intent.getStringExtra("key_file_path");
            title = intent.getStringExtra("key_title");
            desc = intent.getStringExtra("key_desc");
        } else {
            finish();
            return;
        }

        // Covers both a missing extra and a deleted file; the screen closes before any layout is
        // set, so no view field is touched afterwards.
        if (filePath == null || !(new File(filePath).exists())) {
            finish();
            return;
        }

        setContentView(R.layout.v2_activity_video_upload);
        DJIOriLayout.setOrientationByDevice(this);
        loginLayout = (DJIRelativeLayout) findViewById(R.id.v2_video_share_login_layout);
        notLoginLayout = (DJILinearLayout) findViewById(R.id.v2_video_share_not_login_layout);
        logoView = (DJIImageView) findViewById(R.id.v2_video_share_logo);
        titleEdit = (DJIEditText) findViewById(R.id.v2_video_share_upload_title);
        titleEdit.addTextChangedListener(new TextLimitWatcher(
                getApplicationContext(), 100, titleEdit, true));
        descEdit = (DJIEditText) findViewById(R.id.v2_video_share_upload_desc);
        loginThumbnail = (DJIImageView) findViewById(R.id.v2_video_share_login_thumbnail);
        notLoginThumbnail = (DJIImageView) findViewById(R.id.v2_video_share_not_login_thumbnail);
        uploadButton = (DJITextView) findViewById(R.id.v2_video_share_upload);
        uploadButton.setOnClickListener(clickListener);
        // The button starts greyed and unclickable; it becomes clickable only when a login state
        // is shown (loggedIn branch, updateLoginState, or a successful result code 1).
        uploadButton.setClickable(false);
        uploadButton.setTextColor(getResources().getColor(R.color.v2_video_editor_save_disable_color));
        userNameView = (DJITextView) findViewById(R.id.v2_video_share_user_name);
        userEmailView = (DJITextView) findViewById(R.id.v2_video_share_user_email);
        logoutConfirmLayout = (DJIRelativeLayout) findViewById(R.id.v2_video_share_login_out_confirm_layout);
        tagsView = (DJITextView) findViewById(R.id.v2_video_share_tags);

        if (!StringUtils.isEmpty(title)) {
            titleEdit.setText(title);
        }
        if (!StringUtils.isEmpty(desc)) {
            descEdit.setText(desc);
        }

        findViewById(R.id.v2_video_share_cancel).setOnClickListener(clickListener);
        findViewById(R.id.v2_video_share_logo).setOnClickListener(clickListener);
        findViewById(R.id.v2_video_share_login_to_youtube).setOnClickListener(clickListener);
        findViewById(R.id.v2_video_share_login_to_youku).setOnClickListener(clickListener);
        findViewById(R.id.v2_video_share_login_out_confirm_cancel).setOnClickListener(clickListener);
        findViewById(R.id.v2_video_share_login_out_confirm_ok).setOnClickListener(clickListener);
        findViewById(R.id.v2_video_upload_login_btn).setOnClickListener(clickListener);
        findViewById(R.id.v2_video_upload_not_login_btn).setOnClickListener(clickListener);
        findViewById(R.id.v2_video_share_add_tags_clickable_layout).setOnClickListener(clickListener);

        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);

        // Phones get a full-width 16:9 box: a 1080-pixel width gives 1080×607 after integer
        // division. Other devices take a third of the height and centre the box: on 1920×1200,
        // height 400, width 6400/9 = 711, left margin (1920−711)/2 = 604.
        if (DJIOriLayout.getDeviceType() == DJIOriLayout.DeviceType.Phone) {
            notLoginThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(outSize.x, (outSize.x * 9) / 16));
        } else {
            int height = outSize.y / 3;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                    LayoutParams((height * 16) / 9, height);
            layoutParams.leftMargin = (outSize.x - ((height * 16) / 9)) / 2;
            notLoginThumbnail.setLayoutParams(layoutParams);
        }

        Bitmap bitmap = null;

        // If the retriever throws, bitmap stays null and both thumbnails are set to null; release
        // runs in finally and any failure there is ignored.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(filePath);
            bitmap = media.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (Exception ex) {
            }
        }
        loginThumbnail.setImageBitmap(bitmap);
        notLoginThumbnail.setImageBitmap(bitmap);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);

        // Starts the sign-in screen when the user-center account is signed out; if it returns
        // result code 2 while still signed out, onActivityResult saves a draft and closes this
        // screen.
        if (!UserCenterManager.getInstance().isLoggedIn()) {
            Intent signIn = new Intent(this, DJIAccountSignActivity.class);
            signIn.putExtra("key_goto", 1005);
            this.startActivityForResult(signIn, 2);
        }

        // This branch sets saveAsDraft, so submitUpload takes the UploadManager path; the shown
        // name and email come from the user-center account.
        if (loggedIn) {
            notLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            uploadButton.setClickable(true);
            uploadButton.setTextColor(getResources().getColor(R.color.v2_video_editor_save_color));

            logoView.setVisibility(View.GONE);
            userEmailView.setText(UserCenterManager.getInstance().getEmail());
            userNameView.setText(UserCenterManager.getInstance().getUserName());
            logoView.setImageResource(R.drawable.v2_photo_share_skypixel_logo);
            logoView.setVisibility(View.VISIBLE);
            saveAsDraft = true;

        } else {
            // updateLoginState must run before refreshUserInfo, since it sets the loginType that
            // refreshUserInfo reads to pick the account.
            loadCloudConfig(false);
            updateLoginState();
            refreshUserInfo();
            saveAsDraft = false;
        }
    }

    /** The user's auto-rotate setting, read in onResume and put back in onPause. */
    private int autoRotate = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // Stores the current value, using 1 if unset, then writes 0, which turns auto-rotate off
        // for the whole device; onPause must run to undo this.
        autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Puts back the setting found in onResume.
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, autoRotate);
    }

    /**
     * Picks the path in submitUpload: true enqueues an UploadManager task, false uploads through
     * the Youku or YouTube login. onCreate sets it from loggedIn.
     */
    private boolean saveAsDraft = true;

    /**
     * Sends no request when there is no user-center token. The parameter is not used.
     */
    public void loadCloudConfig(boolean showProgress) {
        String token = UserCenterManager.getInstance().getToken();
        if (!StringUtils.isEmpty(token)) {
            // The reply is handled by a CloudConfigCallback that holds this activity.
            HttpHelper.getInstance(getApplicationContext()).get(
                    "https://pilotv2.cloud.example/cloudstorage/config-video?sp_token=" + token,
                    new CloudConfigCallback(this));
        }
    }

    private void updateLoginState() {
        // A stored Youku type (1) is checked against isLoggedIn and reset to 0, and stored, when
        // the session is gone; a stored YouTube type (2) is used as-is. Any other value leaves the
        // layout and the disabled button unchanged.
        loginType = ShareAccountManager.getInstance().getLoginType();
        if (loginType == 1) {
            if (ShareAccountManager.getInstance().getYoukuLogin().isLoggedIn()) {
                loginType = 1;
                notLoginLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                uploadButton.setClickable(true);
                uploadButton.setTextColor(getResources().getColor(R.color.v2_video_editor_save_color));
                logoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.v2_video_share_youku_logo));
            } else {
                loginType = 0;
                saveLoginType(loginType);
            }
        } else if (loginType == 2) {
            notLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            uploadButton.setClickable(true);
            uploadButton.setTextColor(getResources().getColor(R.color.v2_video_editor_save_color));
            logoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.v2_video_share_youtube_logo));
        }
    }

    final void refreshUserInfo() {
        // Shows the cached name and email of the chosen account; when the name is empty it starts
        // a fetch and leaves the views to the callback. Type 0 clears both views.
        if (loginType == 1) {
            YoukuLogin youkuLogin = ShareAccountManager.getInstance().getYoukuLogin();
            if (StringUtils.isEmpty(youkuLogin.getUserName())) {
                youkuLogin.fetchUserInfo(new YoukuUserInfoCallback(this));
            } else {
                userNameView.setText(youkuLogin.getUserName());
                userEmailView.setText(youkuLogin.getEmail());
            }
        } else if (loginType == 2) {
            YoutubeLogin youtubeLogin = ShareAccountManager.getInstance().getYoutubeLogin();
            if (StringUtils.isEmpty(youtubeLogin.getUserName())) {
                youtubeLogin.fetchUserInfo(new YoutubeUserInfoCallback(this));
            } else {
                userNameView.setText(youtubeLogin.getUserName());
                userEmailView.setText(youtubeLogin.getEmail());
            }
        } else {
            userNameView.setText("");
            userEmailView.setText("");
        }
    }

    private void saveLoginType(int loginType) {
        ShareAccountManager.getInstance().setLoginType(loginType);
    }

    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
    }

    final void submitUpload() {
        // On a cellular network without cellular uploads allowed, only the confirm dialog is
        // shown; its listeners decide what follows, and nothing is saved or uploaded here.
        if (UploadAccountStore.getInstance().getNetworkType() == UploadAccountStore.NetworkType.CELLULAR
                && !UploadAccountStore.getInstance().isCellularUploadAllowed()) {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
            builder.setMessage(R.string.v2_cellular_upload_alert_message)
                    .setPositiveButton(R.string.v2_cellular_upload_alert_yes, new CellularUploadConfirmListener(this))
                    .setNegativeButton(R.string.v2_cellular_upload_alert_cancel, new CellularUploadCancelListener(this))
                    .create().show();
        } else {
            String uploadTitle = titleEdit.getText().toString();
            // An empty title falls back to the field's hint text, so an untouched title field
            // still yields a title.
            if (StringUtils.isEmpty(uploadTitle)) {
                uploadTitle = titleEdit.getHint().toString();
            }
            String uploadDesc = descEdit.getText().toString();
            CloudVideoItem dataItem = new CloudVideoItem(filePath);
            // The draft is stored before branching, so each path below has saved it before the
            // drafts screen opens.
            DraftManager.getInstance().saveDraft(filePath, uploadTitle, uploadDesc, "video");
            // UploadManager path: the task carries the screen's tags. The draft screen opens even
            // without a network; the toast only reports it.
            if (saveAsDraft) {
                VideoUploadTask uploadEntity = new VideoUploadTask(
                        filePath, uploadTitle, uploadDesc, tags);
                // The reporter's flag is true on this path and false on the Youku and YouTube
                // paths below.
                uploadEntity.setCallback(new VideoUploadReporter(filePath, true));
                UploadManager.getInstance().enqueue(uploadEntity);
                Intent intent = new Intent(this, DraftActivity.class);
                startActivity(intent);
                // The drafts screen opens with or without a network; the toast only reports that
                // none is available.
                if (!DJINetWorkReceiver.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, getString(R.string
                            .rcupgrade_nonet_tip), Toast.LENGTH_LONG).show();
                }
                finish();
            } else {
                FpvActivityTracker.trackEvent("v2_video_upload_youku_youtube");
                dataItem.title = uploadTitle;
                dataItem.desc = uploadDesc;
                // This path also stores the title and description on a CloudVideoItem for the file
                // before any upload starts.
                dataItem.save();

                // With loginType 0 neither branch runs: the draft and item are saved, no upload
                // starts, and the screen stays open.
                if (loginType == 1) {

                    // Youku receives only the title and a fixed comma-separated tag string.
                    YoukuVideoInfo videoItem =
                            new YoukuVideoInfo(uploadTitle, "Acme,Pilot,Android,Phantom,Inspire");
                    YoukuLogin.upload(filePath, videoItem, new VideoUploadReporter(filePath, false), false);
                    Intent intent = new Intent(this, DraftActivity.class);
                    startActivity(intent);
                    if (!DJINetWorkReceiver.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(this, getString(R.string.rcupgrade_nonet_tip),
                                Toast.LENGTH_LONG).show();
                    }
                    finish();
                } else if (loginType == 2) {

                    // YouTube receives a public video whose snippet carries the title and
                    // description.
                    Video video = new Video();
                    VideoStatus status = new VideoStatus();
                    status.setPrivacyStatus("public");
                    video.setStatus(status);

                    VideoSnippet snippet = new VideoSnippet();

                    snippet.setTitle(uploadTitle);
                    snippet.setDescription(uploadDesc);
                    video.setSnippet(snippet);
                    ShareAccountManager.getInstance().getYoutubeLogin().upload(filePath, video, new VideoUploadReporter(filePath, false), false);
                    Intent intent = new Intent(this, DraftActivity.class);
                    startActivity(intent);
                    if (!DJINetWorkReceiver.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(this, getString(R.string.rcupgrade_nonet_tip),
                                Toast.LENGTH_LONG).show();
                    }
                    finish();
                }
            }
        }
    }

    /**
     * Built when the instance is constructed, so it already exists when onCreate attaches it to
     * the buttons.
     */
    private View.OnClickListener clickListener = new VideoUploadClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code. Code 1 is what
        // DJIYoukuYoutubeLoginActivity returns, with LOGIN_TYPE and LOGIN_RESULT extras.
        switch (resultCode) {
            case 1:
                // A failed login leaves loginType and the layout as they were, but refreshUserInfo
                // below still runs. The local loginType shadows the field and equals it when
                // stored.
                int loginType = data.getIntExtra("LOGIN_TYPE", 0);
                boolean loginResult = data.getBooleanExtra("LOGIN_RESULT", false);
                if (loginType == 1) {
                    if (loginResult) {
                        this.loginType = 1;
                        saveLoginType(loginType);
                        notLoginLayout.setVisibility(View.GONE);
                        loginLayout.setVisibility(View.VISIBLE);

                        uploadButton.setClickable(true);
                        uploadButton.setTextColor(getResources().getColor(R.color.v2_video_editor_save_color));
                        logoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.v2_video_share_youku_logo));
                    }
                } else if (loginType == 2) {
                    if (loginResult) {
                        this.loginType = 2;
                        saveLoginType(loginType);
                        notLoginLayout.setVisibility(View.GONE);
                        loginLayout.setVisibility(View.VISIBLE);
                        uploadButton.setClickable(true);
                        uploadButton.setTextColor(getResources().getColor(R.color.v2_video_editor_save_color));
                        logoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.v2_video_share_youtube_logo));
                    }
                }
                this.refreshUserInfo();
                break;

            case 2:
                if (!UserCenterManager.getInstance().isLoggedIn()) {
                    // Saves the title and description from the intent, not the edited fields.
                    DraftManager.getInstance().saveDraft(filePath, title, desc, "video");
                    finish();
                }
                break;
            case DJIAddTagActivity.RESULT_TAGS:
                // A null intent leaves tags and the label unchanged; a null or empty tag string
                // shows the placeholder text.
                if (data != null) {
                    tags = data.getStringExtra("tags");
                    if (null != tags && !tags.isEmpty()) {
                        tagsView.setText(tags);
                    } else {
                        tagsView.setText(getResources().getString(R.string.v2_add_tags_no_tags_info));
                    }
                }
            default:
                break;
        }
        // Checked after the switch: a cancelled result for request 1007 saves a draft from the
        // intent's texts and closes the screen.
        if (requestCode == 1007 && resultCode == Activity.RESULT_CANCELED) {
            DraftManager.getInstance().saveDraft(filePath, title, desc, "video");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The login listener is set on each start and cleared on each stop, so user-center login
        // events reach this screen only while it is visible.
        UserCenterManager.getInstance().setLoginListener(loginCallback);
        UserCenterManager.getInstance().bindActivity(this);
        FpvActivityTracker.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        UserCenterManager.getInstance().clearLoginListener();
        FpvActivityTracker.onActivityStop(this);
        super.onStop();
    }

    /**
     * Initialised at construction, before onStart registers it.
     */
    private UserCenterManager.LoginListener loginCallback = new VideoUploadLoginListener(this);

    public static void uploadInBackground(String file_path, boolean islogin) {
        // Each call starts a new CloudItemAddThread; nothing waits for it or collects its result.
        new CloudItemAddThread(file_path, islogin).start();
    }

    /**
     * A message with what 3 is handled here and not forwarded: the file is saved as an uploaded
     * CloudVideoItem and a background thread starts. Any other message goes to the drafts handler
     * unchanged. With no handler, nothing happens at all, not even the save.
     */
    public static void handleUploadMessage(Message msg, boolean islogin) {
        if (handler == null) return;
        if (islogin) {
            if (msg.what == 3) {
                String file_path = msg.getData().getString("video_path");
                CloudVideoItem add_item = new CloudVideoItem(file_path);
                add_item.state = CloudVideoItem.STATE_UPLOADED;
                // In the signed-in case no video id is stored and the platform is left empty.
                add_item.platform = "";
                add_item.save();

                Log.v("upload", "begin add item to cloud");
                uploadInBackground(file_path, islogin);
                return;
            }

        } else {
            if (msg.what == 3) {
                Bundle bundle = msg.getData();
                String file_path = bundle.getString("video_path");
                String video_id = bundle.getString("video_id");
                // Only the exact string "1" counts as platform 1: "1" gives videoPlatform 1 and
                // platform_string "1"; "2", or any other value, gives 0 and then "2".
                int videoPlatform = bundle.getString("video_platform").compareTo("1") == 0 ? 1 : 0;

                String platform_string = "1";
                if (videoPlatform == 0)
                    platform_string = "2";

                CloudVideoItem add_item = new CloudVideoItem(file_path);
                add_item.state = CloudVideoItem.STATE_UPLOADED;
                add_item.videoId = video_id;
                add_item.platform = platform_string;
                add_item.save();

                Log.v("upload", "begin add item to cloud");
                uploadInBackground(file_path, islogin);
                return;
            }

        }
        handler.sendMessage(msg);
    }

    public static void saveVideoToCloud(String file_path) {
        // Both login classes are told the file was saved, before the drafts screen gets message 5
        // with the path in "video_path".
        YoukuLogin.onCloudSaved(file_path);
        YoutubeLogin.onCloudSaved(file_path);

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("video_path", file_path);
        message.setData(bundle);
        message.what = 5;

        // Falls back to DraftActivity's handler when none is stored; if that is also null, the
        // message is dropped.
        if (handler == null) handler = DraftActivity.handler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    final void showExitConfirm() {
        AlertDialog.Builder builder = new ConfirmDialogBuilder(this);
        builder.setMessage(R.string.v2_video_upload_confirm_title);
        // Confirming saves the draft from the current fields and closes the screen.
        builder.setPositiveButton(R.string.v2_video_upload_confirm_right_btn, new DialogInterface
                .OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the title and description currently in the fields.
                DraftManager.getInstance().saveDraft(filePath, titleEdit.getText().toString(),
                        descEdit.getText().toString(), "video");
                finish();
            }
        });
        builder.setNegativeButton(R.string.v2_video_upload_confirm_left_btn, new DialogInterface
                .OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the confirm dialog instead of closing the screen directly.
        showExitConfirm();
    }
}
