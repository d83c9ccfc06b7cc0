/*
 * Tests DJIPhotoUploadActivity, the form that shares the photo named by the key_filepath extra.
 * setUp starts the server, clears the recorded uploads and writes a fresh 400 by 300 PNG, and each
 * test signs in through SignedIn first. The upload button saves a draft through DraftManager,
 * opens DraftActivity and finishes the form. The upload then runs in the background: when it is
 * done the draft is gone and Pilot2Routes.uploads holds its fields. The network and answer helpers
 * are also used by DJIVideoUploadActivityTest.
 */
package dji.pilot2.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;

import dji.pilot.R;
import dji.pilot.usercenter.SignedIn;
import dji.pilot.Wait;
import dji.pilot.welcome.activity.DJIAccountSignActivity;
import dji.pilot2.mine.activity.DraftActivity;
import dji.pilot2.mine.manager.DraftManager;
import dji.pilot2.mine.manager.UploadAccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubs.server.Pilot2Routes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJIPhotoUploadActivityTest {
    private String path;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The list is a static field that keeps its entries between tests, so it is emptied here
        // to make index 0 this test's upload.
        Pilot2Routes.uploads.clear();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lake.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG ignores the quality value. The length of this file on disk later becomes the
        // expected size field.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        path = file.getAbsolutePath();
    }

    /** The network in use: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the given type as the active, connected network, which the form reads to decide
        // whether to ask for cellular consent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void leavingPutsBackTheUsersAutoRotate() throws Exception {
        SignedIn.signIn();
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // The user's setting starts at 0. After pause the form must have put that value back,
        // whatever it set while it was open.
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0);
        Robolectric.buildActivity(DJIPhotoUploadActivity.class, new Intent().putExtra("key_filepath", path)).setup().pause();
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void aPhotoThatDoesNotDecodeStillOpensTheForm() throws Exception {
        SignedIn.signIn();
        // By default Robolectric decodes any bytes into a bitmap. With this off, the zero-filled
        // file below fails to decode, which is the case under test.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        FileOutputStream out = new FileOutputStream(path);
        out.write(new byte[5000]);
        out.close();
        assertFalse(start().isFinishing());
    }

    DJIPhotoUploadActivity start() {
        // No title extra is passed, so the title field starts empty, and its hint is what the
        // upload test expects to be sent.
        Intent intent = new Intent().putExtra("key_filepath", path).putExtra("key_desc", "Calm water");
        return Robolectric.buildActivity(DJIPhotoUploadActivity.class, intent).setup().get();
    }

    /**
     * Clicks one button of the latest AlertDialog, then runs the main looper so whatever the click
     * posted has taken effect before the caller asserts.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anEmptyTitleIsUploadedAsTheHintAndTheDraftEndsInTheCloud() throws Exception {
        SignedIn.signIn();
        network(ConnectivityManager.TYPE_WIFI);
        DJIPhotoUploadActivity activity = start();
        assertEquals("pilot@account.example", ((android.widget.TextView) activity.findViewById(R.id.v2_photo_share_user_email)).getText().toString());
        activity.findViewById(R.id.v2_photo_share_upload).performClick();
        assertEquals(DraftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The draft is stored with the hint as its title, the same value the upload carries below.
        assertEquals("My aerial shot", DraftManager.getInstance().getDrafts().get(0).title);

        // The draft leaves DraftManager only once the upload has finished, so its removal marks
        // the point where uploads.get(0) exists.
        Wait.until(() -> DraftManager.getInstance().getDrafts().isEmpty());
        Map<String, String> upload = Pilot2Routes.uploads.get(0);
        assertEquals("My aerial shot", upload.get("title"));
        assertEquals("Calm water", upload.get("desc"));
        assertEquals(String.valueOf(new File(path).length()), upload.get("size"));
    }

    @Test
    public void onCellularTheUploadWaitsForConsent() throws Exception {
        SignedIn.signIn();
        network(ConnectivityManager.TYPE_MOBILE);
        DJIPhotoUploadActivity activity = start();
        activity.findViewById(R.id.v2_photo_share_upload).performClick();
        assertEquals("You are on a cellular network. Upload anyway?",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // Declining must leave no draft and start no activity, and the form stays open for the
        // second try below.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(DraftManager.getInstance().getDrafts().isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.v2_photo_share_upload).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Accepting is remembered in UploadAccountStore as permission to upload on cellular.
        assertTrue(UploadAccountStore.getInstance().isCellularUploadAllowed());
        assertTrue(activity.isFinishing());
        Wait.until(() -> Pilot2Routes.uploads.size() == 1);
    }

    @Test
    public void leavingKeepsADraftAndSoDoesStayingSignedOut() throws Exception {
        SignedIn.signIn();
        DJIPhotoUploadActivity activity = start();
        EditText title = (EditText) activity.findViewById(R.id.v2_photo_share_upload_title);
        // 120 characters are set but the field keeps only 100, so titles are capped at 100
        // characters.
        title.setText(new String(new char[120]).replace('\0', 'x'));
        assertEquals(100, title.length());
        title.setText("Lake");
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("Lake", DraftManager.getInstance().getDrafts().get(0).title);

        SignedIn.signOut();
        activity = start();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DJIAccountSignActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(1005, signIn.intent.getIntExtra("key_goto", 0));
        // Result code 2 with no data leaves the user signed out. The form then closes and still
        // keeps a draft, whose title is null because none was typed.
        shadowOf(activity).receiveResult(signIn.intent, 2, null);
        assertTrue(activity.isFinishing());
        assertEquals(null, DraftManager.getInstance().getDrafts().get(0).title);
        assertTrue(Pilot2Routes.uploads.isEmpty());
    }
}
