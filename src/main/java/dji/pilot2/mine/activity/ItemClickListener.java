/*
 * Opens UnlockNFZDetailActivity for the tapped row, passing that unlock item under
 * key_ser_unlocklistitem.
 */
package dji.pilot2.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Opens the detail of the unlock tapped. */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final UnlockNFZActivity activity;

    ItemClickListener(UnlockNFZActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, UnlockNFZDetailActivity.class);
        // The position indexes unlockItems directly, so it must be the list the adapter shows;
        // UnlockUpdateCallback replaces both together.
        intent.putExtra("key_ser_unlocklistitem", activity.unlockItems.get(position));
        activity.startActivity(intent);
    }
}
