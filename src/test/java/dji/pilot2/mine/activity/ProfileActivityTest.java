/*
 * Tests the profile screen and the name editor for a signed-in user with StandInServer answering.
 * The first test checks the level and experience text and the level bar's maximum. It also checks
 * a works grid that loads 20 items and then 3 more when the last is selected, a filter that
 * narrows the grid to one, and a click that opens the artwork's web page. The second test opens
 * the edit screen from the profile's own intent, refuses a blank name, and keeps a new name once
 * the update is posted. Text is read through UnlockNFZActivityTest.text.
 */
package dji.pilot2.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import dji.pilot.R;
import dji.pilot.usercenter.SignedIn;
import dji.pilot.Wait;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot2.welcome.activity.DJIEditProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        SignedIn.signIn();
    }

    @Test
    public void showsTheUsersLevelAndArtworksPageByPageAndTheFavorites() throws Exception {
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Test Pilot", UnlockNFZActivityTest.text(activity, R.id.mine_user_name));
        // The level arrives after the screen starts, so it is awaited. The experience reads
        // current over maximum, 120/300, and the bar's max matches the 300.
        Wait.until(() -> UnlockNFZActivityTest.text(activity, R.id.profile_user_level).equals("LV3"));
        assertEquals("120/300", UnlockNFZActivityTest.text(activity, R.id.profile_user_exp));
        assertEquals(300, activity.levelBar.getMax());

        final GridView grid = (GridView) activity.findViewById(R.id.profile_works_grid_view);
        // The first page holds 20. Selecting index 19, the last, and running 100 ms of the main
        // looper asks for the next page, which brings the total to 23.
        Wait.until(() -> grid.getCount() == 20);
        grid.setSelection(19);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Wait.until(() -> grid.getCount() == 23);
        assertEquals("23 in all", UnlockNFZActivityTest.text(activity, R.id.profile_works_count));

        Spinner filter = (Spinner) activity.findViewById(R.id.profile_works_filter);
        // Filter position 1 leaves one work, and the count text follows the filtered total rather
        // than the 23 loaded.
        filter.setSelection(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, grid.getCount());
        assertEquals("1 in all", UnlockNFZActivityTest.text(activity, R.id.profile_works_count));

        // Clicking position 0 of the filtered grid opens WebActivity with the artwork page in the
        // "url" extra.
        grid.performItemClick(grid, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://pilotv2.cloud.example/artwork/f1", page.getStringExtra("url"));
    }

    @Test
    public void editingTheNameKeepsItOnceTheServerAgrees() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.mine_profile_edit_button).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        // The edit screen is built from the intent the profile started, so it receives what a real
        // tap sends, including the current name.
        final DJIEditProfileActivity activity = Robolectric.buildActivity(DJIEditProfileActivity.class, edit).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.edit_profile_name);
        assertEquals("Test Pilot", name.getText().toString());

        // A name of only spaces counts as empty, so it gives a tip and the screen does not finish.
        name.setText("  ");
        activity.findViewById(R.id.edit_profile_save_button).performClick();
        assertEquals("Enter a name.", UnlockNFZActivityTest.text(activity, R.id.edit_profile_tip));

        // A real name is posted to the update route once; the screen finishes after the answer and
        // the stored user name changes.
        name.setText("Sky Pilot");
        activity.findViewById(R.id.edit_profile_save_button).performClick();
        Wait.until(() -> activity.isFinishing());
        assertEquals("Sky Pilot", UserCenterManager.getInstance().getUserName());
        assertEquals(1, StandInServer.posted("account.example/account/update").size());
    }
}
