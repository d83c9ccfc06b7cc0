/*
 * Lets a screen forward its start, resume, pause and stop to a view and reach the view itself.
 */
package dji.pilot.fpv.view;

import android.view.View;

/** A view that follows the lifecycle of the screen that hosts it. */
public interface LifecycleView {
    void dispatchOnStart();

    void dispatchOnResume();

    void dispatchOnPause();

    void dispatchOnStop();

    View getView();
}
