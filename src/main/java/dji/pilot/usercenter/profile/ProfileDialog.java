package dji.pilot.usercenter.profile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.mode.UserInfo;

/** The signed-in user's account: name, email and user id, as the account server has them. */
public class ProfileDialog extends Dialog {

    public ProfileDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usercenter_profile_dialog);
        findViewById(R.id.usercenter_profile_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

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
