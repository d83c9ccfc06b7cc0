/*
 * Opens WebActivity on the tapped artwork's page, passing its url and title as the extras that
 * activity reads.
 */
package dji.pilot2.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import dji.pilot2.mine.jsonbean.ArtworkJsonBean;

/** Opens the artwork's page. */
class ArtworkItemClickListener implements AdapterView.OnItemClickListener {
    private final ProfileActivity activity;

    ArtworkItemClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, so the item matches whichever filter is
        // shown.
        ArtworkJsonBean.Artwork artwork = activity.artworkAdapter.getItem(position);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", artwork.url);
        intent.putExtra("title", artwork.title);
        activity.startActivity(intent);
    }
}
