/*
 * Tab fragment wrapping a DJIAccountFlightView: it forwards start and stop to the view and, on
 * every start, fills it from the manager's current user info if a user is known.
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
import dji.pilot.usercenter.view.DJIAccountFlightView;

/** The flight records tab: the signed-in user's flights from the account server. */
public class FlightRecordFragment extends BaseFragment {
    private DJIAccountFlightView flightView = null;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flightView = (DJIAccountFlightView) inflater.inflate(R.layout.usercenter_flight_view, container, false);
        return flightView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // dispatchOnStart runs before updateWidgets, so the view is started before it gets data.
        flightView.dispatchOnStart();
        UserInfo user = UserCenterManager.getInstance().getUserInfo();
        // With no user signed in, the view stays as dispatchOnStart left it.
        if (user != null) {
            flightView.updateWidgets(user);
        }
    }

    @Override
    public void onStop() {
        // Forwarded before super, the reverse of onStart's order.
        flightView.dispatchOnStop();
        super.onStop();
    }
}
