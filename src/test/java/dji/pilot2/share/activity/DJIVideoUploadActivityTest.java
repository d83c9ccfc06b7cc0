/*
 * Tests DJIVideoUploadActivity, the form that shares the video named by key_file_path, and
 * DraftActivity, which lists its drafts. setUp writes a 50000-byte file, sets Wi-Fi as the active
 * network, clears the recorded uploads and signs in. form builds the activity with the title Coast
 * and returns the controller, so a test can pause it later. After the upload button the form saves
 * a draft and finishes. The video then reaches the cloud, either directly or through Youku, and
 * the run ends with a CloudVideoItem in STATE_IN_CLOUD and the draft removed.
 */
package dji.pilot2.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.SignedIn;
import dji.pilot.Wait;
import dji.pilot2.mine.activity.DraftActivity;
import dji.pilot2.mine.manager.DraftManager;
import dji.pilot2.share.account.ShareAccountManager;
import dji.pilot2.share.model.CloudVideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubs.server.Pilot2Routes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJIVideoUploadActivityTest {
    private String path;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Pilot2Routes.uploads.clear();
        // Wi-Fi is set so the upload button never stops at the cellular consent dialog.
        DJIPhotoUploadActivityTest.network(ConnectivityManager.TYPE_WIFI);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "flight.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[50000]);
        out.close();
        path = file.getAbsolutePath();
        SignedIn.signIn();
    }

    @After
    public void tearDown() {
        // loggedIn is static and the Youku test sets it to false. Restoring it here keeps that
        // change from reaching the next test.
        DJIVideoUploadActivity.loggedIn = true;
    }

    ActivityController<DJIVideoUploadActivity> form() {
        Intent intent = new Intent().putExtra("key_file_path", path).putExtra("key_title", "Coast");
        return Robolectric.buildActivity(DJIVideoUploadActivity.class, intent).setup();
    }

    DJIVideoUploadActivity start() {
        return form().get();
    }

    @Test
    public void anUnreadableVideoOpensAndLeavingKeepsTheTypedDraftAndAutoRotate() throws Exception {
        // Makes MediaMetadataRetriever throw for this path, as it would for a file that is not a
        // readable video. The form must still open.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new RuntimeException("setDataSource failed"));
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        ActivityController<DJIVideoUploadActivity> form = form();
        DJIVideoUploadActivity activity = form.get();
        activity.titleEdit.setText("Lake");
        activity.onBackPressed();
        DJIPhotoUploadActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Lake", DraftManager.getInstance().getDrafts().get(0).title);
        // The pause comes after the dialog, so the rotation check covers the form putting back the
        // user's 0 setting when it is left.
        form.pause();
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void tagsChosenForOneVideoAreNotSentWithTheNext() throws Exception {
        DJIVideoUploadActivity first = start();
        first.findViewById(R.id.v2_video_share_add_tags_clickable_layout).performClick();
        Intent addTags = shadowOf(first).getNextStartedActivityForResult().intent;
        // The tag screen's reply, code 3 with tags river, goes to the first form, which is then
        // finished without uploading.
        shadowOf(first).receiveResult(addTags, 3, new Intent().putExtra("tags", "river"));
        first.finish();

        start().findViewById(R.id.v2_video_share_upload).performClick();
        Wait.until(() -> Pilot2Routes.uploads.size() == 1);
        // An empty tags field on the second upload shows that the river tag chosen on the first
        // form was not carried over.
        assertEquals("", Pilot2Routes.uploads.get(0).get("tags"));
    }

    @Test
    public void uploadsToTheCloudWithProgressAndListsTheVideoThere() throws Exception {
        DJIVideoUploadActivity activity = start();
        assertEquals("Test Pilot", activity.userNameView.getText().toString());
        activity.findViewById(R.id.v2_video_share_logo).performClick();
        // With loggedIn at its default, tapping the logo leaves the log-out confirmation hidden.
        assertEquals(View.GONE, activity.logoutConfirmLayout.getVisibility());
        activity.findViewById(R.id.v2_video_share_upload).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Coast", DraftManager.getInstance().getDrafts().get(0).title);

        // A CloudVideoItem is built from the path on every poll, so each check reads the stored
        // state rather than an object held from before.
        Wait.until(() -> new CloudVideoItem(path).state == CloudVideoItem.STATE_IN_CLOUD);
        Wait.until(() -> DraftManager.getInstance().getDrafts().isEmpty());
        Map<String, String> upload = Pilot2Routes.uploads.get(0);
        assertEquals("pilotv2.cloud.example", upload.get("host"));
        assertEquals("Coast", upload.get("title"));
        assertEquals("50000", upload.get("size"));
        // Exactly one post to the add-video route shows the video was listed in the cloud once.
        assertEquals(1, StandInServer.posted("pilotv2.cloud.example/cloudstorage/add-video").size());
    }

    @Test
    public void signedInToYoukuTheVideoGoesThereAndItsIdToTheCloud() throws Exception {
        // With loggedIn false and login type 0, the form opens on its not-logged-in panel with the
        // upload button disabled.
        DJIVideoUploadActivity.loggedIn = false;
        ShareAccountManager.getInstance().setLoginType(0);
        DJIVideoUploadActivity activity = start();
        View upload = activity.findViewById(R.id.v2_video_share_upload);
        assertEquals(View.VISIBLE, activity.notLoginLayout.getVisibility());
        assertFalse(upload.isClickable());

        activity.findViewById(R.id.v2_video_share_login_to_youku).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        DJIYoukuYoutubeLoginActivity youku = DJIYoukuYoutubeLoginActivityTest.signInToYouku(login);
        // The login screen's own result code and intent are passed back, as Android does when that
        // screen finishes.
        shadowOf(activity).receiveResult(login, shadowOf(youku).getResultCode(), shadowOf(youku).getResultIntent());
        assertEquals(View.VISIBLE, activity.loginLayout.getVisibility());
        final DJIVideoUploadActivity shown = activity;
        Wait.until(() -> shown.userNameView.getText().toString().equals("Pilot on Youku"));

        upload.performClick();
        assertTrue(activity.isFinishing());
        Wait.until(() -> new CloudVideoItem(path).state == CloudVideoItem.STATE_IN_CLOUD);
        CloudVideoItem item = new CloudVideoItem(path);
        // Platform 1 is the same value that LOGIN_TYPE uses for Youku in these tests.
        assertEquals("1", item.platform);
        assertEquals("Coast", item.title);
        Map<String, String> sent = Pilot2Routes.uploads.get(0);
        assertEquals("openapi.youku.example", sent.get("host"));
        // The file went to the Youku host, and the id that came back is stored on the cloud item.
        assertTrue(item.videoId.length() > 0);
        assertEquals("Acme,Pilot,Android,Phantom,Inspire", sent.get("tags"));
    }

    @Test
    public void theDraftsShowHowEachUploadGoesAndReopenTheForm() throws Exception {
        // saveDraft takes the path, title, description and kind. The asserts below show Coast as
        // the row title and Sea coming back as key_desc.
        DraftManager.getInstance().saveDraft(path, "Coast", "Sea", "video");
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        ListView list = (ListView) drafts.findViewById(R.id.v2_draft_list);
        // getView is called directly with no convertView, so the row reflects the adapter's data
        // at that moment. It is called again after each change.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Coast", ((TextView) row.findViewById(R.id.v2_draft_item_title)).getText().toString());
        assertEquals("Draft", ((TextView) row.findViewById(R.id.v2_draft_item_state)).getText().toString());

        Message progress = new Message();
        // A message with what set to 1, this path and progress 40 turns the row state into
        // Uploading 40% once the main looper runs.
        progress.what = 1;
        progress.getData().putString("video_path", path);
        progress.getData().putInt("video_progress", 40);
        DraftActivity.handler.sendMessage(progress);
        ShadowLooper.idleMainLooper();
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Uploading 40%", ((TextView) row.findViewById(R.id.v2_draft_item_state)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent form = shadowOf(drafts).getNextStartedActivity();
        assertEquals(DJIVideoUploadActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getBooleanExtra("key_from_draft", false));
        assertEquals("Sea", form.getStringExtra("key_desc"));

        // Calling saveVideoToCloud for the path removes its draft, so the list empties and the
        // empty view shows.
        DJIVideoUploadActivity.saveVideoToCloud(path);
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.v2_draft_empty).getVisibility());
    }
}
