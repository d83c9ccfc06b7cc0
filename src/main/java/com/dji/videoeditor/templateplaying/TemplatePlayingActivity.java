/*
 * Shows one template chosen by the TEMPLATE_INDEX extra: its name, segment count, length in
 * seconds and a segment progress bar, plus either a playing TemplateFragment for local templates,
 * a still background, or a background with download controls for templates that have a video URL.
 * When the "for_result" extra is "yes", the create button reads as a select button and hands the
 * index back through setResult instead of starting ResourceSelectionActivity. Download state lives
 * in isDownloading and downloadTask, which the download button, the round progress bar's stop
 * click and onPause all share.
 */
package com.dji.videoeditor.templateplaying;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dji.core.utils.DownloadManager;
import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.fragments.TemplateFragment;
import com.dji.videoeditor.fragments.widget.RoundProgressBar;
import com.dji.videoeditor.mediaLibrary.activity.ResourceSelectionActivity;
import com.dji.videoeditor.templateplaying.widget.TemplatePlayingProgressBar;
import com.dji.videoeditor.utils.PathUtils;

import dji.log.Logger;
import dji.pilot.R;

import java.io.File;

public class TemplatePlayingActivity extends BaseActivity {

    private ImageView backgroundImage;
	private TemplateFragment playingFragment;
	TemplatePlayingProgressBar progressBar;
	TextView timeText;
	private TextView createButton = null;
	private TextView segmentCountText;
	private TextView lengthText;
	private TextView nameText;
	View pauseInfoView;
	TextView createTipText;
	boolean isPreviewing;
	boolean isForResult = false;
	TextView downloadingText;
	TextView downloadVideoText;
	boolean isDownloading;
	ImageView downloadButton;
	RoundProgressBar downloadProgressBar;
	int templateIndex;
	
	/**
	 * Handle of the running download, assigned when the download button starts one; the stop click
	 * and onPause call g() on it.
	 */
	private net.a.a.e.d<File> downloadTask = null;

	/**
	 * Reuses an existing playingFragment and only builds a new one from non-empty fragmentArgs;
	 * the container view must already exist, so call this after setContentView.
	 */
	final void addFragment(String fragmentArgs) {
		FragmentManager fragmentManager = getFragmentManager();
		if (playingFragment == null && fragmentArgs != null && !fragmentArgs.equals("")) {
			playingFragment = TemplateFragment.newInstance(fragmentArgs);
		}

		fragmentManager.beginTransaction()
				.add(R.id.template_playing_fragment_container, playingFragment)
				.commit();

		// commit() only schedules the transaction, so the listeners attached here are in place
		// before the fragment is attached; each listener holds this activity.
		playingFragment.setReadyListener(new FragmentReadyListener(this));
		playingFragment.setStateListener(new FragmentStateListener(this));
		playingFragment.setErrorListener(new FragmentErrorListener(this));
	}

	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.template_playing_back_button:
			// Only a caller that asked for a result gets RESULT_OK; otherwise the activity just
			// closes.
			if(getIntent().getStringExtra("for_result") != null &&
					getIntent().getStringExtra("for_result").equals("yes")) {
				Intent backIntent = new Intent(this,ResourceSelectionActivity.class);
				setResult(RESULT_OK,backIntent);
			}
			finish();
			break;

		case R.id.template_playing_create_button:{
			Intent intent = new Intent(this,ResourceSelectionActivity.class);
			// The index is passed on so the next screen works on the same template; both branches
			// finish this activity.
			intent.putExtra("TEMPLATE_INDEX", templateIndex);
			if(isForResult) {
				Log.i("MyLog", "TemplatePlayingAcitivity FOR_RESULT");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				startActivity(intent);
				finish();
			}
			}
			break;
		case R.id.roundProgressBar:
			// Clicking the round bar during a download stops it and resets the bar, the text and
			// the flag, so the download button can start a new one.
			if(isDownloading) {
			    Logger.getInstance().log("STOP", "STOP", false, true);
                downloadTask.g();
                isDownloading = false;
                downloadProgressBar.setVisibility(View.INVISIBLE);
                downloadProgressBar.setProgress(0);
                downloadingText.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.template_video_download_button:
			if(!isDownloading) {
				// The flag is set at once, so further clicks while this download runs fall through
				// the guard above.
				isDownloading = true;
				// set downloadingText appears over the circle
				RelativeLayout.LayoutParams progressBarParams = (RelativeLayout.LayoutParams) downloadProgressBar.getLayoutParams();
				RelativeLayout.LayoutParams downloadTextParams = (RelativeLayout.LayoutParams) downloadingText.getLayoutParams();
				// Centres the text over the circle: with a bar margin of 20, bar width 80 and text
				// width 40, the text margin is 20 + 40 - 20 = 40.
				int marginR = progressBarParams.rightMargin + downloadProgressBar.getWidth()/2 - downloadingText.getWidth()/2;
				downloadTextParams.rightMargin = marginR;
				downloadingText.setLayoutParams(downloadTextParams);
				downloadingText.requestLayout();
				
				downloadProgressBar.setVisibility(View.VISIBLE);
				downloadingText.setVisibility(View.VISIBLE);

				// The template comes from getTemplates(this) here, while onCreate reads
				// TemplateRepository.templates directly.
				MediaTemplate template = TemplateRepository.getTemplates(
						this).get(templateIndex);
				String url = template.getVideoUrl();
				// The local name is the URL's last path segment, so a URL ending in
				// clips/intro.mp4 is saved as intro.mp4 in the download directory; templates
				// sharing that last segment map to one file.
				String[] temp = url.split("/");
				String localFile = temp[temp.length - 1];
				String lastPath = PathUtils.getDownloadDir(this) + localFile;
				DownloadProgressListener downloadListener =
						new DownloadProgressListener(this, template);
				// The third argument is true only when that file already exists on disk.
				if(new File(lastPath).exists()) {
					downloadTask = DownloadManager.get(this).download(url, PathUtils.getDownloadDir(this) + localFile,
							true, downloadListener);
				} else {
					downloadTask = DownloadManager.get(this).download(url, PathUtils.getDownloadDir(this) + localFile,
							false, downloadListener);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Computed first so the create button label can be switched once the views are found.
		isForResult = (getIntent().getStringExtra("for_result") != null &&
						getIntent().getStringExtra("for_result").equals("yes"));

		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_template_playing);
		isPreviewing = true;
		progressBar = (TemplatePlayingProgressBar) findViewById(R.id.template_playing_progress_bar);
		timeText = (TextView) findViewById(R.id.template_playing_time_text);
		createButton = (TextView) findViewById(R.id.template_playing_create_button);
		pauseInfoView = findViewById(R.id.template_pause_infomation);
		segmentCountText = (TextView) findViewById(R.id.nb_template_segments);
		lengthText = (TextView) findViewById(R.id.template_length_text);
		nameText = (TextView) findViewById(R.id.template_name_text);
		createTipText = (TextView) findViewById(R.id.template_playing_create_tip);
		downloadVideoText = (TextView) findViewById(R.id.download_video_text);
		downloadingText = (TextView) findViewById(R.id.downloading_text);
		if(isForResult) {
			createButton.setText(R.string.ve_home_myworks_select);
		}
		// Defaults to index 0 when the extra is missing; an index outside the repository list
		// throws.
		templateIndex = getIntent().getIntExtra("TEMPLATE_INDEX", 0);
		MediaTemplate currentTemplate = TemplateRepository.templates
		    .get(templateIndex);
		progressBar.setTemplateBean(currentTemplate);
		segmentCountText.setText(currentTemplate.getSegmentCount()
		    + "");
		// Duration is in milliseconds and is shown as whole seconds with a trailing double quote:
		// 15500 becomes 15".
		long duration = currentTemplate.getDuration() / 1000;
		lengthText.setText(duration
		    + "\"");
		nameText.setText(currentTemplate.getName() + "");

        backgroundImage = (ImageView) findViewById(R.id.template_playing_background);
        downloadProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        downloadButton = (ImageView) findViewById(R.id.template_video_download_button);
        downloadProgressBar.setCircleProgressColor(Color.rgb(239, 236, 99));

        // Local templates play in the fragment; templates with a null or empty video URL only show
        // the background bitmap; the rest show the background plus the download UI, with the timer
        // hidden.
        if (currentTemplate.isLocal()) {
            addFragment(currentTemplate.getFragmentArgs());

        } else if (currentTemplate.getVideoUrl() == null
                || currentTemplate.getVideoUrl().equals("")) {
            backgroundImage.setImageBitmap(currentTemplate.getBackgroundBitmap());
            backgroundImage.setVisibility(View.VISIBLE);
        } else {
            backgroundImage.setImageBitmap(currentTemplate.getBackgroundBitmap());
            backgroundImage.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            pauseInfoView.setVisibility(View.VISIBLE);
            downloadVideoText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams progressBarParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            // Only in the download case does the progress bar get a bottom margin from a dimension
            // resource.
            progressBarParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dp_25_in_sw320dp));
            progressBar.setLayoutParams(progressBarParams);
            // isPreviewing stays true in the other two cases.
            isPreviewing = false;
            createTipText.setVisibility(View.VISIBLE);
            isDownloading = false;
        }

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// A running download gets g() when the activity leaves the foreground, the same call the
		// stop click makes.
		if(downloadTask != null && isDownloading) {
			downloadTask.g();
		}
		super.onPause();
	}
}
