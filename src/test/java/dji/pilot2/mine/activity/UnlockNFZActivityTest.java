/*
 * Tests the unlock list screen against the database of ForbidDataManager and StandInServer. Each
 * test saves one item first. A successful fetch replaces it with the server's two items, and a
 * failed fetch leaves it shown. The update view is disabled while a fetch runs, so the tests wait
 * for it to be enabled before reading the list. text reads a TextView by id and is shared with
 * ProfileActivityTest.
 */
package dji.pilot2.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dji.midware.data.forbid.ForbidDataManager;
import dji.pilot.R;
import dji.pilot.flyunlimit.jsonbean.UnlockListItem;
import dji.pilot.usercenter.SignedIn;
import dji.pilot.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Pilot2Routes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnlockNFZActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        SignedIn.signIn();
    }

    @Test
    public void theServersUnlocksReplaceTheStoredOnesAndOpenTheirDetail() throws Exception {
        UnlockListItem old = new UnlockListItem();
        old.places = "Old place";
        ForbidDataManager.getInstance().getDb().save(old);

        UnlockNFZActivity activity = Robolectric.buildActivity(UnlockNFZActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.unlock_nfz_contents_lv);
        final View update = activity.findViewById(R.id.unlock_nfz_update_tv);
        // The list is read only after update is enabled again. Two rows and two stored items show
        // the saved old item was replaced, not added to.
        Wait.until(() -> update.isEnabled());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Christchurch Airport", ((UnlockListItem) list.getAdapter().getItem(0)).places);
        assertEquals(2, ForbidDataManager.getInstance().getDb().b(UnlockListItem.class).size());
        assertEquals(View.GONE, activity.findViewById(R.id.unlock_nfz_empty_view).getVisibility());

        // Row 1 opens the detail screen, built here from the started intent; its title, time range
        // and area type come from that row's item.
        list.performItemClick(list, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        UnlockNFZDetailActivity detailActivity = Robolectric.buildActivity(UnlockNFZDetailActivity.class, detail).setup().get();
        assertEquals("Lake Tekapo Reserve", text(detailActivity, R.id.unlock_detail_title_tv));
        assertEquals("2026-04-02 06:00 - 2026-04-02 18:00", text(detailActivity, R.id.unlock_detail_time_content));
        assertEquals("Restricted", text(detailActivity, R.id.unlock_detail_area_type_content));
    }

    @Test
    public void aFailedUpdateKeepsTheStoredListAndCanBeAskedAgain() throws Exception {
        UnlockListItem kept = new UnlockListItem();
        kept.places = "Kept place";
        ForbidDataManager.getInstance().getDb().save(kept);
        // Routing the list request to a handler that returns null makes the fetch fail. The
        // finally block puts the normal routes back with Pilot2Routes.register, so later tests get
        // answers.
        StandInServer.route("flysafe.example/api/unlock/list", request -> null);
        try {
            UnlockNFZActivity activity = Robolectric.buildActivity(UnlockNFZActivity.class).setup().get();
            final View update = activity.findViewById(R.id.unlock_nfz_update_tv);
            Wait.until(() -> update.isEnabled());
            ListView list = (ListView) activity.findViewById(R.id.unlock_nfz_contents_lv);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("The unlock list could not be updated.", ShadowToast.getTextOfLatestToast());
            // A fetch can be asked for again after a failure, and the click disables update at
            // once while it runs.
            update.performClick();
            assertFalse(update.isEnabled());
        } finally {
            Pilot2Routes.register();
        }
    }

    /**
     * Used by both test classes in this package.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
