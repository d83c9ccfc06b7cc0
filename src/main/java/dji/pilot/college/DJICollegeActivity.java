/*
 * Screen hosting DJICollegeView under a title bar with a close button and a progress bar. onCreate
 * inflates the layout, hides the bar and hands it to the view, which shows and hides it as loading
 * runs. onStart and onStop forward to the view's dispatchOnStart and dispatchOnStop, which
 * register and unregister its CollegeManager listener. The product type is set before
 * dispatchOnStart, so the data the view requests is for that product.
 */
package dji.pilot.college;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import dji.midware.data.manager.P3.ProductManager;
import dji.pilot.R;
import dji.pilot.college.manager.CollegeManager;
import dji.pilot.college.widget.DJICollegeView;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.publics.objects.BaseActivity;
import dji.publics.DJIUI.DJIImageView;

public class DJICollegeActivity extends BaseActivity {
    @net.a.a.a.b.c(a = R.id.college_head_close_img)
    private DJIImageView closeImageView;
    @net.a.a.a.b.c(a = R.id.college_head_title_pgb)
    private ProgressBar titleProgressBar;
    @net.a.a.a.b.c(a = R.id.college_content_ly)
    private DJICollegeView collegeView;

    private View.OnClickListener closeClickListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_view);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FpvActivityTracker.onActivityStart(this);
        // The lists are those of the product the program works with, once one is held.
        if (ProductManager.getInstance().hasProductType()) {
            CollegeManager.getInstance().setProductType(ProductManager.getInstance().getProductType());
        }
        // Runs after the product type is set, because dispatchOnStart refreshes the lists and
        // requests data at once.
        collegeView.dispatchOnStart();
    }

    @Override
    protected void onStop() {
        // The view unregisters its CollegeManager listener first, so no updates reach it once
        // stopping begins.
        collegeView.dispatchOnStop();
        FpvActivityTracker.onActivityStop(this);
        super.onStop();
    }

    private void initViews() {
        initCloseListener();
        // Hidden until the college view gets a running-stage load report.
        titleProgressBar.setVisibility(View.GONE);
        closeImageView.setOnClickListener(closeClickListener);
        collegeView.setLoadPgb(titleProgressBar);
    }

    private void initCloseListener() {
        // Must run before closeClickListener is attached in initViews, or a null listener would be
        // set.
        closeClickListener = new CloseClickListener(this);
    }
}
