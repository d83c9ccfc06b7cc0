/*
 * Holds the views of one account information line, so that they are looked up only once.
 */
package dji.pilot.usercenter.view;

import android.view.View;

import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJITextView;

/** The views of one line of DJIAccountInfoView. */
class InfoItem {
    View layout;
    DJIImageView icon;
    DJITextView descText;
    DJITextView valueText;
}
