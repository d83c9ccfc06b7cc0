/*
 * Draws a gallery's children in a cover-flow style. Each child gets a static transformation built
 * from how far its center sits from the gallery's center, and the selected child is drawn last so
 * it lands on top. init turns on static transformations and custom drawing order. onSizeChanged
 * caches the gallery center, and getChildStaticTransformation compares each child's center to that
 * cached value to pick zoom and scale, then hands the matrix work to applyTransformation. maxZoom
 * and maxRotationAngle start at zero until callers set them.
 */
package dji.pilot.publics.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

public class DJICoverFLowGallery extends DJINoFlingGallery
{
    private Camera camera = new Camera();
    private int maxRotationAngle = 0;
    private int maxZoom = 0;
    /**
     * Gallery content center in pixels, cached by onSizeChanged; it stays zero until the first
     * size change.
     */
    private int centerX = 0;
    /**
     * Horizontal scale for the exactly centered child, and the multiplier applied to the offset
     * ratio of every other child.
     */
    private float zoomFactor = 1.4f;
    
    public DJICoverFLowGallery(Context context)
    {
        this(context, null);
    }
    
    public DJICoverFLowGallery(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public DJICoverFLowGallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    private static int getViewCenterX(View v)
    {
        // Center in parent coordinates from the left edge plus half the measured width, e.g. left
        // 100 and width 80 give 140.
        return v.getLeft() + v.getMeasuredWidth() / 2;
    }
    
    /**
     * 初始化
     */
    private void init()
    {
        // Without this the framework never calls getChildStaticTransformation for the children.
        setStaticTransformationsEnabled(true);
        // Needed for getChildDrawingOrder to be consulted when children are drawn.
        setChildrenDrawingOrderEnabled(true);
    }
    
    private void applyTransformation(View child, Transformation transformation, int rotationAngle, int zoomAmount, float scale)
    {
        camera.save();
        final Matrix imageMatrix = transformation.getMatrix();
        final int height = child.getMeasuredHeight();
        final int width = child.getMeasuredWidth();
        // Moves the camera content along the z axis by zoomAmount before its matrix is copied into
        // the transformation.
        camera.translate(0, 0, zoomAmount);
        camera.getMatrix(imageMatrix);
        // Pre- and post-translating by half the size makes the camera matrix act around the
        // child's center instead of its top-left corner.
        imageMatrix.preTranslate(-(width / 2), -(height / 2));
        imageMatrix.postTranslate(width / 2, height / 2);
        if (child != getSelectedView())
        {
            // Every child other than the selected one is drawn at 60% opacity.
            transformation.setAlpha(0.6f);
        }
        // setScale resets the whole matrix to a horizontal scale about the child's center, so this
        // scale is what the matrix holds when the method returns.
        imageMatrix.setScale(scale, 1, width / 2, height / 2);
        // Restores the saved camera state so the next child starts from the same camera position.
        camera.restore();
    }
    
    private int getCenterX()
    {
        // Midpoint of the area inside the padding, e.g. width 1000 with padding 20 and 40 gives
        // 940 / 2 + 20 = 490.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }
    
    @Override
    protected int getChildDrawingOrder(int childCount, int i)
    {
        // Children before the selected one keep their order, and from the selected index on the
        // order is reversed. With 5 children and the selection at 2, draw steps 2, 3 and 4 map to
        // children 4, 3 and 2, so the selected child is drawn last.
        int pos = indexOfChild(getSelectedView());
        if ((pos >= 0) && (i >= pos))
            return childCount - 1 - i + pos;
        else
            return i;
    }
    
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t)
    {
        final int childCenterX = getViewCenterX(child);
        final float childWidth = child.getMeasuredWidth();
        // Clears the matrix and alpha left over from the previous draw before building new ones.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // Only an exact pixel match with the cached center counts as centered and gets maxZoom and
        // the full zoomFactor.
        if (childCenterX == centerX)
        {
            applyTransformation(child, t, 0, maxZoom, zoomFactor);
        }
        else
        {
            // The angle is the offset in child widths times maxRotationAngle, clamped below to
            // ±max. For example, an offset of 120 with width 80 and max 60 gives 90, which is
            // clamped to 60, and the scale is |120 / 80| × 1.4 = 2.1.
            final int rotationAngle = (int) (((float) (centerX - childCenterX) / childWidth) * maxRotationAngle);
            applyTransformation(
                    child,
                    t,
                    Math.abs(rotationAngle) > maxRotationAngle ? ((rotationAngle < 0) ? -maxRotationAngle : maxRotationAngle)
                            : rotationAngle, 0, Math.abs(((float) (centerX - childCenterX) / childWidth)) * zoomFactor);
        }
        // Returning true tells the framework to apply t when drawing the child.
        return true;
    }
    
    public int getMaxRotationAngle()
    {
        return maxRotationAngle;
    }
    
    public int getMaxZoom()
    {
        return maxZoom;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the cached center whenever the gallery is resized.
        centerX = getCenterX();
    }
    
    public void setMaxRotationAngle(int maxRotationAngle)
    {
        this.maxRotationAngle = maxRotationAngle;
    }
    
    public void setMaxZoom(int maxZoom)
    {
        this.maxZoom = maxZoom;
    }
    
}
