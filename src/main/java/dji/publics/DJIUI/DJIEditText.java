/*
 * Adds show and go, so callers switch visibility without naming View constants. go uses GONE,
 * which also frees the view's space. The three constructors pass straight to EditText, so the view
 * can be built in code or from layout XML.
 */
package dji.publics.DJIUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** EditText that can be shown or removed from the layout with one call. */
public class DJIEditText extends EditText {
    public DJIEditText(Context context) {
        super(context);
    }

    public DJIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void go() {
        setVisibility(GONE);
    }
}
