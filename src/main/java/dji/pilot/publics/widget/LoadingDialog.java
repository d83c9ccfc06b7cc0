/*
 * Title-less dialog that shows the loading_dialog layout with a message; create builds one the
 * user cannot cancel.
 */
package dji.pilot.publics.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import dji.pilot.R;

/** A spinner with a message, shown while something runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set in the constructor so create can look up the message view right away.
        setContentView(R.layout.loading_dialog);
    }

    public static LoadingDialog create(Context context, int messageId) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Not cancelable, so back will not close it; the caller must dismiss it when the work
        // ends.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.loading_dialog_tv)).setText(messageId);
        return dialog;
    }
}
