/*
 * Opens the user centre as a signed-in user with StandInServer running and checks each tab. The
 * album fragment shows first, flight records sit at index 1, the store at 2 and the profile at 3.
 * setUp starts the server and signs in before building the activity, so the first fragment is
 * created for a signed-in user. tab clicks a child of the tab view and returns the shared content
 * container, so each test finds the selected fragment's views in the same layout.
 */
package dji.pilot.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.store.DJIStoreFragment;
import dji.pilot.usercenter.SignedIn;
import dji.pilot.usercenter.fragment.DJIAlbumFragment;
import dji.pilot.usercenter.fragment.FlightRecordFragment;
import dji.pilot.usercenter.fragment.MyInfoFragment;
import dji.pilot.usercenter.view.DJITabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJIUsercenterActivityTest {
    DJIUsercenterActivity activity;
    DJITabView tabs;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        SignedIn.signIn();
        activity = Robolectric.buildActivity(DJIUsercenterActivity.class).setup().get();
        tabs = (DJITabView) activity.findViewById(R.id.usercenter_tab_ly);
    }

    /**
     * Switching goes through a click on the tab's child view, the same path a user takes.
     */
    View tab(int index) {
        tabs.getChildAt(index).performClick();
        return activity.findViewById(R.id.usercenter_content_ly);
    }

    @Test
    public void flightRecordsListTheUsersFlights() {
        assertTrue(activity.getCurrentFragment() instanceof DJIAlbumFragment);
        View content = tab(1);
        assertTrue(activity.getCurrentFragment() instanceof FlightRecordFragment);
        ListView list = (ListView) content.findViewById(R.id.usercenter_account_flight_lv);
        // There are three rows: the first is a total reading "2 flights", so the two flights are
        // at indexes 1 and 2.
        assertEquals(3, list.getAdapter().getCount());
        View total = list.getAdapter().getView(0, null, list);
        assertEquals("2 flights", ((TextView) total.findViewById(R.id.usercenter_flight_item_date_tv)).getText().toString());
        // Clicking the row at index 2 opens a detail dialog whose text must name the place and
        // give the distance to two decimals.
        list.getAdapter().getView(2, null, list).performClick();
        String detail = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.usercenter_flight_detail_tv)).getText().toString();
        assertTrue(detail, detail.contains("Port Hills") && detail.contains("Distance: 2310.25 m"));
    }

    @Test
    public void myInfoShowsTheProfile() {
        View content = tab(3);
        assertTrue(activity.getCurrentFragment() instanceof MyInfoFragment);
        assertEquals("Test Pilot", value(content, R.id.usercenter_account_info_name_ly));
        assertEquals("New Zealand/Canterbury/Christchurch", value(content, R.id.usercenter_account_info_region_ly));
        assertEquals("Female", value(content, R.id.usercenter_account_info_gender_ly));
        // The edit entry opens a profile dialog that must show the account email.
        content.findViewById(R.id.usercenter_account_info_edit_ly).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) profile.findViewById(R.id.usercenter_profile_tv)).getText().toString().contains("pilot@account.example"));
    }

    /**
     * Each info entry is a row layout with its own value TextView under a shared id, so the row is
     * found first and then the value inside it.
     */
    static String value(View content, int item) {
        return ((TextView) content.findViewById(item).findViewById(R.id.usercenter_account_info_item_value_tv)).getText().toString();
    }

    @Test
    public void shopShowsTheStoreAndBadgesClearOnSelect() {
        View content = tab(2);
        assertTrue(activity.getCurrentFragment() instanceof DJIStoreFragment);
        // The store tab's web view must have loaded STORE_URL, read back through the Robolectric
        // shadow.
        assertEquals(DJIStoreFragment.STORE_URL, shadowOf((WebView) content.findViewById(R.id.store_webview)).getLastLoadedUrl());

        // A badge set on tab 0 shows the given string resource. Selecting that tab must make the
        // badge GONE, not merely hidden.
        activity.showTabBadge(0, R.string.usercenter_tab_new);
        TextView badge = (TextView) tabs.getChildAt(0).findViewById(R.id.usercenter_tab_badge_tv);
        assertEquals("New", badge.getText().toString());
        assertTrue(badge.isShown());
        tab(0);
        assertTrue(activity.getCurrentFragment() instanceof DJIAlbumFragment);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
