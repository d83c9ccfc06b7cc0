/*
 * Lays out cells described by a SegmentAdapter inside one RelativeLayout, placing each by width
 * and left margin. reloadAllSegments computes each cell's width and x offset, the total content
 * width and the width of the first getLeftCount cells. refreshCells then binds pool cells to each
 * index, rebinding only when the adapter's tag for that index changes. Touch handling shares the
 * static DragState with the long-press handler: moves go to the adapter, and release posts a
 * TouchEventTask. initVar must run before reloading, scrolling or touching, because these read
 * adapter and cellPool.
 */
package com.dji.videoeditor.videoCut;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.dji.videoeditor.productionMaking.widget.SegmentAdapter;
import com.dji.videoeditor.utils.common.TaskBus;
import dji.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HScrollView extends HorizontalScrollView {
	/**
	 * The scroll view's only child. It holds every cell plus a 1x1 indicator view.
	 */
	public RelativeLayout container;
	/**
	 * Per-index widths and left offsets, filled by reloadAllSegments. They are null until the
	 * first reload.
	 */
	public Integer[] cellWidth;
	public Integer[] cellX;
	SegmentAdapter adapter;
	private Context context;
	/**
	 * Compared in onScrollChanged so cells are refreshed only when the scroll bucket changes.
	 */
	private int lastIndex = 0; // 上一次的index
	private int itemCount = 0; // 全部元素总数
	private int selectedIndex = -1;
	/**
	 * Its left margin is pushed past the content to stretch the container's scrollable width.
	 */
	private View indicatorView = null;

	public CellPool cellPool;

	public HScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public HScrollView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Sizes and places the cell from the cached arrays, registers it in the pool under the index
	 * and attaches a fresh touch listener on every bind. Adapter widths are used only when the
	 * cell has no layout params yet.
	 */
	private void bindCell(ItemCellLayout layout, int cellIndex) {
		if (adapter != null) {
			layout.cellIndex = cellIndex;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout
					.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(adapter.getWidth(cellIndex),
						adapter.getHeight());
				layout.setLayoutParams(layoutParams);
			}
			layoutParams.width = this.cellWidth[cellIndex];
			layoutParams.height = adapter.getHeight();
			layoutParams.leftMargin = cellX[cellIndex];
			cellPool.bind(cellIndex, layout);
			layout.setTag(adapter.getTag(cellIndex));
			LongPressHandler longPressHandler = new LongPressHandler(this,
					cellIndex, this);
			layout.setOnTouchListener(new CellTouchListener(this,
					longPressHandler));
			if (adapter != null) {
				// A cell counts as the drag cell only while long-press mode is on and its index
				// matches DragState.dragIndex.
				boolean isDragCell = (cellIndex == DragState.dragIndex && DragState.longPressMode);
				adapter.onCellBound(layout, cellIndex, isDragCell);
			}
		}
	}

	/**
	 * Recycles cells whose index falls outside 0..count-1, for example after the count shrinks.
	 * They are collected first because removing them while walking children by position would
	 * shift the remaining children.
	 */
	private void recycleOffscreenCells() {
		int childCount = container.getChildCount();
		List<ItemCellLayout> removeList = new ArrayList<ItemCellLayout>();
		for (int i = 0; i < childCount; i++) {
			View child = container.getChildAt(i);
			if (child instanceof ItemCellLayout) {
				ItemCellLayout cell = (ItemCellLayout) child;
				if (cell.cellIndex >= 0 && cell.cellIndex < adapter.getCount()) {
					continue;
				}
				if (!removeList.contains(cell)) {
					removeList.add(cell);
				}
			}
		}
		for (ItemCellLayout cell : removeList) {
			if (adapter != null) {
				adapter.onCellRecycled(cell, cell.cellIndex);
			}
			cellPool.recycle(cell.cellIndex, container, cell);
		}
	}

	private void refreshCells() {
		if (adapter != null) {
			recycleOffscreenCells();

			// An index with no bound cell gets a new one. A bound cell is rebound only when it has
			// no tag or its tag differs from the adapter's; a null adapter tag throws.
			for (int index = 0; index < itemCount; index++) {
				isCellVisible(index);
				boolean needNew = !cellPool.isBound(index);
				if (needNew) {
					addCell(index);
					continue;
				}
				ItemCellLayout cell = cellPool.getCell(index);
				String tag = adapter.getCellTag(index);
				boolean changed = !(tag.equals(cell.cellTag));
				if (cell.cellTag == null) {
					changed = true;
				}
				if (changed) {
					bindCell(cell, index);
					cell.cellTag = tag;
				}
			}
		}
	}

	private boolean isCellVisible(int index) {
		// The window width is the screen width * 16/9; a 1080 px screen gives 1920. A cell counts
		// as visible from one window left of the scroll position to two windows right of it. With
		// scrollX 5000, a cell at 2900 of width 100 ends at -2000 relative to the view, which is
		// below -1920, so it is not visible.
		float windowWidth = adapter.getScreenWidth() / 9f * 16f;
		if (cellX[index] + cellWidth[index] - getScrollX() < -1f
				* windowWidth)
			return false;
		if (cellX[index] - getScrollX() > windowWidth * 2f)
			return false;
		return true;
	}

	private void addCell(int cellIndex) {
		ItemCellLayout cell = cellPool.obtain();
		bindCell(cell, cellIndex);
		container.addView(cell);
	}

	public int getItemSingleSelectedIndex() {
		return selectedIndex;
	}

	public int getItemWidth(int item) {
		return adapter.getWidth(item);
	}

	public int getItemsCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	/**
	 * Resets lastIndex and creates a new pool sized to the adapter's cell height. It must run
	 * before reloadAllSegments.
	 */
	public void initVar(Activity act, SegmentAdapter adapter) {
		lastIndex = 0;
		this.adapter = adapter;
		int cellHeight = adapter.getHeight();
		this.cellPool = new ActivityCellPool(this, act, cellHeight);
	}

	public boolean isInLongPressMode() {
		return DragState.longPressMode;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bucket is the scroll x divided by cell height; height 200 and scroll 450 give bucket
		// 2. The adapter is told the offset and leftSegmentsWidth on every scroll.
		int index = l / adapter.getHeight();
		StringBuffer sb = new StringBuffer();
		sb.append("visiable index:");
		for (int i = 0; i < cellX.length; i++) {
			boolean visible = this.isCellVisible(i);
			if (visible) {
				sb.append((i + 1) + ",");
			}
		}
		if (index != lastIndex) {
			refreshCells();
		}
		lastIndex = index;
		adapter.onScrolled(l, leftSegmentsWidth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		adapter.onTouchStart();
		switch ((ev.getAction()) & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:
			if (DragState.dragIndex >= 0 && adapter != null) {
				adapter.onTouchMove(DragState.dragIndex, ev);
			}
			// Outside long-press mode, moves scroll the strip normally. During a long press they
			// only reach the adapter.
			if (!DragState.longPressMode) {
				return super.onTouchEvent(ev);

			}

			break;
		case MotionEvent.ACTION_UP:
			// On release, a long-press drag is handed off through TaskBus. The drag state is
			// then reset for every finished touch.
			if (DragState.dragIndex >= 0 && DragState.longPressMode) {
				postTouchEvent(DragState.dragIndex, ev);
			}

			DragState.dragIndex = -1;
			DragState.longPressMode = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			DragState.dragIndex = -1;
			DragState.longPressMode = false;
			break;
		default:
			break;
		}

		// While a drag index is set, the event is consumed and the strip does not scroll.
		if (DragState.dragIndex >= 0) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 重新加载所有节点
	 */
	public void reloadAllSegments() {
		// Example: margin 20, spacing 4, three widths of 100 and leftCount 1 give cellX 20, 124
		// and 228, contentWidth 308 (margin excluded) and leftSegmentsWidth 100.
		if (this.adapter != null) {
			int count = this.adapter.getCount();
			int leftCount = this.adapter.getLeftCount();
			int marginLeft = this.adapter.getStartMargin();
			int spacing = this.adapter.getSpacing();
			this.itemCount = count;
			this.cellWidth = new Integer[count];
			this.cellX = new Integer[count];
			this.contentWidth = 0;
			this.leftSegmentsWidth = 0;
			for (int i = 0; i < count; i++) {
				int deltaX = i != 0 ? spacing : 0;
				cellWidth[i] = adapter.getWidth(i);

				this.cellX[i] = deltaX + marginLeft + contentWidth;
				contentWidth += deltaX + cellWidth[i];

				if (i < leftCount) {
					leftSegmentsWidth += deltaX + cellWidth[i];
				}
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
			// Places the indicator one window width (screen width * 16/9) beyond the content end,
			// which extends the container by that much.
			layoutParams.leftMargin = 0 + (int)(contentWidth+adapter.getScreenWidth()/9f*16f);
			indicatorView.setLayoutParams(layoutParams);
			this.refreshCells();

		}
	}

	public int contentWidth; // 内容总宽度
	public int leftSegmentsWidth;

	public void scrollTo(int scrollCellIndex) {
		// The index is clamped to the cell range. With itemCount 0 it becomes -1, and the array
		// access throws.
		if (scrollCellIndex < 0) {
			scrollCellIndex = 0;
		}
		if (scrollCellIndex >= itemCount) {
			scrollCellIndex = itemCount - 1;
		}
		this.scrollTo(cellX[scrollCellIndex], 0);
	}

	public void scrollToByMs(int relativeIndex, long timeMsInItem,
			long totalMsInItem) {

		// The target is the cell's x minus the start margin plus the elapsed fraction of its
		// width. With x 124, margin 20, 500 of 2000 ms and width 100, it is 104 + 25 = 129.
		int step = (int) (cellX[relativeIndex] - adapter.getStartMargin() + timeMsInItem
				* 1f
				/ totalMsInItem
				* adapter.getWidth(relativeIndex));
		Logger.log("scrollToByMs index = " + relativeIndex
				+ ", timeMsInItem = " + timeMsInItem + " , totalMsInItem = "
				+ totalMsInItem);
		this.scrollTo(step, 0);
	}

	public void setItemSingleSelectedIndex(int cutIndex) {
		ItemCellLayout cellLayout = cellPool
				.getCell(cutIndex);
		if (cellLayout != null) {
			// Giving the new and the previous selected cells random tags forces refreshCells to
			// rebind both on its next pass, so the adapter can redraw the selection.
			cellLayout.cellTag = UUID.randomUUID().toString();
		}

		if (cutIndex < 0 || selectedIndex != cutIndex) {
			cellLayout = cellPool.getCell(getItemSingleSelectedIndex());
			if (cellLayout != null) {
				cellLayout.cellTag = UUID.randomUUID().toString();
			}

		}
		selectedIndex = cutIndex;
	}

	private void postTouchEvent(int index, MotionEvent ev) {
		TouchEventTask eventTask = new TouchEventTask(this, ev, index);
		// The drag release is handed to TaskBus instead of being handled inside the touch event.
		TaskBus.getInstance().post(eventTask);
	}

	private void onSegmentChanged(int position) {
		if (adapter != null) {
			boolean needReload = adapter != null ? adapter.isSegmentChanged(position)
					: false;
			// A full reload runs only when the adapter reports that the segment at the position
			// changed.
			if (needReload) {
				reloadAllSegments();
			}
		}
	}

	private void initViews(Context context) {
		this.context = context;
		container = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(container, layoutParams);
		indicatorView = new View(this.context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
		container.addView(indicatorView, params);
	}
}
