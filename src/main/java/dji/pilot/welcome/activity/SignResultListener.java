/*
 * Calls DJIAccountSignActivity.openTargetAndFinish once the sign controller reports a successful
 * sign-in.
 */
package dji.pilot.welcome.activity;

import dji.pilot.usercenter.account.AccountSignController;

/** Goes on to the screen the sign-in was opened for once a user is signed in. */
class SignResultListener implements AccountSignController.SignListener {
    private final DJIAccountSignActivity activity;

    SignResultListener(DJIAccountSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSignIn() {
        activity.openTargetAndFinish();
    }
}
