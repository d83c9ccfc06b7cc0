/*
 * A dialog built from one layout that holds a title, a message, an ok button and a cancel button.
 * The dialog itself handles clicks on both buttons. Setters replace the texts, but a null text
 * leaves the current one, except that a null title also hides the title view. The width ratio is
 * stored and only applied in show(), after the window exists. The callback is reached only through
 * the ok button, and only after the dialog has been dismissed.
 */
package com.dji.videoeditor.production;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import dji.pilot.R;

/**
 * Asks to confirm an act: a title (hidden until one is set), a message, cancel and confirm.
 * Confirm tells the listener; both buttons close.
 */
public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Null until setConfirmListener is called; confirm then only closes the dialog.
     */
    private DeleteConfirmCallback listener;
    /**
     * Defaults to 0, which show() treats as leaving the layout's own width.
     */
    private float widthRatio;

    public DeleteConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ve_delete_confirm_dialog);
        findViewById(R.id.ve_delete_confirm_ok).setOnClickListener(this);
        findViewById(R.id.ve_delete_confirm_cancel).setOnClickListener(this);
        // The title starts hidden, so a dialog with no title shows only the message and the
        // buttons.
        findViewById(R.id.ve_delete_confirm_title).setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        setText(R.id.ve_delete_confirm_title, title);
        // The text is skipped for null, but the visibility still follows, so setTitle(null) hides
        // an earlier title without clearing it.
        findViewById(R.id.ve_delete_confirm_title).setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        setText(R.id.ve_delete_confirm_message, message);
    }

    public void setConfirmText(CharSequence text) {
        setText(R.id.ve_delete_confirm_ok, text);
    }

    public void setCancelText(CharSequence text) {
        setText(R.id.ve_delete_confirm_cancel, text);
    }

    public void setConfirmListener(DeleteConfirmCallback listener) {
        this.listener = listener;
    }

    /** The dialog's width as a share of the screen's (0 leaves the default). */
    public void setWidthRatio(float ratio) {
        widthRatio = ratio;
    }

    /**
     * Acts on the window at once, unlike the width ratio, which waits for show().
     */
    public void setDimAmount(float amount) {
        getWindow().setDimAmount(amount);
    }

    /** The views are made with the dialog: nothing is left to build. */
    public void build() {
    }

    private void setText(int id, CharSequence text) {
        // Null keeps the view's current text, so the layout's default labels survive a null
        // argument.
        if (text != null) {
            ((TextView) findViewById(id)).setText(text);
        }
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() so the window has its attributes. For example, a 1080 px wide
        // screen with ratio 0.8 gives a dialog 864 px wide.
        if (widthRatio > 0) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first; the callback runs only for ok, with the dialog already
        // closed.
        dismiss();
        if (v.getId() == R.id.ve_delete_confirm_ok && listener != null) {
            listener.onConfirm();
        }
    }
}
