/*
 * Shows a video's cut segments as ImageViews over a horizontally scrolling RelativeLayout and lets
 * the user resize a segment by dragging its left or right edge. Time maps linearly to pixels after
 * a transparent spacer half the display wide, so a time's x is contentWidth * time / totalDuration
 * + displayWidth / 2, and trimSegmentToView applies the reverse mapping to turn a resized view
 * back into start and end times. initData must run before layout or touch handling, because it
 * creates the inflater, the container and the WindowManager that getDisplayWidth reads.
 * changeCutPoint rebuilds every segment view from a CutPoint, and onTouchEvent hit-tests those
 * views, drags their edges and posts scroll tasks to the handler. The hit view is kept in
 * touchedSegView, which the start/end getters and delCurCutSegView act on.
 */
package com.dji.videoeditor.videoCut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dji.videoeditor.model.CutSegment;

import dji.pilot.R;

import java.util.ArrayList;

/**
 * 可横向滚动、用于显示和调整视频分割片段的HorizontalScrollView
 */

public class MakingThumbnailHorizontalScrollView extends HorizontalScrollView {
    Context context;

    SegmentListener listener;

    RelativeLayout segmentContainer; // 放置片段视图的布局

    /**
     * Zero means the display width has not been read yet; getDisplayWidth fills it on first use
     * and returns the cached value afterwards.
     */
    private int cachedDisplayWidth = 0;


    /**
     * Segments drawn by this view; replaced by changeCutPoint and edited in place by
     * trimSegmentToView and delCurCutSegView.
     */
    CutPoint cutSegmentList; // 视频片段对象

    float totalDuration; // 视频的总长度

    float scaleFactor; // 缩放系数


    /**
     * Pixel width that totalDuration spans, not counting the half-screen spacer in front of it.
     */
    float contentWidth; // 一共的宽度
    int viewHeight = 0; // view的高度
    int thumbWidth = 0; // 显示缩略图的宽度
    String videoPath; // 显示缩略图的视频路径

    ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();

    LayoutInflater inflater; // 布局加载器

    WindowManager windowManager; // WindowManager 类的引用

    /**
     * Children before this index are not segments: index 0 is the spacer added in initData, so
     * every loop and removal over segment views starts here.
     */
    int firstSegIndex = 1; // 第一个片段视图在布局中的索引值
    /**
     * Segment view found by the last successful checkSegTouch; null after a touch that missed
     * every segment.
     */
    View touchedSegView;
    /**
     * Region code from checkSegTouch: 1 left edge, 2 middle, 3 right edge, -1 none; set to 0 after
     * a middle tap has been reported.
     */
    int touchedSegType;

    Handler handler = new MessageHandler(this);

    /**
     * While dragging this is moved to the latest x after every move, so each move applies only the
     * offset since the previous event.
     */
    private int touchDownX;
    private int touchDownY;

    /**
     * A drag that would leave the segment no wider than this is ignored.
     */
    public int minSegmentWidth; // 片段的最小宽度



    /**
     * While not stateIdle, onTouchEvent consumes events itself instead of passing them to the
     * scroll view, so the content does not scroll under a dragged edge.
     */
    private int dragState; // 状态值
    private final int stateIdle = 0;
    private final int stateDragging = 1; // 手势状态为拖拽的状态
    private final int stateSettled = 2;
    private final String scrollKey = "CURRENT_SCROLL_X_KEY";

    private SegmentsMakingActivity activity;

    public MakingThumbnailHorizontalScrollView(Context _context) {
        super(_context);
        context = _context;
        new ThumbnailLoader(this).execute();
    }

    public MakingThumbnailHorizontalScrollView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context = _context;
    }


    /**
     * 将时间转换成对应的横向像素位置，结果限制在内容范围之内
     */
    private int pixelForTime(long time) {
        // Example: contentWidth 1000, totalDuration 10000, display width 1080: time 2500 gives 250
        // + 540 = 790; results are clamped to 540..1540, the start and end of the content.
        float posi = contentWidth * time / totalDuration
                + getDisplayWidth() / 2;
        if (posi > (contentWidth + getDisplayWidth() / 2))
            posi = contentWidth + getDisplayWidth() / 2;
        else if (posi < getDisplayWidth() / 2)
            posi = getDisplayWidth() / 2;
        return (int) posi;
    }

    /**
     * 获得当前屏幕的宽度
     */
    final int getDisplayWidth() {
        // Needs windowManager, which only initData assigns.
        if (cachedDisplayWidth == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            cachedDisplayWidth = metrics.widthPixels;
        }
        return cachedDisplayWidth;
    }

    /**
     * Inverse of pixelForTime: with the numbers above, a left edge at 790 gives (790 - 540) *
     * 10000 / 1000 = 2500. Both times are clamped to 0..totalDuration. When adjust returns 1, all
     * views are rebuilt from the list and the listener is told; otherwise this view keeps its
     * geometry and only its tag is swapped for newSegment.
     */
    protected void trimSegmentToView(View segmentView) {
        if (segmentView != null) {
            // 一个CutSegment对象包含了startTime和endTime两个成员
            CutSegment segment = (CutSegment) segmentView.getTag();
            int startX = segmentView.getLeft();
            int endX = startX + segmentView.getWidth();
            // 算出开始点到结束点的时间
            long startTime = (long) ((startX - getDisplayWidth() / 2) * totalDuration / contentWidth);
            if (startTime < 0)
                startTime = 0;
            if (startTime > (long) totalDuration)
                startTime = (long) totalDuration;
            long endTime = (long) ((endX - getDisplayWidth() / 2) * totalDuration / contentWidth);
            if (endTime < 0)
                endTime = 0;
            if (endTime > (long) totalDuration)
                endTime = (long) totalDuration;
            // 更新分割段的起止点
            cutSegmentList.removeSegment(segment);
            CutSegment newSegment = new CutSegment();
            int command = CutSegment.adjust(startTime, endTime, cutSegmentList, newSegment);
            if (command == 1) {
                changeCutPoint(cutSegmentList);
                if (listener != null) {
                    listener.onSegmentAdjusted();
                }
            } else {
                segmentView.setTag(newSegment);
            }

        }
    }

    /*
     * changeScrollLocation(float videoDuration, float adjustedTime) :
     * 根据改变的视频信息修改滑动条位置 videoDuration：视频的总长度 adjustedTime：调整后的时间
     */
    public void changeScrollLocation(float videoDuration, float adjustedTime) {
        // No spacer offset is added: scrolling by contentWidth * t / duration puts time t at the
        // screen centre. Example: contentWidth 1000, duration 10000, adjustedTime 2500 gives
        // scroll 250, centre 250 + 540 = 790, which is pixelForTime(2500).
        totalDuration = videoDuration;
        int scrollXLocation = (int) (contentWidth * adjustedTime / videoDuration);
        setScrollX(scrollXLocation);
    }

    /***
     * 根据传入的分割片段重新建立片段视图
     */
    public void changeCutPoint(CutPoint cutsegments) {

        // 将传入的cutsegments赋给全局变量
        this.cutSegmentList = cutsegments;
        // 当分割点的个数不为零的时候
        if (cutSegmentList != null && !cutSegmentList.getSegments().isEmpty()
                && cutSegmentList.isValid()) {
            // 删除没用的片段图
            int count = segmentContainer.getChildCount();
            // Removes every segment view but keeps the spacer before firstSegIndex. The field is
            // assigned even when the new list is null, empty or invalid; in that case the old
            // views stay and only a redraw is requested.
            if (firstSegIndex < count) {
                segmentContainer.removeViews(firstSegIndex, count
                        - firstSegIndex);
            }
            int segCount = cutSegmentList.getSegments().size();
            // 循环遍历切割片段
            for (int i = 0; i < segCount; i++) {

                CutSegment segment = cutSegmentList.getSegments()
                        .get(i);
                // 由时间换算出像素位置
                int segLeftX = pixelForTime(segment.startTime);
                int segRightX = pixelForTime(segment.endTime);

                // Uses this view's current height, so rebuilding before the first layout gives
                // zero-height segment views.
                int segHeight = getHeight();


                // 为每个片段建立一个ImageView对象
                ImageView segView = (ImageView) inflater.inflate(
                        R.layout.cut_seg, segmentContainer, false);
                RelativeLayout.LayoutParams segParams = new RelativeLayout.LayoutParams(
                        segRightX - segLeftX, segHeight);
                segParams.leftMargin = segLeftX;
                segView.setLayoutParams(segParams);
                segView.setTag(segment);
                //将布局添加到segmentContainer中
                segmentContainer.addView(segView);
            }

            // Marks the model as matching the views just built.
            cutSegmentList.setSegmentsChanged(false);
            if (listener != null) {
                listener.onSegmentsChanged();
            }
        }
        // 重画视图
        invalidate();
    }

    /***
     * 得到一个时间点对应的像素位置
     *
     * @param videoDuration 当前的视频时长
     * @return 返回对应的像素位置
     */
    public int getTimeLength(long startPos, long videoDuration) {
        // Also overwrites totalDuration. No spacer offset is added, so the result is a distance
        // from the content start: contentWidth 1000, startPos 2500, duration 10000 gives 250.
        totalDuration = videoDuration;
        return (int) (contentWidth * startPos / totalDuration);
    }

    /**
     * videoPath:视频路径 act:片段制作界面
     * 初始化数据
     */
    public void initData(String videoPath, SegmentsMakingActivity act) {
        // Order matters: the inflater and container must exist before views are added, and
        // windowManager must be set before getDisplayWidth is called for the spacer width.
        inflater = LayoutInflater.from(context);
        activity = act;
        this.videoPath = videoPath;

        initView();
        new ThumbnailLoader(this).execute();

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Spacer height comes from the last onMeasure and is 0 if the view has not been measured
        // yet.
        ImageView spacerView = new ImageView(context);
        spacerView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams segParams = new RelativeLayout.LayoutParams(
                getDisplayWidth() / 2, viewHeight);
        segParams.leftMargin = 0;
        spacerView.setLayoutParams(segParams);
        segmentContainer.addView(spacerView);

        // Scrolling by the spacer width puts time zero at the left edge of the screen.
        setScrollX(getDisplayWidth() / 2);
    }

    /**
     * 视频编辑界面的UI部分的初始化
     */
    public void initView() {
        segmentContainer = new RelativeLayout(context);
        // The container wraps its content, so its width follows the segment views' left margins
        // and widths.
        addView(segmentContainer, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 判断触摸点落在片段的哪个区域：1 左侧，3 右侧，2 中间，0 不在片段内
     */
    public int isTouchInSeg(int _x, int _y, View seg) {
        // Returns 1 for the left fifth, 3 for the right fifth, 2 for the middle and 0 for a miss.
        // Example: hit rect left 600, width 100 gives left 600..620, middle 620..680, right
        // 680..700; Rect.contains excludes the right edge, so x 620 counts as middle.
        int selectedRect = 0;

        Rect hitRect = new Rect(0, 0, 0, 0);
        seg.getHitRect(hitRect);

        int width = hitRect.right - hitRect.left;
        Rect leftRect = new Rect(hitRect.left,
                hitRect.top,
                (hitRect.left + width * 1 / 5),
                hitRect.bottom);
        Rect rightRect = new Rect(hitRect.left + width * 4 / 5,
                hitRect.top,
                hitRect.right,
                hitRect.bottom);
        Rect centerRect = new Rect(hitRect.left + width * 1 / 5,
                hitRect.top,
                hitRect.left + width * 4 / 5,
                hitRect.bottom);
        // x的值加上当前的ScrollX的值
        int x = _x + getScrollX();
        int y = _y;
        // 依次和当前view的几个区域比较
        if (leftRect.contains(x, y)) {
            selectedRect = 1;
        } else if (rightRect.contains(x, y)) {
            selectedRect = 3;
        } else if (centerRect.contains(x, y)) {
            selectedRect = 2;
        }
        return selectedRect;
    }

    /**
     * 检查点击的区域中是否含有视频片段 _x为点击的触摸点 如果当前点击的位子不存在视频片段则返回-1
     */
    public int checkSegTouch(int _x, int _y) {
        // Scans segment views in child order and the first hit wins. A different previously
        // pressed view is unpressed; on a miss the pressed view is cleared, touchedSegView becomes
        // null and -1 is returned.
        int selectedRect = -1;
        boolean isSegmentTouched = false;
        // seg的数量
        int segCount = segmentContainer.getChildCount();
        if (firstSegIndex < segCount) {
            segCount -= firstSegIndex;
            for (int i = 0; i < segCount; i++) {
                // 获得当前的View
                View seg = segmentContainer.getChildAt(firstSegIndex + i);
                // 判断触摸点是否落在当前片段中
                selectedRect = isTouchInSeg(_x, _y, seg);
                if ((selectedRect == 1) || (selectedRect == 3)
                        || (selectedRect == 2)) {
                    if ((touchedSegView != null) && touchedSegView.isPressed()
                            && (touchedSegView != seg))
                        touchedSegView.setPressed(false);
                    touchedSegView = seg;
                    isSegmentTouched = true;
                    break;
                }
            }
            if (isSegmentTouched) {
                return selectedRect;
            }
        }

        // 将被点击的设置为非点击状态
        if ((touchedSegView != null) && touchedSegView.isPressed())
            touchedSegView.setPressed(false);
        touchedSegView = null;
        return -1;
    }

    /**
     * 判断拖动的过程中的实现
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                int downX = (int) event.getX();
                int downY = (int) event.getY(); // 检查当前手势落在的视频片段上
                // Only edge hits (1 or 3) start a drag and record the touch point.
                touchedSegType = checkSegTouch(downX, downY);
                if ((touchedSegType == 1) || (touchedSegType == 3)) {
                    dragState = stateDragging;
                    touchDownX = downX;
                    touchDownY = downY;
                }
                // 当手势落在一个片段视图上时，要把该视图置为高亮状态
                if ((touchedSegView != null) && (dragState > 0) && (touchedSegType != 2)) {
                    if (touchedSegView.isPressed()
                            && (touchedSegType == 2)) {
                        touchedSegView.setPressed(false);
                    } else
                        touchedSegView.setPressed(true);
                }
                // Queues the long-press task on the handler to run after this event returns.
                handler.postDelayed(new LongPressHandler(this), 0);
            }
            break;

            case MotionEvent.ACTION_MOVE: { // 用在拖动视图时 拖动切割片段
                if (dragState != stateIdle) { // 当前手势处于加长/缩小裁剪片段
                    int mouseMoveX = (int) event.getX();
                    int mouseMoveY = (int) event.getY(); // 获取当前要拖动的那部分片段的信息
                    // 获取当前拖动那部分片段的宽度大小
                    int curSegWidth = touchedSegView.getWidth();
                    // 获取当前拖动那部分的左侧点位置
                    int curSegLeft = touchedSegView.getLeft();
                    int curSegTop = touchedSegView.getTop();
                    // Right edge: left stays fixed and the width grows by the move offset, e.g.
                    // 200 + 15 = 215. The change is accepted only if it stays above
                    // minSegmentWidth and the right end does not pass the content end; accepted
                    // geometry is turned into times at once.
                    if (touchedSegType == 3) {
                        // 拖动片段的右侧：左侧点不变，只改变片段的宽度
                        curSegWidth += mouseMoveX - touchDownX;
                        if (curSegWidth > minSegmentWidth
                                && touchedSegView != null
                                && (curSegLeft + curSegWidth) <= (contentWidth + getDisplayWidth() / 2)) {
                            ViewGroup.LayoutParams segParams = touchedSegView.getLayoutParams();
                            segParams.width = curSegWidth;
                            segParams.height = touchedSegView.getHeight();

                            touchedSegView.setLayoutParams(segParams);
                            trimSegmentToView(touchedSegView);
                        }

                    } else if (touchedSegType == 1) {
                        // 拖动片段的左侧：右侧点在界面上不变，左侧点和宽度一起改变
                        curSegWidth += touchDownX - mouseMoveX;
                        if (curSegWidth > minSegmentWidth
                                && touchedSegView != null) {
                            curSegLeft += mouseMoveX
                                    - touchDownX;
                            if (curSegLeft >= getDisplayWidth() / 2) {
                                RelativeLayout.LayoutParams segParams = new RelativeLayout.LayoutParams(
                                        curSegWidth,
                                        touchedSegView.getHeight());
                                segParams.leftMargin = curSegLeft;

                                touchedSegView.setLayoutParams(segParams);
                                trimSegmentToView(touchedSegView);
                            }
                        }
                    }

                    // Updated even when the move was rejected, so movement during a rejected step
                    // is dropped rather than accumulated.
                    touchDownX = mouseMoveX;

                } else {
                    // With no drag in progress, a scroll-start task is queued with the current
                    // offset.
                    int scrollX = getScrollX();
                    handler.postDelayed(new ScrollStartTask(this, scrollX), 0);
                }
            }
            break;

            case MotionEvent.ACTION_UP: { // 手指抬起时，手势改为idle状态，触发滚动结束的任务
                int scrollX = getScrollX();
                // Every lift queues a scroll-end task and ends any drag.
                handler.postDelayed(new ScrollEndTask(this, scrollX), 0);
                dragState = stateIdle;
                // A middle tap toggles the pressed look and reports the view to the listener;
                // resetting the type keeps a later lift from reporting it again.
                if (touchedSegType == 2) {
                    if (touchedSegView.isPressed()) // 切换是否被点击的状态
                        touchedSegView.setPressed(false);
                    else
                        touchedSegView.setPressed(true);
                    listener.onSegmentClicked(touchedSegView);
                    touchedSegType = 0;
                }
            }
            break;

        }
        boolean result = false;
        // During a drag the event is consumed without calling super, so the scroll view does not
        // scroll.
        if (dragState == stateIdle) {
            result = super.onTouchEvent(event);
        } else
            result = true;
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取view的高度
        viewHeight = getMeasuredHeight();
        // Thumbnails are 16:9 at the view's height, e.g. height 90 gives width 160.
        thumbWidth = (viewHeight * 16) / 9;
    }

    public void setListener(SegmentListener l) {
        listener = l;
    }

    /**
     * Returns -1 when no segment is selected; the stored time is cast to int.
     */
    public int getCurCutSegViewStartTime() { // 得到当前选择的分割片段的起始点
        if (touchedSegView != null) {
            CutSegment segViewSegment = (CutSegment) touchedSegView.getTag();
            return (int) segViewSegment.startTime;
        } else
            return -1;
    }

    public int getCurCutSegViewEndTime() { // 得到当前选择的分割片段的结束点
        if (touchedSegView != null) {
            CutSegment segViewSegment = (CutSegment) touchedSegView.getTag();
            return (int) segViewSegment.endTime;
        } else
            return -1;
    }

    /**
     * Removes the segment from both the model and the container without rebuilding views or
     * notifying the listener.
     */
    public void delCurCutSegView() { // 删除当前被选择的片段
        if (touchedSegView != null) {
            CutSegment segViewSegment = (CutSegment) touchedSegView.getTag();
            cutSegmentList.removeSegment(segViewSegment);
            segmentContainer.removeView(touchedSegView);
            touchedSegView = null;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Ignored while the preview plays or once the offset passes contentWidth; otherwise a
        // scroll-update task is queued with the offset.
        if (!activity.isPreviewPlaying() && !(l > contentWidth)) {
            setScrollX(l);
            int x = getScrollX();
            handler.postDelayed(new ScrollUpdateTask(this, x), 0);
        }
    }
}
