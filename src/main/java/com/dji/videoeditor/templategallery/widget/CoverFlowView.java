/*
 * Horizontal carousel that lays out adapter items as equal-width slots inside one RelativeLayout
 * container, placing each slot by its left margin and keeping only slots near the viewport
 * attached. loadedViews holds attached slots ordered by item index. Slots that scroll out move to
 * recycledViews, and obtainView reuses them, passing the old item view back to the adapter.
 * onScrollChanged trims and extends the deque, fades each slot's information bar and mask by its
 * distance, and reports middle-item changes. On touch release it animates to the currentIndex
 * slot. initialLayout must run to size the items and fill the first screen.
 */
package com.dji.videoeditor.templategallery.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.dji.videoeditor.templategallery.adapter.TemplateAdapter;
import com.dji.videoeditor.templategallery.adapter.TemplateViewHolder;
import dji.log.Logger;

import dji.pilot.R;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class CoverFlowView extends HorizontalScrollView {
	
	Context context = null;

	private RelativeLayout container = null;
	private TemplateAdapter adapter = null;
	int itemMaxWidth = 0;
	private int itemMaxHeight = 0;
	private int itemMinWidth = 0;
	private int itemMinHeight = 0;
	
	/**
	 * Attached slots with ascending item indexes; loadView keeps the order by adding at the front
	 * or back.
	 */
	private Deque<RelativeLayout> loadedViews = null;
	private Queue<RelativeLayout> recycledViews = null;
	
	float fadeDistance;    //渐变距离
	
	int currentPosition = 0; //记录当前位置
	private int currentIndex; //拖动停止时需要对齐的item标号
	/**
	 * The cast truncates, so a density of 1.5 gives 1 and 2.625 gives 2; centerThreshold scales
	 * with this truncated value.
	 */
	private int density = (int)this.getResources().getDisplayMetrics().density;
	private int centerThreshold = 105 * density;  //计算越过item中线的阈值
	private int paddingLeft;  //左边的padding
	
	private ScrollDirection scrollDirection;
	
	int snapDuration = 700;    //自动对齐定位item动画时长
	
	private OnItemInMiddleChangedListener middleListener = null; 
	
	private DataSetObserver dataObserver = new CoverFlowDataObserver(this);

	private OverScroller scroller;

	public CoverFlowView(Context cxt) {
		super(cxt);
		init(cxt);
	}

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CoverFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Returns the container's left padding plus one slot width per index, or -1 outside the
	 * adapter range. With padding 60 and width 480, index 2 starts at 1020.
	 */
	private int getItemLeft(int index){
		return ((index>=0) && (index<(adapter.getCount()))) ? (container.getPaddingLeft()+itemMaxWidth*index) : -1;
	}
	
	// Reads the private scroller of HorizontalScrollView so that snapping can use startScroll.
	private void initScroller(){
		// Walks up from the runtime class to HorizontalScrollView and reads its private
		// "mScroller". If the field is not found, scroller stays null and animateScroll falls back
		// to smoothScrollBy.
		try {  
			Class c = getClass();  
			Class F = null;  
			F = c.getSuperclass();
			while(true){
				if(F.getName().equals("android.widget.HorizontalScrollView")){
					break;
				}
				F = F.getSuperclass();
			}
			Logger.log("class: "+F.getName());
			Field field = F.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = (OverScroller)field.get(this);
		} catch (NoSuchFieldException e) {  
			e.printStackTrace();  
		} catch (IllegalArgumentException e) {  
			e.printStackTrace();  
		} catch (IllegalAccessException e) {  
			e.printStackTrace();  
		}
	}
	
	/**
	 * x and y are deltas, not targets. startScroll begins from the current scroll position, and
	 * invalidate triggers the redraws that advance it. The smoothScrollBy fallback ignores dt.
	 */
	final void animateScroll(int x, int y, int dt){
		if (scroller == null) {
			smoothScrollBy(x, y);
			return;
		}
		scroller.startScroll(getScrollX(), getScrollY(), x, y, dt);
		invalidate();
	}

	/**
	 * The container is the scroll view's single child. setAdapter casts its argument to
	 * TemplateAdapter, so the default adapter installed here has to be one.
	 */
	private void init(Context cxt) {
		context = cxt;
		recycledViews = new LinkedList<RelativeLayout>();
		loadedViews = new ArrayDeque<RelativeLayout>();
		container = new RelativeLayout(context);
		container.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(container, layoutParams);
		setAdapter(new DefaultAdapter(cxt, null));
		setOverScrollMode(OVER_SCROLL_NEVER);
		initScroller();
	}

	/**
	 * The slot keeps its ItemTag, so obtainView can later hand the old item view back to the
	 * adapter.
	 */
	private void recycleView(RelativeLayout view) {
		recycledViews.add(view);
		container.removeView(view);
	}
	
	/**
	 * A slot counts as visible when either edge lies within the viewport widened by
	 * itemMaxHeight/4 on both sides. With width 480, height 270, padding 60, scrollX 0 and a 1280
	 * view, index 2 (left 1020) is visible and index 3 (edges 1500 and 1980, past 1347) is not.
	 */
	private boolean isVisible(int index, int scrollX) {
		int left = index*itemMaxWidth + paddingLeft;
		int right = left + itemMaxWidth;
		int visibleRight = scrollX + this.getWidth();
		int margin = this.itemMaxHeight >> 2;
		return (left >= (scrollX - margin)) && (left <= (visibleRight + margin)) || (right >= (scrollX - margin) 
				&& (right <= (visibleRight + margin))) ? true : false;
	}

	/**
	 * Alpha falls linearly from 1 to 0 as the scroll offset moves fadeDistance away from the
	 * slot's start. With width 480 and fadeDistance 320, scrollX 240 gives index 1 a ratio of
	 * 0.75, so alpha 0.25.
	 */
	private float getFadeAlpha(int scrollX, int index) {
		float ratio = (((float)Math.abs(scrollX - index * this.itemMaxWidth))
				/fadeDistance > 1.0f)?1.0f:((float)Math.abs(scrollX - index * this.itemMaxWidth))/fadeDistance;
		return 1.0f - ratio;
	}

	/**
	 * Direction 0 yields the index before the first loaded slot and 1 the index after the last; an
	 * empty deque yields index 0. The item view is sized to the min size, centred in a slot sized
	 * to the max size.
	 */
	private RelativeLayout obtainView(int direction) {
		int index = 0;
		if(!loadedViews.isEmpty()) {
			if(direction == 0) {
				index = ((ItemTag)loadedViews.getFirst().getTag()).index - 1;
			} else if(direction == 1) {
				index = ((ItemTag)loadedViews.getLast().getTag()).index + 1;
			} 
		}

		RelativeLayout layout;
		if(recycledViews.isEmpty()) {
			layout = new RelativeLayout(context);
			View itemView = adapter.getView(index, null, layout);
			layout.setTag(new ItemTag(itemView, index));
			RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(itemMinWidth, itemMinHeight);
			itemParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(itemView, itemParams);
		} else {
			layout = recycledViews.poll();
			ItemTag aTag = (ItemTag)layout.getTag();
			View itemView = adapter.getView(index, aTag.getView(), layout);
			// The adapter returned a different view from the one offered, so the slot's content
			// and tag are replaced.
			if(itemView != aTag.getView()) {
				layout.removeAllViews();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemMinWidth, itemMinHeight);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				layout.addView(itemView, params);
				aTag.setView(itemView);
			}

			aTag.setIndex(index);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemMaxWidth, itemMaxHeight);
		// The margin is relative to the container's content area, so the container's left padding
		// is added on top of it.
		params.leftMargin = itemMaxWidth*index;
		layout.setLayoutParams(params);
		return layout;
	}

	private void recycleAllViews() {
		while(!loadedViews.isEmpty()) {
			recycleView(loadedViews.pollFirst());
		}
	}

	/**
	 * Direction 0 prepends to loadedViews and 1 appends, matching how obtainView chose the index.
	 */
	private void loadView(int direction) {
		RelativeLayout layout = obtainView(direction);
		container.addView(layout);
		if(direction == 0) {
			loadedViews.addFirst(layout);
		} else if(direction == 1) {
			loadedViews.addLast(layout);
		}
	}

	private int getFirstLoadedViewIndex() {
		return ((ItemTag)loadedViews.getFirst().getTag()).index;
	}

	private int getLastLoadedViewIndex() {
		return ((ItemTag)loadedViews.getLast().getTag()).index;
	}

	/**
	 * Skipped once scrollX/itemMaxWidth+1 reaches the item count, for example at scrollX 960 with
	 * 3 items of width 480. Each slot's TemplateViewHolder position drives its alpha: the bar gets
	 * the fade value and the mask gets its complement.
	 */
	private void setInformationBarAlfa(int scrollX) {
		if(scrollX/itemMaxWidth+1 < adapter.getCount()) {
			Iterator<RelativeLayout> viewIter = loadedViews.iterator();
			while(viewIter.hasNext()) {
				Object itemObject = ((ItemTag)viewIter.next().getTag()).view.getTag();
				TemplateViewHolder res = (TemplateViewHolder)itemObject;
				float alpha = this.getFadeAlpha(scrollX, res.position);
				res.informationBar.setAlpha(alpha);
				res.maskView.setAlpha(1.0f - alpha);
			}
		}

	}

	public int getCoverFlowPaddingLeft() {
		return this.paddingLeft;
	}
	
	/**
	 * Drops every slot and returns to offset 0 before resizing, so it can be called again after
	 * the data changes.
	 */
	public void initialLayout() {
		recycleAllViews();
		scrollTo(0, 0);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		Resources res = getResources();
		// item height: the shorter screen side minus the surrounding margins
		int itemHeight = (int)(Math.min(screenWidth,screenHeight)
				                                              - res.getDimension(R.dimen.dp_35_in_sw320dp)
				                                              - res.getDimension(R.dimen.dp_45_in_sw320dp)
						                                      - res.getDimension(R.dimen.txt_sixth)
						                                      - res.getDimension(R.dimen.dp_10_in_sw320dp)
						                                      - res.getDimension(R.dimen.dp_20_in_sw320dp)
						                                      - res.getDimension(R.dimen.dp_8_in_sw320dp)
						                                      -res.getDimension(R.dimen.dp_40_in_sw320dp));
		
		// Width is 16:9 of the height in integer math, for example height 270 gives width 480.
		this.setItemMaxSize(itemHeight * 16 / 9, itemHeight);
		this.setItemMinSize(itemHeight * 16 / 9, itemHeight);

		this.paddingLeft = this.itemMaxWidth / 8;
		// The right padding is the longer screen side minus paddingLeft and one slot, so the last
		// slot can scroll to the same offset as the first. For example 1280 - 60 - 480 = 740.
		this.container.setPadding(paddingLeft, 0, Math.max(screenWidth, screenHeight) - this.paddingLeft - this.itemMaxWidth, 0);
		this.container.setLayoutParams(new FrameLayout.LayoutParams(this.adapter.getCount()*this.itemMaxWidth + this.container.getPaddingLeft() +
				                             this.container.getPaddingRight(), ViewGroup.LayoutParams.MATCH_PARENT));
		int i;
		// Loads slots from index 0 until a slot's left edge passes the longer screen side. With
		// lefts 60, 540, 1020 and 1500 on a 1280 screen, three slots load.
		for(i = 0; i < this.adapter.getCount(); ++i) {
			if(this.getItemLeft(i) > Math.max(screenWidth, screenHeight)) {
				break;
			}

			this.loadView(1);
		}

		// Integer math runs first: 480 * 2 / 3 = 320.
		this.fadeDistance = ((float)(this.itemMaxWidth * 2 / 3));
		this.setInformationBarAlfa(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(l < oldl) {
			currentIndex = l/itemMaxWidth;
			while(!loadedViews.isEmpty() && (!this.isVisible(this.getLastLoadedViewIndex(), l))) {
				this.recycleView(loadedViews.pollLast());
			}

			while(!loadedViews.isEmpty()) {
				int firstIndex = this.getFirstLoadedViewIndex();
				if(firstIndex <= 0 || (!this.isVisible(firstIndex - 1, l))) {
					break;
				}

				this.loadView(0);
			}
		} else if(l > oldl) {
			currentIndex = l/itemMaxWidth + 1;
			if(currentIndex >= adapter.getCount()){
				currentIndex--;
			}
			while(!loadedViews.isEmpty() && (!this.isVisible(this.getFirstLoadedViewIndex(), l))) {
				this.recycleView(loadedViews.pollFirst());
			}

			while(!loadedViews.isEmpty()) {
				int lastIndex = this.getLastLoadedViewIndex();
				if(lastIndex + 1 >= adapter.getCount() || (!this.isVisible(lastIndex + 1, l))) {
					break;
				}

				this.loadView(1);
			}
		}

		this.setInformationBarAlfa(l);
		if(this.middleListener != null) {
			// An item becomes the middle one once the offset passes its start minus
			// centerThreshold; with threshold 210, l 300 gives (300+210)/480 = 1. A change here
			// also overwrites currentIndex.
			int middleIndex = (l + centerThreshold)/itemMaxWidth;
			if(middleIndex != currentPosition) {
				if(currentPosition < middleIndex) {
					scrollDirection = ScrollDirection.TO_LEFT;
				} else {
					scrollDirection = ScrollDirection.TO_RIGHT;
				}

				currentPosition = middleIndex;
				currentIndex = currentPosition;
				this.middleListener.onItemInMiddleChanged(this.currentPosition, this.scrollDirection);
			}
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

    /**
     * Always consumes the event. After the parent has handled the release, it scrolls by
     * currentIndex*itemMaxWidth minus scrollX; for example scrollX 500 with currentIndex 2 moves
     * 460 over 700 ms.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev){// return false : touch ineffective
    	super.onTouchEvent(ev);
    	switch(ev.getAction()&MotionEvent.ACTION_MASK){
    	case MotionEvent.ACTION_UP:{
    		this.animateScroll(currentIndex*itemMaxWidth - getScrollX(), 0, snapDuration);
    		break;
    	}
    	}
    	return true;
    }
    
	/**
	 * The observer is moved from the old adapter to the new one, and the new adapter gets a
	 * callback bound to this view; a non-TemplateAdapter argument fails the cast.
	 */
	public void setAdapter(BaseAdapter baseAdapter) {
		if(adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}

		adapter = (TemplateAdapter)baseAdapter;
		adapter.registerDataSetObserver(dataObserver);
		adapter.setCallback(new AdapterCallback(this));
	}

	public void setInnerPadding(int left, int top, int right, int bottom) {
		container.setPadding(left, top, right, bottom);
	}

	public void setItemMaxSize(int width, int height) {
		itemMaxWidth = width;
		itemMaxHeight = height;
	}

	public void setItemMinSize(int width, int height) {
		itemMinWidth = width;
		itemMinHeight = height;
	}

	public void setOnItemInMiddleChangedListener(OnItemInMiddleChangedListener listener) {
		middleListener = listener;
	}
}
