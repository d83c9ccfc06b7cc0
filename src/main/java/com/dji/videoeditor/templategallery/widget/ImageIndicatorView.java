/*
 * Row of indicator images, one per page. setSize and both resources must be set before init, which
 * rebuilds the children with the inactive image. setActiveIndex then swaps the images of the
 * previously active child and the new one.
 */
package com.dji.videoeditor.templategallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageIndicatorView extends LinearLayout {

	private Context context;
	private int size = 0; // 大小
	private int activeIndex = 0; // 默认索引；

	private int activeResource = 0; // 激活时的图片
	private int inactiveResource = 0; // 未激活的图片

	private int itemSize = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	public ImageIndicatorView(Context context) {
		super(context);
		this.context = context;
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ImageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

	/**
	 * Returns the size of the indicator view.
	 * 
	 * @return size of the indicator view
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Initialises the indicator view.
	 */
	public void init() {
		// Clears the old images first, so repeated calls do not stack rows.
		removeAllViews();

		setGravity(Gravity.LEFT);

		int i = 0;
		while(i < size) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(inactiveResource);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(itemSize, itemSize);
			// Margins are raw pixels. The first image has no left margin, so the row starts flush
			// with the view's left padding.
			if(i == 0) {
				layout.setMargins(0, 10, 10, 10);
			} else {
				layout.setMargins(10, 10, 10, 10);
			}

			
			addView(imageView, layout);
			++i;
		}
	}

	/**
	 * @param index of the active indicator.
	 */
	public void setActiveIndex(int index) {
		// Bounds are checked against the current child count. An out-of-range index is still
		// stored, but no image changes; after init every image is inactive until this is called.
		if(this.activeIndex >= 0 && this.activeIndex < getChildCount()) {
			ImageView imageView = (ImageView)(getChildAt(this.activeIndex));
			imageView.setBackgroundResource(inactiveResource);
			imageView.postInvalidate();
		}
		this.activeIndex = index;

		if(this.activeIndex >= 0 && this.activeIndex < getChildCount()) {
			ImageView imageView = (ImageView)(getChildAt(this.activeIndex));
			imageView.setBackgroundResource(this.activeResource);
			imageView.postInvalidate();
		}
	}

	/**
	 * @param activeResource active image.
	 */
	public void setActiveResource(int activeResource) {
		this.activeResource = activeResource;
	}

	/**
	 * @param inactiveResource inactive image.
	 */
	public void setInactiveResource(int inactiveResource) {
		this.inactiveResource = inactiveResource;
	}

	/**
	 * Only the left padding changes; the other three are kept as they are.
	 */
	public void setLeftPadding(int paddingLeft) {
		setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	/**
	 * @param size of the indicator view.
	 */
	public void setSize(int size) {
		this.size = size;
	}
}
