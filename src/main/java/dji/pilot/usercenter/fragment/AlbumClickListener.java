/*
 * One click listener for the album header that dispatches by view id. It uses the fragment's
 * selected index as its mode flag: -1 means browsing, any other value means selecting.
 */
package dji.pilot.usercenter.fragment;

import android.view.View;

import dji.pilot.R;

/**
 * The album header: the operate text enters selection (then deletes what is selected), the close
 * image leaves selection (or the screen), the share image shares the selection.
 */
class AlbumClickListener implements View.OnClickListener {
    private final DJIAlbumFragment fragment;

    AlbumClickListener(DJIAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close while selecting clears the marks in the local view and resets the selection state;
        // otherwise it leaves.
        if (id == R.id.usercenter_album_close_img) {
            if (fragment.getSelectedIndex() != -1) {
                fragment.localView.clearSelects();
                fragment.resetSelection();
            } else {
                fragment.close();
            }
        } else if (id == R.id.usercenter_album_share_img) {
            fragment.share();
        } else if (fragment.getSelectedIndex() == -1) {
            fragment.selectedIndex = 0;
            fragment.onSelectionChanged(0);
            fragment.closeImg.setImageResource(R.drawable.selector_back);
        } else {
            fragment.delete();
        }
    }
}
