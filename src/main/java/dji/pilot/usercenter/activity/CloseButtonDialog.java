/*
 * Base for simple info dialogs: a subclass passes a layout id and the id of a close view inside
 * it, then finds its own views in that content.
 */
package dji.pilot.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** A dialog without title showing a layout whose close button dismisses it. */
public class CloseButtonDialog extends Dialog {

    protected CloseButtonDialog(Context context, int layout, int closeButton) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        // findViewById works only because setContentView ran first; the closeButton id must exist
        // in the given layout.
        findViewById(closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
