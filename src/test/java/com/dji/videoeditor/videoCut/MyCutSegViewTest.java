/*
 * Checks MyCutSegView's touch handling on a real view tree. The segment sits in a FrameLayout and
 * is fed synthetic MotionEvents; the parent is laid out again after every event, because getWidth
 * only changes once layout runs. The test drags the right handle, then taps the segment.
 */
package com.dji.videoeditor.videoCut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCutSegViewTest {

    /** Lays the segment's parent out, 1000 by 50. */
    private static void laidOut(View parent) {
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 50);
    }

    private static void touch(MyCutSegView segment, int action, float x) {
        long now = SystemClock.uptimeMillis();
        segment.onTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
        // The segment changes its size during the event, and the new width shows only after this
        // layout pass.
        laidOut((View) segment.getParent());
    }

    /** The right handle widens the segment by the finger's way, not past its longest; a later tap is a click. */
    @Test
    public void dragsTheRightHandleUpToTheLongestThenTaps() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        MyCutSegView segment = new MyCutSegView(RuntimeEnvironment.getApplication(), null);
        parent.addView(segment, new FrameLayout.LayoutParams(100, 50));
        segment.setCanMovedLength(200, 50, 100, 50);
        laidOut(parent);

        // x 80 lies near the right edge of the 100 px wide segment, so this press grabs the right
        // handle.
        touch(segment, MotionEvent.ACTION_DOWN, 80);
        touch(segment, MotionEvent.ACTION_MOVE, 90);
        touch(segment, MotionEvent.ACTION_MOVE, 100);
        // The finger moved 80 to 100, i.e. 20 px, so the width goes from 100 to 120.
        assertEquals(120, segment.getWidth());
        touch(segment, MotionEvent.ACTION_MOVE, 300);
        // A further 200 px of movement leaves the width at 120, the longest allowed here.
        assertEquals(120, segment.getWidth());
        touch(segment, MotionEvent.ACTION_UP, 300);
        // Ending a drag does not make the segment focusable; only the tap below, at x 60 in the
        // middle, counts as a click.
        assertFalse(segment.isFocusable());

        touch(segment, MotionEvent.ACTION_DOWN, 60);
        touch(segment, MotionEvent.ACTION_UP, 60);
        assertTrue(segment.isFocusable());
    }
}
