/*
 * Gives a ListView show and go helpers; go uses GONE, so the list frees its space while its
 * adapter stays set. The constructors pass straight through, so it works in code and in layout
 * XML.
 */
package dji.publics.DJIUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView that can be shown or removed from the layout with one call. */
public class DJIListView extends ListView {
    public DJIListView(Context context) {
        super(context);
    }

    public DJIListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void go() {
        setVisibility(GONE);
    }
}
