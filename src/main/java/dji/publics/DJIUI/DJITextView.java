/*
 * Gives a TextView show and go helpers; go uses GONE rather than INVISIBLE, so the text frees its
 * space. The constructors pass straight through, so it works in code and in layout XML.
 */
package dji.publics.DJIUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that can be shown or removed from the layout with one call. */
public class DJITextView extends TextView {
    public DJITextView(Context context) {
        super(context);
    }

    public DJITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJITextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void go() {
        setVisibility(GONE);
    }
}
