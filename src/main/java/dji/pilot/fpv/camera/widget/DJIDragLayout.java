package dji.pilot.fpv.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import dji.publics.DJIUI.DJIRelativeLayout;

/**
 * Controller UI class that support drag to move the controller UI.
 */
public class DJIDragLayout extends DJIRelativeLayout {
    /**
     * Default constructor.
     *@param context context of the controller.
     *@param attrs control attribute set.
     */
    public DJIDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether this control is dragging now.
     */
    protected boolean dragging = false;
    /**
     * Touch offset in this control in x position for drag.
     */
    protected int touchOffsetX = 0;
    /**
     * Touch offset in this control in y position for drag.
     */
    protected int touchOffsetY = 0;
    /**
     * Layout for this view width.
     */
    protected int layoutWidth = 0;
    /**
     * Layout for this view height.
     */
    protected int layoutHeight = 0;

    /**
     * Set the drag enable state, enabled for drag.
     */
    protected boolean dragEnabled = false;

    /**
     * Move the view to an absolute position
     * @param pointX  position x to move to
     * @param pointY  position y to move to
     */
    protected void moveTo(float pointX, float pointY) {
        // Centres the view on the point rather than placing its corner there. Width 200 and pointX
        // 500 give x 400. The integer division drops the odd pixel, so a width of 201 also
        // subtracts 100.
        setX(pointX - layoutWidth / 2);
        setY(pointY - layoutHeight / 2);
    }

    /**
     * Handler for the drag in this view
     * @param event The touch event for the drag
     */
    protected void handleDrag(MotionEvent event) {
        // The touch point in the parent's coordinates, which setX and setY use, so the view's
        // centre follows the finger wherever the view and its parent sit.
        moveTo(getX() + event.getX(), getY() + event.getY());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Cached for moveTo. Before the first layout both are 0, so moveTo would put the top-left
        // corner at the touch point.
        layoutWidth = width;
        layoutHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every branch returns true, so this view consumes all touch events whether or not
        // dragging is enabled.
        if (dragEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    touchOffsetX = (int) event.getX();
                    touchOffsetY = (int) event.getY();
                    // Keeps the parent from intercepting the rest of this gesture, so later MOVE
                    // events keep reaching this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        handleDrag(event);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return true;
        } else {
            return true;
        }
    }
}
