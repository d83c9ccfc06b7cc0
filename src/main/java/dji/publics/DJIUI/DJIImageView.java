/*
 * Gives an ImageView show and go helpers; go uses GONE rather than INVISIBLE, so the image leaves
 * its space free. The constructors pass straight through, so it works in code and in layout XML.
 */
package dji.publics.DJIUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that can be shown or removed from the layout with one call. */
public class DJIImageView extends ImageView {
    public DJIImageView(Context context) {
        super(context);
    }

    public DJIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void go() {
        setVisibility(GONE);
    }
}
