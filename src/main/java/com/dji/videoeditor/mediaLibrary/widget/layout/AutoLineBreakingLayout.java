/*
 * Arranges visible children left to right in rows, starting a new row when the next child plus its
 * margins and the horizontal padding would overflow the width. onMeasure measures each child and
 * records every row's width and height in two shared lists. onLayout then repeats the same
 * wrapping test and reads those row heights back, so it relies on an earlier onMeasure over the
 * same children in the same order. GONE children are skipped in both passes.
 */
package com.dji.videoeditor.mediaLibrary.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件自动换行重排
 */

public class AutoLineBreakingLayout extends ViewGroup {
    //每一行的宽度
    private List<Integer> lineWidths = null;
    //每一行的高度
    private List<Integer> lineHeights = null;

    /**
     * Gap added on each side of every child, so a child takes its width plus twice this value in a
     * row, and its height plus twice this value in the row's height.
     */
    private int itemMargin = 0;

    public AutoLineBreakingLayout(Context context) {
        super(context);
        reset();
    }

    public AutoLineBreakingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public AutoLineBreakingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reset();
    }

    /**
     * Called by every constructor so that both row lists exist before the first onMeasure; the
     * margin stays 0 until setItemMargin is called.
     */
    private void reset() {
        lineWidths = new ArrayList<>();
        lineHeights = new ArrayList<>();
        itemMargin = 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();
        int currentRowIndex = 0;

        int cWidth = right - left;
        int cHeight = bottom - top;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            LayoutParams layoutParams = child.getLayoutParams();

            // Same test as onMeasure, because currentX already includes the left padding. With
            // width 300, padding 10, margin 5 and 100-wide children, currentX goes 10, 120, 230,
            // and the third child wraps since 230+100+10+10 = 350 > 300. If the first child alone
            // overflows, row 0 has height 0, so nothing moves down.
            if (currentX + childWidth + 2 * itemMargin + getPaddingRight() > cWidth) { //换行
                currentX = getPaddingLeft();
                currentY += lineHeights.get(currentRowIndex);
                currentRowIndex++;
            }

            int leftOffSet = itemMargin;
            int topOffSet = itemMargin;
            // The drawn size comes from the layout params rather than the measured size used in
            // the wrap test: MATCH_PARENT takes this view's full width or height, WRAP_CONTENT the
            // measured size, and a fixed value is used as given.
            childHeight = layoutParams.height;
            childWidth = layoutParams.width;

            if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {//match_parent
                childWidth = cWidth;
            } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {//wrap_content
                childWidth = child.getMeasuredWidth();
            }

            if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {//determine layoutParams
                childHeight = cHeight;
            } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                childHeight = child.getMeasuredHeight();
            }

            child.layout(leftOffSet + currentX, topOffSet + currentY, leftOffSet + currentX + childWidth, topOffSet + currentY + childHeight);
            // Step past the child and both of its margins, which matches the childWidth +
            // 2*itemMargin step onMeasure adds when drawn and measured widths agree.
            currentX += leftOffSet + childWidth + itemMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Rows are rebuilt on every pass, starting from one empty row so that the last entry is
        // always the row being filled.
        lineWidths.clear();
        lineHeights.clear();

        lineWidths.add(0);
        lineHeights.add(0);

        int cWidthMode, cHeightMode, cWidthSize, cHeightSize;

        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams childParams = child.getLayoutParams();

            // MATCH_PARENT children may take up to the offered size, WRAP_CONTENT children are
            // measured without a limit, and any other value is an exact pixel size.
            if (childParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                cWidthMode = MeasureSpec.AT_MOST;
                cWidthSize = widthSize;
            } else if (childParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                cWidthMode = MeasureSpec.UNSPECIFIED;
                cWidthSize = widthSize;
            } else {
                cWidthMode = MeasureSpec.EXACTLY;
                cWidthSize = childParams.width;
            }

            if (childParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                cHeightMode = MeasureSpec.AT_MOST;
                cHeightSize = heightSize;
            } else if (childParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                cHeightMode = MeasureSpec.UNSPECIFIED;
                cHeightSize = heightSize;
            } else {
                cHeightMode = MeasureSpec.EXACTLY;
                cHeightSize = childParams.height;
            }

            int cWMeasureSpec = MeasureSpec.makeMeasureSpec(cWidthSize, cWidthMode);
            int cHMeasureSpec = MeasureSpec.makeMeasureSpec(cHeightSize, cHeightMode);

            child.measure(cWMeasureSpec, cHMeasureSpec);

            int currentRowWidth = lineWidths.get(lineWidths.size() - 1);

            // When a child wraps, the finished row gets both paddings added and the child opens a
            // new row. With width 300, padding 10, margin 5 and 100-wide children, rows reach 110
            // and 220, and the third gives 220+110+20 = 350 > 300, so row 0 is stored as 240 and
            // row 1 starts at 110.
            if (currentRowWidth + child.getMeasuredWidth() + 2 * itemMargin + getPaddingLeft() + getPaddingRight() > widthSize) {//next line
                lineWidths.set(lineWidths.size() - 1, currentRowWidth + getPaddingLeft() + getPaddingRight());
                lineWidths.add(child.getMeasuredWidth() + 2 * itemMargin);
                lineHeights.add(child.getMeasuredHeight() + 2 * itemMargin);
            } else {
                lineWidths.set(lineWidths.size() - 1, currentRowWidth + child.getMeasuredWidth() + 2 * itemMargin);
                lineHeights.set(lineHeights.size() - 1, Math.max(lineHeights.get(lineHeights.size() - 1), child.getMeasuredHeight() + 2 * itemMargin));
            }
        }

        // With an unspecified width, the result is the largest of widthSize and every row width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) { //unspecified width
            for (int cw : lineWidths) {
                widthSize = Math.max(widthSize, cw);
            }
        }

        // For example, two 60-tall rows with 10 top and 10 bottom padding give 140.
        int totalHeight = 0;
        for (int j = 0; j < lineHeights.size(); j++) {
            totalHeight += lineHeights.get(j);
        }
        totalHeight += getPaddingTop() + getPaddingBottom();

        // The summed row heights, unless the parent sets the height exactly or allows less.
        setMeasuredDimension(widthSize, resolveSize(totalHeight, heightMeasureSpec));
    }

    /**
     * Takes effect on the next measure and layout pass.
     */
    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }
}
