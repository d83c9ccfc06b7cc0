/*
 * A vertical selector strip for choosing between video and photo. A touch-down inside the left
 * column, 44/320 of the screen width, picks video in the top half and photo in the bottom half.
 * Each half holds one icon in that column. onDraw re-centres both icons and draws a gray top line
 * and a vertical divider with a notch pointing left at the current choice. setSelectType redraws
 * and calls selectListener only when the value actually changes. All sizes scale with the screen
 * width read in initViews.
 */
package com.dji.videoeditor.productionMaking.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dji.videoeditor.DisplayInfo;
import dji.log.Logger;
import com.dji.videoeditor.videoCut.DragState;

import dji.pilot.R;

public class ResBgLayout extends RelativeLayout {

	/**
	 * Starts as video, so the notch first appears in the top half.
	 */
	private SelectType selectType 				= SelectType.SelectType_Video;
	/**
	 * Set by the owner; called from setSelectType only on a real change.
	 */
	public SelectTypeListener selectListener 	= null;
	/**
	 * Screen width from SizeUtils.getScreenWidth. Every size below is scale × n / 320; on a 720 px
	 * screen the column is 720 × 44 / 320 = 99 px.
	 */
	private int scale 							= 0;
	private ImageView photoIcon;
	private ImageView videoIcon;

	/**
	 * Turns on anti-aliasing and bitmap filtering for everything drawn between save and restore in
	 * onDraw.
	 */
	protected PaintFlagsDrawFilter drawFilter 	= new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	protected Paint strokePaint 				= new Paint();
	protected PorterDuffXfermode xfermode;

	public SelectType getSelectType() {
		return selectType;
	}

	public ResBgLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setAntiAlias(true);

		xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
		initViews(context);
	}

	public ResBgLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setAntiAlias(true);

		xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
		initViews(context);
	}

	public ResBgLayout(Context context) {
		super(context);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setAntiAlias(true);

		xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
	    this.initViews(context);
	}

	/**
	 * A newly created ImageView has no layout params, so both icons get 1×1 RelativeLayout params.
	 * That lets onDraw cast and resize them.
	 */
	private void initViews(Context context) {
		scale = SizeUtils.getScreenWidth(DisplayInfo.instance.getContext());
		videoIcon = new ImageView(context);
		if(videoIcon.getLayoutParams() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1,1);
            videoIcon.setLayoutParams(params);
        }

		videoIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		videoIcon.setBackgroundResource(R.drawable.res_video);
		// videoIcon is added before photoIcon; onDraw places them in the top and bottom halves.
		addView(videoIcon);
		
		photoIcon = new ImageView(context);
		if(photoIcon.getLayoutParams() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1,1);
            photoIcon.setLayoutParams(params);
        }
		photoIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		photoIcon.setBackgroundResource(R.drawable.res_photo);
		addView(photoIcon);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float indicateY 		= 0.0f;
		// Depth of the notch to the left of the divider; 13.5 px on a 720 px screen.
		float selectedX 		= scale * 6.0f/320.0f;
		float indicateHeight 	= scale * 14.0f/320.0f;
		float bgWidth   		= scale * 44.0f/320.0f;
		
		float topMargin 		= scale * 68.0f/320.0f;
		// Top y of the photo notch, chosen so the notch ends at the bottom edge. With a 720 px
		// screen and height 400: topMargin 153, indicateHeight 31.5, so this is 400 − 153 − 31.5 =
		// 215.5.
		float bottomMargin 		= getHeight() - topMargin - indicateHeight;
		
		// Half the column width, truncated: 99 / 2 = 49.5 becomes 49.
		int iconSize			= (int) (bgWidth/2.0f);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoIcon.getLayoutParams();
		params.width  = iconSize;
		params.height = iconSize;
		params.leftMargin = (int) (bgWidth/4.0f);
		// Centres the icon in the top half: (400/2 − 49)/2 = 75 with height 400.
		params.topMargin  = (getHeight()/2 - iconSize)/2;
		videoIcon.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) photoIcon.getLayoutParams();
		params2.width  = iconSize;
		params2.height = iconSize;
		params2.leftMargin = (int) (bgWidth/4.0f);
		// Same centring shifted down by half the height, so with height 400 the photo icon's top
		// is 275.
		params2.topMargin  = (getHeight()/2 - iconSize)/2 + getHeight()/2;
		photoIcon.setLayoutParams(params2);

        // save and restore keep the draw filter from staying on the canvas after this view draws.
        canvas.save();
        canvas.setDrawFilter(drawFilter);

        strokePaint.setColor(Color.GRAY);
		strokePaint.setStrokeWidth(4.0f);
		// 4 px gray line across the top edge, drawn with the same stroke paint as the divider.
		canvas.drawLine(0, 0, getWidth(), 0, strokePaint);
		
		Path path = new Path();
		path.moveTo(bgWidth, 0);
		// indicateY is where the notch begins: topMargin for video, bottomMargin for photo.
		if (SelectType.SelectType_Video == this.selectType) indicateY = topMargin;
		else if (SelectType.SelectType_Photo == this.selectType) indicateY = bottomMargin;
		path.lineTo(bgWidth, indicateY);
		float indicateMidY = indicateY + indicateHeight/2.0f;
		// Path goes down the divider to indicateY, then left to the notch tip at mid-height, then
		// back to the divider at indicateY + indicateHeight, then down to the bottom.
		path.lineTo((bgWidth - selectedX), indicateMidY);
		path.lineTo(bgWidth, indicateMidY + indicateHeight/2.0f);
		path.lineTo(bgWidth , getHeight());
		canvas.drawPath(path, strokePaint);

        canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null != event) {
			float bgWidth   = scale * 44.0f/320.0f;
			Logger.log("onTouchEvent x = "+event.getX());
			Logger.log("onTouchEvent y = "+event.getY());
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A touch-down at or to the right of the column edge changes nothing.
				if (event.getX() >= bgWidth)
					break;
				
				// y from 0 to height/2 inclusive picks video, so a touch exactly on the middle
				// line selects video; anything lower picks photo.
				if (event.getY() >= 0 && event.getY() <= getHeight()/2)
					setSelectType(SelectType.SelectType_Video);
				else 
					setSelectType(SelectType.SelectType_Photo);
				break;

			default:
				break;
			}
			
			if (DragState.dragIndex >= 0) {
			}
		}
		return true;
	}
	
	public void setSelectType(SelectType selectType) {
		
		// Compared before the field is overwritten, so the listener can be skipped for a repeat
		// selection.
		boolean isSameSelectType = (this.selectType == selectType) ? true : false;
		
		this.selectType = selectType;
		// postInvalidate queues the redraw, so this can also be called from a non-UI thread.
		postInvalidate();
		
		
		if (selectListener != null && !isSameSelectType) {
			selectListener.onSelectTypeChanged(selectType);
		}
	}
	
	
}
