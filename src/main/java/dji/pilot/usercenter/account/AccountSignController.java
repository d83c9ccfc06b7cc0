/*
 * Drives the sign-in form: it finds the form's views in the given layout, sends credentials to the
 * shared UserCenterManager on a button tap, and shows progress until the manager replies. Replies
 * arrive through a DataChangeListener that start registers and stop removes, so every start must
 * be paired with a stop, and the form reacts only while started. Only CMD_SIGN_IN events are
 * handled; anything else on the same listener is ignored.
 */
package dji.pilot.usercenter.account;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.command.CommandResult;
import dji.pilot.usercenter.listener.DataChangeListener;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.publics.DJIUI.DJIRelativeLayout;

/**
 * The sign-in form of layout account_view_new: email and password go to the account server through
 * UserCenterManager; the listener is told once a user is signed in (at once on start when one
 * already is). An empty field is refused with a tip and nothing is sent.
 */
public class AccountSignController {

    public interface SignListener {
        void onSignIn();
    }

    private final EditText emailEdit;
    private final EditText passwordEdit;
    private final Button signButton;
    private final TextView tipText;
    private final ProgressBar progressBar;
    /**
     * A single shared manager instance; other code can listen to it as well, which is why the
     * observer filters by command.
     */
    private final UserCenterManager userManager = UserCenterManager.getInstance();
    private final DataChangeListener signInObserver = new SignInObserver();
    /**
     * Must be set before start for the already-signed-in check to fire; null is allowed and simply
     * skips the callback.
     */
    private SignListener listener;

    public AccountSignController(Activity activity, DJIRelativeLayout contentLayout, ViewMode mode) {
        emailEdit = (EditText) contentLayout.findViewById(R.id.account_email_et);
        passwordEdit = (EditText) contentLayout.findViewById(R.id.account_password_et);
        signButton = (Button) contentLayout.findViewById(R.id.account_sign_btn);
        tipText = (TextView) contentLayout.findViewById(R.id.account_tip_tv);
        progressBar = (ProgressBar) contentLayout.findViewById(R.id.account_sign_pgb);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        // Passes the application context rather than the activity to the singleton manager.
        userManager.init(activity.getApplicationContext());
    }

    public void setListener(SignListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Adds the listener first; the check then fires the callback at once for a user who is
        // already signed in, without sending any request.
        userManager.addListener(signInObserver);
        if (userManager.isLoggedIn() && listener != null) {
            listener.onSignIn();
        }
    }

    public void stop() {
        userManager.removeListener(signInObserver);
    }

    final void signIn() {
        // Only the email is trimmed; the password is sent exactly as typed, so leading or trailing
        // spaces count.
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // For example, an email of only spaces trims to length 0 and is refused just like an empty
        // one.
        if (email.length() == 0 || password.length() == 0) {
            tipText.setText(R.string.account_field_empty);
            return;
        }
        // Clears any earlier tip before the new request.
        tipText.setText("");
        // Disabling the button blocks a second request until a reply comes; the observer calls
        // setBusy(false) on both success and failure.
        setBusy(true);
        userManager.signIn(email, password);
    }

    private void setBusy(boolean busy) {
        signButton.setEnabled(!busy);
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    /**
     * Inner class so it can reach the form's views and listener.
     */
    private class SignInObserver implements DataChangeListener {
        @Override
        public void onDataChanged(int what, int arg1, int arg2, Object data) {
            if (what == UserCenterManager.CMD_SIGN_IN) {
                setBusy(false);
                if (listener != null) {
                    listener.onSignIn();
                }
            }
        }

        @Override
        public void onDataFailed(int what, int arg1, int arg2, Object data) {
            if (what == UserCenterManager.CMD_SIGN_IN) {
                setBusy(false);
                // Failure data arrives as a CommandResult whose data may hold a server message. A
                // String is shown as it is; anything else, including null, falls back to the
                // generic failure text.
                Object message = ((CommandResult) data).data;
                if (message instanceof String) {
                    tipText.setText((String) message);
                } else {
                    tipText.setText(R.string.account_sign_failed);
                }
            }
        }
    }
}
