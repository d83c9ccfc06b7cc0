/*
 * Dialog that shows the signed-in account, or a message when nobody is signed in. It is filled
 * from UserCenterManager's cached user right before it appears. The layout and close button are
 * passed to CloseButtonDialog's constructor.
 */
package dji.pilot.usercenter.profile;

import android.content.Context;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.activity.CloseButtonDialog;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.mode.UserInfo;

/** The signed-in user's account: name, email and user id, as the account server has them. */
public class ProfileDialog extends CloseButtonDialog {

    public ProfileDialog(Context context) {
        super(context, R.layout.usercenter_profile_dialog, R.id.usercenter_profile_close_btn);
    }

    /**
     * The text is set on every show, so a dialog kept and shown again reflects a later sign-in or
     * name change. The format string takes name, email and id, in that order.
     */
    @Override
    public void show() {
        UserInfo user = UserCenterManager.getInstance().getUserInfo();
        TextView text = (TextView) findViewById(R.id.usercenter_profile_tv);
        if (user == null) {
            text.setText(R.string.usercenter_profile_none);
        } else {
            text.setText(getContext().getString(R.string.usercenter_profile, user.name, user.email, user.id));
        }
        super.show();
    }
}
