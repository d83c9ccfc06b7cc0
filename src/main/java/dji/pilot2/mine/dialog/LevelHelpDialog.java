/*
 * Dialog that shows only the level help layout, without a title bar; the no-title feature is
 * requested before setContentView, as Android requires.
 */
package dji.pilot2.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import dji.pilot.R;

/** How levels and experience work; a tap outside closes it. */
public class LevelHelpDialog extends Dialog {

    public LevelHelpDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v2_dialog_level_help);
        setCanceledOnTouchOutside(true);
    }
}
