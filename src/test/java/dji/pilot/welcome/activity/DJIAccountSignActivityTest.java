/*
 * Tests the sign-in screen and where it goes next, chosen by the key_goto extra. setUp starts
 * StandInServer, clears its record of posts and signs out, so each test starts with no session and
 * can count sign-in posts. start adds key_goto only when a target is given, so null exercises the
 * default path. fill types both fields and presses the sign button. Targets 1001 and 1002 and the
 * default each open a different activity, while 1005 finishes with a result code instead.
 */
package dji.pilot.welcome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dji.videoeditor.templategallery.TemplateGalleryActivity;

import dji.pilot.R;
import dji.pilot.store.DJIStoreActivity;
import dji.pilot.usercenter.SignedIn;
import dji.pilot.Wait;
import dji.pilot.usercenter.activity.DJIUsercenterActivity;
import dji.pilot.usercenter.manager.UserCenterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJIAccountSignActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandInServer.clearPosted();
        SignedIn.signOut();
    }

    /**
     * The parameter is an Integer, not an int, so null means the extra is absent rather than zero.
     */
    static DJIAccountSignActivity start(Integer gotoTarget) {
        Intent intent = new Intent();
        if (gotoTarget != null) {
            intent.putExtra("key_goto", gotoTarget);
        }
        return Robolectric.buildActivity(DJIAccountSignActivity.class, intent).setup().get();
    }

    static void fill(DJIAccountSignActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.account_email_et)).setText(email);
        ((EditText) activity.findViewById(R.id.account_password_et)).setText(password);
        activity.findViewById(R.id.account_sign_btn).performClick();
    }

    @Test
    public void signInKeepsTheUserAndOpensTheStoreFor1002() throws Exception {
        // A correct sign-in finishes the screen after the server answers. It then opens the store
        // with only CLEAR_TOP set, keeps the profile name and posts to the sign-in route exactly
        // once.
        final DJIAccountSignActivity activity = start(1002);
        fill(activity, "pilot@account.example", "secret1");
        Wait.until(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DJIStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertEquals("Test Pilot", UserCenterManager.getInstance().getUserName());
        assertEquals(1, StandInServer.posted("account.example/account/signin").size());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        final DJIAccountSignActivity activity = start(null);
        final TextView tip = (TextView) activity.findViewById(R.id.account_tip_tv);
        // An empty password is refused locally: the tip is set at once and nothing is posted.
        fill(activity, "pilot@account.example", "");
        assertEquals("Enter your email and password.", tip.getText().toString());
        assertTrue(StandInServer.posted("account.example/account/signin").isEmpty());

        // A wrong password is posted and refused. The tip arrives later, so it is awaited, and the
        // user stays signed out with nothing started.
        fill(activity, "pilot@account.example", "wrong");
        Wait.until(() -> tip.getText().length() > 0);
        assertEquals("Wrong email or password.", tip.getText().toString());
        assertFalse(UserCenterManager.getInstance().isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSignedInUserGoesOnAtOnceByKeyGoto() throws Exception {
        // When already signed in, each start finishes at once and opens its target without asking
        // for credentials.
        SignedIn.signIn();
        assertEquals(TemplateGalleryActivity.class.getName(), target(1001));
        assertEquals(DJIStoreActivity.class.getName(), target(1002));
        assertEquals(DJIUsercenterActivity.class.getName(), target(null));
        // 1005 (an upload form): back to it with result code 2, nothing else opened
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The loop above drains started activities first, so a leftover intent cannot pass for one
        // opened by 1005. Target 1005 must finish with result code 2 and start nothing.
        DJIAccountSignActivity upload = start(1005);
        assertTrue(upload.isFinishing());
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertEquals(2, shadowOf(upload).getResultCode());
    }

    /**
     * Starts the screen with the given key, fails unless it finished, and returns the class of the
     * next started activity.
     */
    static String target(Integer gotoTarget) {
        DJIAccountSignActivity activity = start(gotoTarget);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
