/*
 * Checks that DJICircleView draws a bitmap that was set before measure and layout, using native
 * graphics so pixels can be read back.
 */
package dji.pilot.usercenter.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DJICircleViewTest {

    @Test
    public void imageSetBeforeLayoutIsDrawnInTheCircle() {
        DJICircleView view = new DJICircleView(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // A 50 by 50 red bitmap is set before sizing a 100 by 100 view. The centre (50,50) must
        // come out red, while the corner point (2,2), outside the circle, stays fully transparent.
        view.setImageBitmap(image);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(50, 50));
        assertEquals(0, Color.alpha(drawn.getPixel(2, 2)));
    }
}
