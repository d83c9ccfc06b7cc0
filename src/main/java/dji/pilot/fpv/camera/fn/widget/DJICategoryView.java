/*
 * Builds a horizontal segmented bar and reports taps and selection changes on it. initCategory
 * inflates one text view per title, each given a fixed pixel width, a left, middle or right
 * background by position, and its position stored as an Integer tag. onClick reads that tag back
 * and reports the index together with the matching entry of the optional items array.
 * setCurrentItem moves the selected state from one child to another and reports the new selection.
 * Both reports go through the listener set with setOnCategoryChangedListener, and nothing is
 * reported while that listener is null.
 */
package dji.pilot.fpv.camera.fn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import dji.pilot.R;
import dji.pilot.fpv.model.DimenUtils;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJITextView;

public class DJICategoryView extends DJILinearLayout implements View.OnClickListener {
    protected int[] titleIds = null;
    /**
     * Parallel to the titles. It stays null unless the three-argument initCategory succeeds, in
     * which case getItem always yields null.
     */
    protected Object[] items = null;

    protected OnCategoryChangedListener listener = null;
    /**
     * -1 means no child is selected yet, so setCurrentItem has no old view to clear.
     */
    protected int selectedIndex = -1;

    public DJICategoryView(Context context) {
        super(context);

    }

    public DJICategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives null for a missing array or an out-of-range index, so callbacks receive null instead
     * of throwing.
     */
    protected Object getItem(int index) {
        if (items != null) {
            if (index >= 0 && index < items.length) {
                return items[index];
            }
        }
        return null;
    }

    public void initCategory(int[] titles, int width) {
        if (titles != null && titles.length > 0) {
            setOrientation(LinearLayout.HORIZONTAL);
            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // width is resolved through DimenUtils as a dimension value, so every segment gets the
            // same pixel width.
            int pixel = DimenUtils.getDimenPixelSize(context, width);
            int title_length = titles.length;
            for (int i = 0; i < title_length; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        pixel, LinearLayout.LayoutParams.MATCH_PARENT);
                DJITextView itemrl = (DJITextView)inflater.inflate(R.layout.category_view, null);
                // Index 0 is tested first, so a single title gets the left background. Two titles
                // get left and right, with no middle segment.
                if (i == 0) {
                    itemrl.setBackgroundResource(R.drawable.selector_usercenter_category_left);
                }
                else if (i == title_length - 1) {
                    itemrl.setBackgroundResource(R.drawable.selector_usercenter_category_right);
                }
                else {
                    itemrl.setBackgroundResource(R.drawable.selector_usercenter_category_middle);
                }
                itemrl.setText(titles[i]);
                itemrl.setOnClickListener(this);
                itemrl.setTag(Integer.valueOf(i));
                addView(itemrl, params);
            }
        }
    }

    public void initCategory(int[] titles, int width, Object[] objs) {
        // Equal lengths keep getItem(i) aligned with titles[i]. On any rejection, no views are
        // built and items is left unchanged.
        if ((titles == null) || (objs == null) ||
                (titles.length != objs.length) || (titles.length == 0)) {
            return;
        }

        initCategory(titles, width);
        items = objs;
    }

    @Override
    public void onClick(View view) {
        if (listener == null)
            return;

        Object tag = view.getTag();
        // Views without an Integer tag are ignored.
        if (tag instanceof Integer) {
            int index = (Integer) tag;
            // A click only notifies the listener and does not change the selection. The caller
            // decides whether to follow it with setCurrentItem.
            listener.onCategoryClick(index, getItem(index));
        }
    }

    public void setCurrentItem(int index) {
        int childCount = getChildCount();
        // Reselecting the current index returns without a second onCategorySelected call. Indices
        // outside the child range are ignored.
        if (index == selectedIndex || index < 0 || index >= childCount) {
            return;
        }

        if (-1 != selectedIndex) {
            View oldView = getChildAt(selectedIndex);
            oldView.setSelected(false);
        }

        View newView = getChildAt(index);
        newView.setSelected(true);
        selectedIndex = index;

        if (listener != null) {
            listener.onCategorySelected(index, getItem(index));
        }
    }

    public void setOnCategoryChangedListener(OnCategoryChangedListener callback) {
        listener = callback;
    }
}
