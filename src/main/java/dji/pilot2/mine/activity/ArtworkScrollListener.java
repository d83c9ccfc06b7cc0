/*
 * Runs on every scroll and layout of the artwork grid. It works out which list is shown by
 * comparing the adapter's list with the manager's, then refreshes the total and the empty view.
 * When the end of the grid is reached it starts loading the next page from ArtworkManager. The
 * isLoading check stops repeated onScroll calls at the end from firing duplicate requests.
 */
package dji.pilot2.mine.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot2.mine.manager.ArtworkManager;

/**
 * Keeps the count of the list shown up to date, and asks for its next page of 20 when the grid
 * shows its last cell and the cloud has more.
 */
class ArtworkScrollListener implements AbsListView.OnScrollListener {
    static final int PAGE_SIZE = 20;
    private final ProfileActivity activity;
    private final TextView countText;
    private final String countFormat;
    private final View emptyView;

    ArtworkScrollListener(ProfileActivity activity, TextView countText, String countFormat, View emptyView) {
        this.activity = activity;
        this.countText = countText;
        this.countFormat = countFormat;
        this.emptyView = emptyView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ArtworkManager manager = ArtworkManager.getInstance();
        // Identity comparison; this works because the adapter holds the manager's list itself.
        boolean favorites = activity.artworkAdapter.getArtworks() == manager.favorites;
        int total = favorites ? manager.favoriteTotal : manager.artworkTotal;
        String count = String.format(countFormat, total);
        // Set only when it changed: onScroll runs on every layout, and a new text asks for another.
        if (!count.contentEquals(countText.getText())) {
            countText.setText(count);
        }
        emptyView.setVisibility(totalItemCount == 0 ? View.VISIBLE : View.GONE);
        // All four must hold: something is loaded, the last cell is visible, fewer items are
        // loaded than the cloud total, and no request is in flight.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount < total && !manager.isLoading()) {
            String userId = UserCenterManager.getInstance().getUserId();
            // Pages start at 1 and assume full pages of PAGE_SIZE: with 40 loaded, the next page
            // is 40 / 20 + 1 = 3.
            int page = totalItemCount / PAGE_SIZE + 1;
            if (favorites) {
                // The per-request listener is null, so only the manager's registered listeners
                // hear the result.
                manager.requestFavorites(userId, page, PAGE_SIZE, null);
            } else {
                manager.requestArtworks(userId, page, PAGE_SIZE, null);
            }
        }
    }
}
