package dji.pilot.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import dji.pilot.R;

/** The details of the photo shown in the preview. */
class PhotoInfoDialog extends Dialog {

    PhotoInfoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_info_dialog);
        findViewById(R.id.photo_info_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void setInfo(String details) {
        ((TextView) findViewById(R.id.photo_info_tv)).setText(details);
    }
}
