/*
 * Routes every tap on the video upload form by view id. Cancel asks before leaving, upload hides
 * the keyboard and submits, and the logo or login button opens a sign-out panel. The remaining
 * buttons start the site sign-in, account or tag screens for a result, and request codes 1, 2 and
 * 3 tell the activity which screen answered. Signing out sets both the activity's loginType and
 * the shared account manager's to 0, and locks the upload button until a site is chosen again.
 */
package dji.pilot2.share.activity;

import android.content.Intent;
import android.view.View;

import dji.pilot.R;
import dji.pilot.welcome.activity.DJIAccountSignActivity;
import dji.pilot2.share.account.ShareAccountManager;

/** The taps of the video upload form. */
class VideoUploadClickListener implements View.OnClickListener {
    private final DJIVideoUploadActivity activity;

    VideoUploadClickListener(DJIVideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.v2_video_share_cancel:
            activity.showExitConfirm();
            break;
        case R.id.v2_video_share_upload:
            activity.hideKeyboard();
            activity.submitUpload();
            break;
        case R.id.v2_video_share_logo:
        case R.id.v2_video_upload_login_btn:
            // Asks whether to sign out of the video site; cloud mode (loggedIn) uses none.
            if (DJIVideoUploadActivity.loggedIn) break;
            // The panel is made visible before its slide-in starts, so the animation runs on a
            // shown view.
            activity.logoutConfirmLayout.setVisibility(View.VISIBLE);
            activity.logoutConfirmLayout.startAnimation(activity.slideInAnimation);
            break;
        case R.id.v2_video_share_login_out_confirm_cancel:
            hideLogoutConfirm();
            break;
        case R.id.v2_video_share_login_out_confirm_ok:
            // Sign-out runs before the panel slides away, so the form already shows the signed-out
            // layout behind it.
            signOut();
            hideLogoutConfirm();
            break;
        case R.id.v2_video_share_login_to_youku:
            // 1 selects Youku and 2 YouTube, the same codes signOut reads back from loginType.
            login(1);
            break;
        case R.id.v2_video_share_login_to_youtube:
            login(2);
            break;
        case R.id.v2_video_upload_not_login_btn: {
            Intent intent = new Intent(activity, DJIAccountSignActivity.class);
            // The key_goto extra 1005 is handed to the account screen as is; its answer comes back
            // under request code 2.
            intent.putExtra("key_goto", 1005);
            activity.startActivityForResult(intent, 2);
            break;
        }
        case R.id.v2_video_share_add_tags_clickable_layout: {
            Intent intent = new Intent(activity, DJIAddTagActivity.class);
            // The current tags go along so the tag screen starts from them; its answer returns
            // under request code 3.
            intent.putExtra("tags", activity.tags);
            activity.startActivityForResult(intent, 3);
            break;
        }
        default:
            break;
        }
    }

    private void login(int loginType) {
        // loginType picks the site the login screen opens for; its answer returns under request
        // code 1.
        Intent intent = new Intent(activity, DJIYoukuYoutubeLoginActivity.class);
        intent.putExtra("LOGIN_TYPE", loginType);
        activity.startActivityForResult(intent, 1);
    }

    private void hideLogoutConfirm() {
        // These are the show steps in reverse: the slide-out is started, then the panel is removed
        // from the layout.
        activity.logoutConfirmLayout.startAnimation(activity.slideOutAnimation);
        activity.logoutConfirmLayout.setVisibility(View.GONE);
    }

    /** Signs out of the video site in use: the form asks for a site again. */
    private void signOut() {
        // Only the site recorded in loginType is signed out; with 0 no site account is touched,
        // but the reset below still runs.
        if (activity.loginType == 1) {
            ShareAccountManager.getInstance().getYoukuLogin().logout();
        } else if (activity.loginType == 2) {
            ShareAccountManager.getInstance().getYoutubeLogin().logout();
        }
        // Both the activity's copy and the manager's shared loginType go to 0, so later screens
        // also see no site chosen.
        activity.loginType = 0;
        ShareAccountManager.getInstance().setLoginType(0);
        activity.loginLayout.setVisibility(View.GONE);
        activity.notLoginLayout.setVisibility(View.VISIBLE);
        // The upload button stops taking taps and is greyed until a site is signed in again.
        activity.uploadButton.setClickable(false);
        activity.uploadButton.setTextColor(activity.getResources().getColor(R.color.v2_video_editor_save_disable_color));
        // Called last, after the state reset, so the user area is redrawn from loginType 0.
        activity.refreshUserInfo();
    }
}
