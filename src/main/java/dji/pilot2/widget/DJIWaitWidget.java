/*
 * A text view whose text is always the label, a space, the progress and a percent sign, for
 * example "Saving 40%". Its vertical position comes from top padding that is reset at every
 * layout.
 */
package dji.pilot2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The wait notice over a screen: a label with the progress in percent, drawn at a height given as
 * a share of the screen's height.
 */
public class DJIWaitWidget extends TextView {
    private String label = "";
    private float posY;
    /**
     * Starts at 0, so a label set before any progress reads "label 0%".
     */
    private int progress;

    public DJIWaitWidget(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public DJIWaitWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** posY: 0 puts the label at the top, 0.5 in the middle. */
    public void setLabelAndPosY(String label, float posY) {
        this.label = label;
        this.posY = posY;
        // requestLayout makes onLayout run again, which applies the new height share.
        requestLayout();
        update();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        update();
    }

    private void update() {
        setText(label + " " + progress + "%");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Top padding is the view's own height times posY, so 800 pixels at 0.5 give 400; the
        // left, right and bottom paddings are kept.
        setPadding(getPaddingLeft(), (int) ((bottom - top) * posY), getPaddingRight(), getPaddingBottom());
    }
}
