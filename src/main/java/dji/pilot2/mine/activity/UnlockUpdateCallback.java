/*
 * Runs when an unlock list update ends. On success it reloads the stored unlock items, creates or
 * refreshes the list adapter, and switches between the list and the empty view. On failure it
 * shows a toast. In both cases the update button is enabled again.
 */
package dji.pilot2.mine.activity;

import android.view.View;
import android.widget.Toast;

import dji.midware.data.forbid.ForbidDataManager;
import dji.pilot.R;
import dji.pilot.flyunlimit.NfzUnlockManager;
import dji.pilot.flyunlimit.jsonbean.UnlockListItem;

/** Lists the unlocks kept once the server's list has replaced them, and lets the user ask again. */
class UnlockUpdateCallback implements NfzUnlockManager.UnlockListCallback {
    private final UnlockNFZActivity activity;

    UnlockUpdateCallback(UnlockNFZActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        // A finishing activity is left alone, update button included.
        if (activity.isFinishing()) {
            return;
        }
        if (success) {
            // The list shown is read from the local store; the callback only passes a success
            // flag.
            activity.unlockItems = ForbidDataManager.getInstance().getDb().b(UnlockListItem.class);
            // The adapter is created on the first success only; later successes hand it the new
            // list.
            if (activity.adapter == null) {
                activity.adapter = activity.new UnlockListAdapter(activity, activity.unlockItems);
                activity.contentsList.setAdapter(activity.adapter);
            } else {
                activity.adapter.setItems(activity.unlockItems);
            }
            boolean empty = activity.unlockItems.isEmpty();
            activity.contentsList.setVisibility(empty ? View.GONE : View.VISIBLE);
            activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        } else {
            Toast.makeText(activity, R.string.v2_unlock_update_failed, Toast.LENGTH_SHORT).show();
        }
        activity.enableUpdateButton();
    }
}
