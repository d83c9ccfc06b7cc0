/*
 * Builds a dialog from tip_dialog and shows one of four tip texts in it, picked by index; tapping
 * the text dismisses it.
 */
package com.dji.videoeditor.mediaLibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import dji.pilot.R;

/** A one-time tip of the editor (numbers 1 to 4); a tap closes it. */
public class TipDialog extends Dialog implements View.OnClickListener {
    private static final int[] TIPS = {R.string.ve_tip_cut, R.string.ve_tip_choose, R.string.ve_tip_full, R.string.ve_tip_export};

    public TipDialog(Context context, int theme, int index) {
        super(context, theme);
        setContentView(R.layout.tip_dialog);
        TextView text = (TextView) findViewById(R.id.tip_dialog_text);
        // Index 1 gives ve_tip_cut, and 5 wraps back to it. Index 0 gives a remainder of -1 and
        // throws.
        text.setText(TIPS[(index - 1) % TIPS.length]);
        text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
