/*
 * Shows the signed-in user's profile in an inflated account view. The fragment passes its start
 * and stop on to that view, and on each start fills the view from the user that UserCenterManager
 * already holds.
 */
package dji.pilot.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dji.pilot.R;
import dji.pilot.publics.objects.BaseFragment;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.mode.UserInfo;
import dji.pilot.usercenter.view.DJIAccountInfoView;

/** The my info tab: the signed-in user's profile from the account server. */
public class MyInfoFragment extends BaseFragment {
    private DJIAccountInfoView infoView = null;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The layout's root must be a
        // DJIAccountInfoView, or the cast fails.
        infoView = (DJIAccountInfoView) inflater.inflate(R.layout.usercenter_myinfo_view, container, false);
        return infoView;
    }

    @Override
    public void onStart() {
        super.onStart();
        infoView.dispatchOnStart();
        // Reads only the user already held in memory; no request is made. When nobody is signed
        // in, updateWidgets is not called.
        UserInfo user = UserCenterManager.getInstance().getUserInfo();
        if (user != null) {
            infoView.updateWidgets(user);
        }
    }

    @Override
    public void onStop() {
        // Stop reaches the view before super.onStop, the reverse of the order used in onStart.
        infoView.dispatchOnStop();
        super.onStop();
    }
}
