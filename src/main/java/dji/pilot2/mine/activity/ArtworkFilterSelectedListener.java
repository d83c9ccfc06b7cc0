/*
 * Switches the shared artwork adapter between ArtworkManager's two lists when the filter spinner
 * changes, then updates the total text and the empty view to match.
 */
package dji.pilot2.mine.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import dji.pilot2.mine.manager.ArtworkManager;

/** Shows the list the filter names (0 artworks, 1 favorites) with its count. */
class ArtworkFilterSelectedListener implements AdapterView.OnItemSelectedListener {
    private final ProfileActivity activity;
    private final View emptyView;
    private final TextView countText;
    private final String countFormat;

    ArtworkFilterSelectedListener(ProfileActivity activity, View emptyView, TextView countText, String countFormat) {
        this.activity = activity;
        this.emptyView = emptyView;
        this.countText = countText;
        this.countFormat = countFormat;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ArtworkManager manager = ArtworkManager.getInstance();
        // The adapter keeps the manager's list itself, so pages added later show after a change
        // notice, and ArtworkScrollListener can tell by identity which list is shown.
        activity.artworkAdapter.setArtworks(position == 0 ? manager.artworks : manager.favorites);
        // Shows the cloud's total, not the number loaded: 20 loaded out of 57 shows 57 through
        // countFormat.
        countText.setText(String.format(countFormat, position == 0 ? manager.artworkTotal : manager.favoriteTotal));
        // Follows what is loaded, so the empty view shows while the first page is still on its
        // way.
        emptyView.setVisibility(activity.artworkAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
