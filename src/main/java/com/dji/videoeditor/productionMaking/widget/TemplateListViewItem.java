/*
 * A list row that shows one media template. It is expected to come from a layout that contains
 * every id initialize looks up. initialize must run before setOnPlayButtonClickListener or
 * setSelected, since both use views it finds. It fills in the thumbnail, the name and the
 * duration. setSelected paints four thin bound views amber when selected and transparent
 * otherwise, forming a frame around the row.
 */
package com.dji.videoeditor.productionMaking.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dji.videoeditor.model.MediaTemplate;

import dji.pilot.R;

public class TemplateListViewItem extends RelativeLayout {

	private ImageView thumbnail;

	private RelativeLayout bottomBar;

	private TextView nameText;
	
	private TextView timeText;
	
	private ImageView playButton;
	
	private View topBound;
	private View bottomBound;
	private View leftBound;
	private View rightBound;

	private MediaTemplate template;

	public TemplateListViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TemplateListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TemplateListViewItem(Context context) {
		super(context);
	}
	
	/**
	 * findViewById searches this view's children, so the row's child views must already exist, as
	 * they do after inflation.
	 */
	public void initialize(MediaTemplate template){
		this.template = template;
		thumbnail = (ImageView) findViewById(R.id.template_thumbnail);

		bottomBar = (RelativeLayout) findViewById(R.id.template_listview_bottom_bar);
		nameText = (TextView) findViewById(R.id.template_listview_name);
		timeText = (TextView) findViewById(R.id.template_listview_time);
		playButton = (ImageView) findViewById(R.id.template_listview_play);
		
		topBound = findViewById(R.id.template_listview_item_top_bound);
		bottomBound = findViewById(R.id.template_listview_item_bottom_bound);
		leftBound = findViewById(R.id.template_listview_item_left_bound);
		rightBound = findViewById(R.id.template_listview_item_right_bound);



		thumbnail.setImageBitmap(template.getThumbnail());
		nameText.setText(template.getName());
		// getDuration is divided by 1000 with long division, so 12500 shows as 12 followed by a
		// double-quote mark.
		timeText.setText(template.getDuration() / 1000L + "\"");
		playButton.setImageResource(R.drawable.btn_playback_ic_play);

	}
		
	public void setOnPlayButtonClickListener(OnClickListener l){
		// A null listener is ignored, so this method cannot remove a listener that is already set.
		if (l != null){
			this.playButton.setOnClickListener(l);
		}
	}
	
	@Override
	public void setSelected(boolean selected){
		int color = 0;
		if (selected){
			color = Color.rgb(248, 184, 53);
		}else{
			// Fully transparent, so the frame disappears without changing the layout.
			color = Color.argb(0, 0, 0, 0); 
		}
		
		topBound.setBackgroundColor(color);
		bottomBound.setBackgroundColor(color);
		leftBound.setBackgroundColor(color);
		rightBound.setBackgroundColor(color);
		// The name and time text stay white in both states; only the frame colour shows selection.
		nameText.setTextColor(Color.WHITE);

		timeText.setTextColor(Color.WHITE);
	}

}
