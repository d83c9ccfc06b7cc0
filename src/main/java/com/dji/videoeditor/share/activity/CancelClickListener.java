/*
 * Click listener that only closes the Twitter share screen, so nothing is posted.
 */
package com.dji.videoeditor.share.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final TwitterShareActivity activity;

    CancelClickListener(TwitterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
