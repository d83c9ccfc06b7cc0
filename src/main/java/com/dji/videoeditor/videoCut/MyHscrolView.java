/*
 * A horizontally scrolling strip whose first child is a LinearLayout holding a black leading
 * spacer, one view per item from a FineCutController, and a black trailing spacer. initDatas takes
 * item and spacer sizes from the controller and adds the first children; onScrollChanged appends
 * further items as the scroll nears the last added one, and stores a visible index. Scroll offsets
 * and touch down, move and up are forwarded to an optional MoveCallback, and flings are
 * suppressed. Because of the leading spacer, item k sits at child index k + 1, which
 * updateChildView relies on when setting a loaded thumbnail.
 */
package com.dji.videoeditor.videoCut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MyHscrolView extends HorizontalScrollView
		implements View.OnClickListener {

	// 自定义滚动任务
	private Runnable scrollRunnable = new ScrollRunnable(this);
	/**
	 * The longer side of the display, whatever the orientation.
	 */
	public int screenSize;
	protected MoveCallback moveCallback;
	/**
	 * Index of the last item added; it becomes the item count once the trailing spacer has been
	 * added, which stops further appends.
	 */
	int currentIndex;
	int visibleIndex;

	private LinearLayout contentLayout;
	private Context context;

	private int childHeight;
	int childWidth;
	/**
	 * How many item widths before the last added item appending begins.
	 */
	int startOffset;
	private FineCutController adapter;

	public MyHscrolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		if (metrics.heightPixels > metrics.widthPixels) {
			this.screenSize = metrics.heightPixels;
		} else {
			this.screenSize = metrics.widthPixels;
		}
		this.context=context;
	}
	/**
	 * Width of all items, without the two spacers: 30 items of 120 px give 3600.
	 */
	public int GetTotalLength() {
		return this.childWidth * adapter.getCount();
	}

	/**
	 * At the last item this adds the trailing spacer and steps past it; at the item count it does
	 * nothing; otherwise it inflates the next item at full child width.
	 */
	protected void appendItem() { //增加子项
		if (this.currentIndex == adapter.getCount() - 1) {
			ImageView lastSpacer = new ImageView(context);
			lastSpacer.setBackgroundColor(Color.BLACK);
			RelativeLayout.LayoutParams spacerParams=new RelativeLayout.LayoutParams(adapter.lastSpacerWidth, this.childHeight);
			lastSpacer.setLayoutParams(spacerParams);
			contentLayout.addView(lastSpacer);
			++this.currentIndex;

		}else if(this.currentIndex != adapter.getCount()){

			contentLayout.getChildCount();
			View itemView = adapter.getView(++currentIndex, null, contentLayout);

			contentLayout.addView(itemView, new LinearLayout.LayoutParams(
					childWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			visibleIndex++;
		}
	}

	/**
	 * Does not call super, so a fling gesture produces no momentum scroll.
	 */
	@Override
	public void fling(int velocity) {
	}

	public int getmChildWidth() {
		return this.childWidth;
	}

	public void initDatas(FineCutController adapter) { //初始化数据
		this.adapter=adapter;
		this.currentIndex = 0;
		this.visibleIndex = 0;
		this.contentLayout = ((LinearLayout) getChildAt(0));
		// Sizes are copied from the controller only while both are still zero.
		if ((this.childWidth == 0) && (this.childHeight == 0)) {
			this.childHeight = this.adapter.childHeight;
			this.childWidth = this.adapter.childWidth;
			this.startOffset = this.adapter.startOffset;
		}
		initFirstScreenChildren(this.adapter.getCount()); //初始化第一屏的子视图

	}
	/**
	 * Clears the strip, adds the leading spacer and items 0..count-1, and adds the trailing spacer
	 * only when count equals the controller's count.
	 */
	public void initFirstScreenChildren(int count) {
		this.contentLayout = ((LinearLayout) getChildAt(0));
		this.contentLayout.removeAllViews(); //移除所有View
		ImageView firstSpacer = new ImageView(context);
		firstSpacer.setBackgroundColor(Color.BLACK);
		firstSpacer.setLayoutParams(new RelativeLayout.LayoutParams(
				adapter.firstSpacerWidth, this.childHeight));      //视频开头留出的空格
		this.contentLayout.addView(firstSpacer);
		for (int i = 0;  i<count; i++) {
			View onItemView = adapter.getView(i, null, this.contentLayout);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					this.childWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			onItemView.setLayoutParams(itemParams);
			this.contentLayout.addView(onItemView, itemParams);
			this.currentIndex = i;      //添加元素，index随之更新
		}
		if(count==adapter.getCount()){

			RelativeLayout.LayoutParams spacerParams=new RelativeLayout.LayoutParams(adapter.lastSpacerWidth, this.childHeight);
			ImageView lastSpacer = new ImageView(
					context);
			lastSpacer.setBackgroundColor(Color.BLACK);
			lastSpacer.setLayoutParams(spacerParams);
			this.contentLayout.addView(lastSpacer);
			this.currentIndex +=1;
		}
	}


	@Override
	public void onClick(View view) {

	}

	public void onDestroy() { //摧毁
		this.adapter.release();
		this.contentLayout.removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.contentLayout = (LinearLayout) getChildAt(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {//当ScrollView滚动的时候
		// Scroll offset from which more items are appended. Example: childWidth 100, currentIndex
		// 10, startOffset 3 gives 700; an offset of 950 gives (950 - 700) / 100 + 1 = 3 calls to
		// appendItem.
		int i = this.childWidth * (this.currentIndex - this.startOffset);
		if (l >= i) {
			for (int k = (l - i) / this.childWidth + 1; k > 0; k--) {
				appendItem();
			}
		}
		if (l < i){
			// Example: offset 250 with width 100 gives index 3; offset 0 forces 0.
			int index = l / this.childWidth + 1;
			if (l == 0)
				this.visibleIndex = 0;
			else
				this.visibleIndex = index;
		}
		if (this.moveCallback != null) {
			this.moveCallback.onScrolled(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Callbacks receive the scroll offset before super handles this event.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (this.moveCallback != null)
					this.moveCallback.onTouchDown(this.getScrollX());
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.moveCallback != null)
					this.moveCallback.onTouchMove(this.getScrollX());
				break;
			case MotionEvent.ACTION_UP:
				if (this.moveCallback != null)
					this.moveCallback.onTouchUp(this.getScrollX());
				break;
		}

		return super.onTouchEvent(ev);
	}


	public void setMoveCallBack(MoveCallback moveCallback) {
		this.moveCallback = moveCallback;
	}


	/**
	 * Item k is child k + 1 because of the leading spacer; the child's tag is cast to
	 * ThumbnailHolder, so only item views can be updated this way.
	 */
	public void updateChildView(int k, Bitmap bitmap) {
		if(contentLayout.getChildCount()>k+1){
			View itemView = contentLayout.getChildAt(k+1);
			if(itemView!=null){
				ThumbnailHolder holder =
						(ThumbnailHolder)itemView.getTag();
				if(holder.imageView!=null){
					holder.imageView.setImageBitmap(bitmap);
				}

				invalidate();
			}
		}

	}
}
