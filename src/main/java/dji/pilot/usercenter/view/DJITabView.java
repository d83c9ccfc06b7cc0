/*
 * Runs a row of tabs in which each child view is one tab. onFinishInflate gives every child that
 * exists after inflation a click listener that selects it by its index. Selecting a tab marks only
 * that child as selected, hides its badge, and then calls the listener. Selecting the tab that is
 * already selected, or an index out of range, does nothing at all.
 */
package dji.pilot.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import dji.publics.DJIUI.DJILinearLayout;

/**
 * A row of tabs: each child is one tab holding a badge (id usercenter_tab_badge_tv). Tapping a tab
 * selects it; selecting a tab tells the listener and clears that tab's badge.
 */
public class DJITabView extends DJILinearLayout {
    private TabSelectListener listener = null;
    /**
     * The value -1 means no tab is selected yet, so the first valid setCurrentTab always goes
     * through.
     */
    private int currentTab = -1;

    public DJITabView(Context context) {
        super(context);
    }

    public DJITabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJITabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        OnClickListener tabClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(indexOfChild(v));
            }
        };
        for (int i = 0; i < getChildCount(); i++) {
            // Only children that exist at this point are wired up, so a tab added later cannot be
            // selected by tapping it.
            getChildAt(i).setOnClickListener(tabClick);
        }
    }

    public void setOnTabSelectedListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int index) {
        // Because of this early return, tapping the current tab again never calls the listener a
        // second time.
        if (index < 0 || index >= getChildCount() || index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        showTabNew(index, 0);
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    /** Shows the string text as the badge of tab tabIndex; 0 hides it. */
    public void showTabNew(int tabIndex, int text) {
        // tabIndex must be a valid child index, and that child must contain the badge view.
        TextView badge = (TextView) getChildAt(tabIndex).findViewById(dji.pilot.R.id.usercenter_tab_badge_tv);
        if (text == 0) {
            badge.setVisibility(GONE);
        } else {
            // The int is passed to setText as a string resource id, not as a number to display.
            badge.setText(text);
            badge.setVisibility(VISIBLE);
        }
    }
}
