/*
 * A cell view for HScrollView. It carries its bound index, a tag that refreshCells compares to
 * decide on rebinding, and an opaque holder object set by whoever binds it.
 */
package com.dji.videoeditor.videoCut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ItemCellLayout extends RelativeLayout {
	public int cellIndex;
	public String cellTag;
	private Object holder;

	public ItemCellLayout(Context context) {
		super(context);
	}

	public ItemCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}

}
