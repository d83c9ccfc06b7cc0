/*
 * Routes the contact buttons of the service screen to DJIServiceView by view id.
 */
package dji.pilot.main.view;

import android.view.View;

import dji.pilot.R;

/** Phone, mail and chat buttons of DJIServiceView. */
class ContactClickListener implements View.OnClickListener {
    private final DJIServiceView serviceView;

    ContactClickListener(DJIServiceView serviceView) {
        this.serviceView = serviceView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each known id maps to one action; a click on any other view does nothing.
        if (id == R.id.service_tel_img) {
            serviceView.callHotline();
        } else if (id == R.id.service_mail_img) {
            serviceView.sendEmail();
        } else if (id == R.id.service_live800_img) {
            serviceView.showLive800Dialog();
        }
    }
}
