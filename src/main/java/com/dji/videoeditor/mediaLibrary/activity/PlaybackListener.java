/*
 * Converts a film position in ms into a strip scroll offset. Each filled segment is walked in
 * turn, subtracting its time, until the position falls inside a segment. The offset within that
 * segment is then scaled linearly by its width.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import com.dji.videoeditor.fragments.PlayerFragment;
import com.dji.videoeditor.mediaLibrary.widget.view.scrollview.HorizonalSegmentView;

import java.util.List;

/**
 * The strip follows the preview: the reverse of seekPlayerFragmentTo (each segment is its width
 * and 4 px of margins; the last filled one holds the logo time too).
 */
class PlaybackListener implements PlayerFragment.PlaybackListener {
    private final ResourceSelectionActivity activity;

    PlaybackListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int position) {
        // While a seek is running or the user is touching the strip, the strip is left alone, so
        // playback does not move it against the user.
        if (activity.mIsSeeking || activity.segmentScrollListener.touching) {
            return;
        }
        List<Integer> segList = activity.listAdapter.getSelectedTemplate().getSegmentDurations();
        int count = activity.horizontalSegmentView.getFillingNum();
        int x = 0;
        for (int index = 0; index < count; index++) {
            // Only the last filled segment includes LOGOTIME, matching the ending that is added to
            // the film.
            int segTime = segList.get(index) + (index == count - 1 ? ResourceSelectionActivity.LOGOTIME : 0);
            int segWidth = HorizonalSegmentView.getSegViewWidth(segTime) + 4;
            if (position < segTime) {
                // Multiplying before dividing keeps the precision: if the remaining position is
                // half of segTime, x moves by half of segWidth.
                x += segWidth * position / segTime;
                break;
            }
            x += segWidth;
            position -= segTime;
        }
        // A position beyond all filled segments scrolls to the sum of their widths.
        activity.horizontalSegmentView.scrollTo(x, 0);
    }
}
