/*
 * Shows the support_notice_view layout; its close image is the only view wired here, and tapping
 * it finishes the activity through finishThis.
 */
package dji.pilot.support;

import android.os.Bundle;
import android.view.View;

import dji.pilot.R;
import dji.pilot.publics.objects.BaseActivity;

/** The customer-service notice: opening hours and what to have ready; close returns. */
public class DJIServiceNoticeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_notice_view);
        findViewById(R.id.support_notice_close_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click finishes the activity, since the close image is the only view registered.
        finishThis();
    }
}
