/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh), which Maven Central does not
 * serve (see README): a vertical layout holding a header and the refreshable view. Dragging down
 * from the top of the view by more than the header's height and letting go shows the header and
 * tells the OnRefreshListener; onRefreshComplete hides the header again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private final int pullDistance;
    private OnRefreshListener<T> listener;
    private float downY = -1;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = (int) (48 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(pullDistance);
        header.setText("Loading\u2026");
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first line from the top, so a drag down pulls. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = !refreshing && isReadyForPull() ? event.getY() : -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
            return event.getY() - downY > pullDistance / 4;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (downY < 0) {
            return false;
        }
        // Nothing moves during the drag: the header only appears after a release past
        // pullDistance, unlike the library, whose header follows the finger and swaps its pull and
        // release labels.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getY() - downY > pullDistance) {
                refreshing = true;
                header.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onRefresh(this);
                }
            }
            downY = -1;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            downY = -1;
        }
        return true;
    }
}
