/*
 * Draws a horizontal bar for template playback: a translucent grey background, a translucent white
 * region sized by currentProgress over the template's duration, and dark divider lines at each
 * segment mark except the last. setTemplateBean, through init, supplies the duration and segment
 * marks and resets progress to zero; setCurrentProgress takes milliseconds and triggers a redraw.
 */
package com.dji.videoeditor.templateplaying.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dji.videoeditor.model.MediaTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * A progress bar object for Template Playing. 
 * The background is semi-translucent grey, while the progressed region is semi-translucent white.
 * Countour of each segments are drawn by semi-translucent black
 *
 */
public class TemplatePlayingProgressBar extends View {

	public long currentProgress;
	public MediaTemplate templateBean;
    /**
     * Segment offsets copied from the template, in the same unit as its duration.
     */
    private List<Long> segmentMarks;
    
	public TemplatePlayingProgressBar(Context context) {
		super(context);
	}

	public TemplatePlayingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TemplatePlayingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Calculate the draw-able width of the view based on progress and total duration
	 */
	private int toPixelWidth(int w) {
		// Computed in long, so w times progress cannot overflow int; a 300 px bar at 5000 of 20000
		// ms gives 75 px. Callers must make sure the duration is not zero.
		return (int) (w * currentProgress / templateBean.getDuration());
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	public long getCurrentProgress() {
		return currentProgress;
	}
	
	public MediaTemplate getTemplateBean() {
		return templateBean;
	}
	
	public void init(MediaTemplate bean) {
		templateBean = bean;
		currentProgress = 0;
		// Only the first getSegmentCount marks are copied, so the template's mark list must be at
		// least that long.
		segmentMarks = new ArrayList<Long>();
		List<Integer> marks = bean.getSegmentMarks();
		
		for(int i=0;i<bean.getSegmentCount();i++) {
			segmentMarks.add((long) marks.get(i).intValue());
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int canvasWidth = getWidth();
		int canvasHeight = getHeight();
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		paint.setColor(Color.argb(95,127,127,127));
		canvas.drawRect(rect, paint);
		int progressWidth = 0;
		// Without a template, or with zero duration, only the background is drawn, which also
		// avoids a division by zero.
		if (templateBean == null || templateBean.getDuration() == 0) {
			return;
		}
		progressWidth = toPixelWidth(canvasWidth);
		paint.setColor(Color.argb(127,255,255,255));
		rect.set(0, 0, progressWidth, getHeight());
		canvas.drawRect(rect, paint);
		paint.setColor(Color.argb(127,0,0,0));
		paint.setStrokeWidth(5);
		for(int i=0;i<templateBean.getSegmentCount();i++) {
			// The last segment gets no line; a mark at 10000 of 20000 ms on a 300 px bar lands at
			// 150 and is drawn at x = 148.5.
			if (i != templateBean.getSegmentCount() - 1) {
				float mark = (float) segmentMarks.get(i) * canvasWidth / (float) templateBean.getDuration();
				canvas.drawLine(mark - 1.5f, 0, mark - 1.5f, canvasHeight, paint);
			}
		}
	}
	/**
	 * 
	 * @param progress ms
	 */
	public void setCurrentProgress(int progress) {
		currentProgress = progress;
		invalidate();
	}
	
	public void setTemplateBean(MediaTemplate templateBean) {
		this.templateBean = templateBean;
		// init dereferences the bean, so passing null throws.
		init(templateBean);
	}
	

}
