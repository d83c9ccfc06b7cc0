/*
 * Player screen for a WebVideoInfo. launch puts the info into the intent, and onCreate reads it
 * back, shows its title and hands its url to a VideoView with a MediaController. The close view
 * finishes the activity.
 */
package dji.pilot.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dji.frame.util.ActionTracker;

import dji.pilot.R;
import dji.pilot.publics.objects.BaseActivity;
import dji.pilot.usercenter.mode.WebVideoInfo;

/** Plays a video from the web (a WebVideoInfo's url) with the player's own controls. */
public class DJIWebVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key shared by launch and onCreate, so the info makes the round trip.
     */
    static final String KEY_INFO = "key_webvideo_info";

    @net.a.a.a.b.c(a = R.id.web_video_title_tv)
    private TextView titleView;
    @net.a.a.a.b.c(a = R.id.web_video_close_img)
    private View closeView;
    @net.a.a.a.b.c(a = R.id.web_video_view)
    private VideoView videoView;

    /** Opens the player for info; from an activity with the given transition. */
    public static void launch(Context context, WebVideoInfo info, int transition) {
        Intent intent = new Intent(context, DJIWebVideoActivity.class);
        // Stored as an extra that onCreate reads back with getSerializableExtra.
        intent.putExtra(KEY_INFO, info);
        // From an activity, the transition can be applied to the caller. Other contexts have no
        // activity to animate and need NEW_TASK to start an activity at all.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ActionTracker.applyTransition((Activity) context, transition);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_video_view);
        // A launch without this extra leaves info null and the next line fails, so always open
        // this screen through launch.
        WebVideoInfo info = (WebVideoInfo) getIntent().getSerializableExtra(KEY_INFO);
        titleView.setText(info.title);
        closeView.setOnClickListener(this);
        // The controller supplies play, pause and seek; no custom controls are built here.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(info.url));
        // Called right after the URI is set; VideoView starts playing once the stream is prepared.
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        finishThis();
    }
}
