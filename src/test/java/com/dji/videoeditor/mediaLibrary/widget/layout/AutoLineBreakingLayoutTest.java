/*
 * Robolectric tests of AutoLineBreakingLayout's row wrapping, which add fixed-size children,
 * measure and lay out, and read back the children's positions and the layout's size.
 */
package com.dji.videoeditor.mediaLibrary.widget.layout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoLineBreakingLayoutTest {
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty layout.
     */
    private final AutoLineBreakingLayout layout = new AutoLineBreakingLayout(RuntimeEnvironment.getApplication());

    /**
     * Adds a plain view with a fixed width and height to the layout and returns it for position
     * checks.
     */
    private View child(int width, int height) {
        View view = new View(RuntimeEnvironment.getApplication());
        layout.addView(view, new ViewGroup.LayoutParams(width, height));
        return view;
    }

    /** In a 300 wide horizontal scroller the rows wrap at 300, and each child keeps its row. */
    @Test
    public void wrapsInAHorizontalScroller() {
        View first = child(150, 40);
        child(150, 40);
        View third = child(100, 40);
        HorizontalScrollView scroller = new HorizontalScrollView(RuntimeEnvironment.getApplication());
        scroller.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A horizontal scroller does not bound its child's width, yet the assertions expect the
        // layout to take the scroller's 300. So 150 plus 150 fill row 0, and the 100-wide third
        // child starts row 1 at top 40.
        scroller.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroller.layout(0, 0, 300, 500);

        assertEquals(300, layout.getWidth());
        assertEquals(0, first.getTop());
        assertEquals(40, third.getTop());
        assertEquals(0, third.getLeft());
    }

    /** With a margin, a child that fits the row only without its margins starts the next row; the height is the rows'. */
    @Test
    public void keepsMeasuredRowsWithAMargin() {
        layout.setItemMargin(5);
        child(100, 40);
        View second = child(185, 40);
        // The expected numbers fit a margin of 5 on each side of a child. Row 0 ends at 5 + 100 +
        // 5 = 110, and 185 plus 10 of margin would reach 305, past 300. So the second child starts
        // row 1 at left 5 and top 5 + 40 + 5 + 5 = 55, making the height 55 + 40 + 5 = 100.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        assertEquals(100, layout.getHeight());
        assertEquals(5, second.getLeft());
        assertEquals(55, second.getTop());
    }
}
