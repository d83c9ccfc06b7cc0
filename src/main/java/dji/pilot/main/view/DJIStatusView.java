/*
 * A DJIListView subclass that only supplies the constructor XML inflation uses.
 */
package dji.pilot.main.view;

import android.content.Context;
import android.util.AttributeSet;

import dji.publics.DJIUI.DJIListView;

public class DJIStatusView extends DJIListView {
    public DJIStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
