/*
 * Relative layout that inflates account_view_new into itself when created from XML attributes, so
 * it brings its own children.
 */
package dji.pilot.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;

import dji.pilot.R;
import dji.publics.DJIUI.DJIRelativeLayout;

public class DJIAccountView extends DJIRelativeLayout {

    public DJIAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.account_view_new, this);
    }
}
