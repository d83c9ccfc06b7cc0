package com.dji.videoeditor.share.activity;

import android.content.DialogInterface;

/** Closes the upload screen's notice. */
class AlertOkListener2 implements DialogInterface.OnClickListener {
    AlertOkListener2(VideoShareActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
