/*
 * Close-button dialog whose setInfo puts a ready-made details string into its one text view; the
 * caller does any formatting.
 */
package dji.pilot.usercenter.activity;

import android.content.Context;
import android.widget.TextView;

import dji.pilot.R;

/** The details of the photo shown in the preview. */
class PhotoInfoDialog extends CloseButtonDialog {

    PhotoInfoDialog(Context context) {
        super(context, R.layout.photo_info_dialog, R.id.photo_info_close_btn);
    }

    void setInfo(String details) {
        ((TextView) findViewById(R.id.photo_info_tv)).setText(details);
    }
}
