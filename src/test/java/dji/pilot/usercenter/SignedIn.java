/*
 * Helpers that put the UserCenterManager singleton into a known state for a test. signIn
 * initialises the manager with the test application, clears any user left behind, signs in with a
 * fixed account and blocks until the manager reports a login. signOut clears the manager's private
 * user field directly.
 */
package dji.pilot.usercenter;

import dji.pilot.Wait;
import dji.pilot.usercenter.manager.UserCenterManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The user of UserCenterManager for a test: signed in on the stand-in account server, or none. */
public class SignedIn {

    public static void signIn() throws Exception {
        final UserCenterManager manager = UserCenterManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // Clearing first means the wait below cannot be satisfied by a user left over from an
        // earlier test.
        signOut();
        manager.signIn("pilot@account.example", "secret1");
        // Sign-in completes asynchronously, so the helper polls until the manager reports a login.
        Wait.until(() -> manager.isLoggedIn());
    }

    /** The manager is kept for the whole program: a test starts without a user. */
    public static void signOut() throws Exception {
        // Writes null into the private "user" field by reflection. No sign-out request is made,
        // only the in-memory user is dropped.
        Field user = UserCenterManager.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(UserCenterManager.getInstance(), null);
    }
}
