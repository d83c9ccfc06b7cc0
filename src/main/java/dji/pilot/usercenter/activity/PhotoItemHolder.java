/*
 * Tag object of a reused preview page, letting the adapter reach its progress bar and tell which
 * page it shows.
 */
package dji.pilot.usercenter.activity;

import android.widget.ProgressBar;

/** The views of one page of the photo preview. */
class PhotoItemHolder {
    ProgressBar progressBar;
    /** The page the view shows now. */
    int position;
}
