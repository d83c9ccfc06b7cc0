/*
 * A single View that widens or narrows itself when its right part is dragged, within limits set by
 * setCanMovedLength. A touch-down in the left or right two fifths picks drag mode 1 or 2, and
 * moves in mode 2 change the width through setWidth, which also rebuilds the handle rects.
 * Focusability is used as a flag: a tap outside the handles with no movement sets it, and the end
 * of any drag clears it. setCanMovedLength has to be called first, because until then both handle
 * rects are empty and both limits are zero.
 */
package com.dji.videoeditor.videoCut;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

//片段的view，可以设置大小和位置。手势拖动
public class MyCutSegView extends View{

	/**
	 * Handle rects are in the view's own coordinates, matching the event's getX and getY.
	 */
	private Rect leftHandleRect=new Rect(0,0,0,0);
	private Rect rightHandleRect=new Rect(0,0,0,0);
	/**
	 * 0 no handle, 1 left handle, 2 right handle.
	 */
	private int dragMode=0;
	
	private int maxLength;
	private int minLength;
	private int viewHeight;

	private int downX;
	private int downY;
	private boolean moved;
	public MyCutSegView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Each handle covers two fifths: width 100 gives left 0..40 and right 60..100, and the middle
	 * 40..60 belongs to neither.
	 */
	protected void updateHandleRects(int width, int height){
		leftHandleRect.top=0;
		leftHandleRect.left=0;
		leftHandleRect.right=width*2/5;
		leftHandleRect.bottom=height;
		
		rightHandleRect.top=0;
		rightHandleRect.bottom=height;
		rightHandleRect.left=width-width*2/5;
		rightHandleRect.right=width;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(); 
        int y = (int) event.getY(); 
		switch (event.getAction()) { 

            case MotionEvent.ACTION_DOWN: 
            	downX=x;
            	downY=y;
            	moved=false;
            	if (leftHandleRect.contains(x, y)) { 
            		dragMode = 1; 
            		this.setFocusable(true);
        		} else if (rightHandleRect.contains(x, y)) { 
        			dragMode = 2; 
        			this.setFocusable(true);
        		} else { 
        			dragMode = 0;
        		} 
            	Log.i("wb", "down x="+x+"y"+y+" "+dragMode);
            	break;
  
            case MotionEvent.ACTION_UP: 
            	downX=0;
            	downY=0;
            	// A handle tap without movement leaves focusability as set on touch-down.
            	if (dragMode == 0 && ! moved)  {//click
            		this.setFocusable(true);
            	} else if (moved) {//drag ended
            		this.setFocusable(false);
            	}
            	
            	break; 
            case MotionEvent.ACTION_MOVE: 
            	 Log.i("wb", "move x="+x+"y"+y+" "+dragMode);
            	moved = true;
            	int curSegWidth = this.getWidth();
            	int curSegLeft = this.getLeft();
            	int curSegTop = this.getTop();
            	 
            	int dx = x-downX;
            	// Only the right handle resizes. The width grows by the offset from the previous
            	// event.
            	if(dragMode==1){
            		
            	}else if(dragMode==2) {
            		
            		curSegWidth+=dx;
            		setWidth(curSegWidth);
            	}
            	downX=x;
                break;

        } 
		if(dragMode!=0){
			return true;
		}else{
			return true;
		}
	}
	/**
	 * viewHeight is kept so setWidth can rebuild the handle rects at the same height.
	 */
	public void setCanMovedLength(int max,int min,int initWidth, int viewHeight){
		this.maxLength=max;
		this.minLength=min;
		updateHandleRects(initWidth, viewHeight);
		this.viewHeight=viewHeight;
	}
	protected void setWidth(int width){
		// Widths below minLength or above maxLength are ignored. Accepted widths also recompute
		// the handle rects.
		if(width>=minLength && width<=maxLength) {
			ViewGroup.LayoutParams segParams = this.getLayoutParams();
			segParams.width = width;
			this.setLayoutParams(segParams);
			updateHandleRects(width,viewHeight);
		}
	}

}
