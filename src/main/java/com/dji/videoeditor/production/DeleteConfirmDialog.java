package com.dji.videoeditor.production;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import dji.pilot.R;

/**
 * Asks to confirm an act: a title, a message, cancel and confirm. Texts may be set before or after
 * build(); show() builds the dialog when nobody has. Confirm tells the listener; both buttons close.
 */
public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {
    private CharSequence title;
    private CharSequence message;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private DeleteConfirmCallback listener;
    private float widthRatio;
    private boolean built;

    public DeleteConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        update();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        update();
    }

    public void setConfirmText(CharSequence text) {
        confirmText = text;
        update();
    }

    public void setCancelText(CharSequence text) {
        cancelText = text;
        update();
    }

    public void setConfirmListener(DeleteConfirmCallback listener) {
        this.listener = listener;
    }

    /** The dialog's width as a share of the screen's (0 leaves the default). */
    public void setWidthRatio(float ratio) {
        widthRatio = ratio;
    }

    public void setDimAmount(float amount) {
        getWindow().setDimAmount(amount);
    }

    public void build() {
        if (!built) {
            built = true;
            setContentView(R.layout.ve_delete_confirm_dialog);
            findViewById(R.id.ve_delete_confirm_ok).setOnClickListener(this);
            findViewById(R.id.ve_delete_confirm_cancel).setOnClickListener(this);
            update();
        }
    }

    private void update() {
        if (built) {
            setText(R.id.ve_delete_confirm_title, title);
            setText(R.id.ve_delete_confirm_message, message);
            setText(R.id.ve_delete_confirm_ok, confirmText);
            setText(R.id.ve_delete_confirm_cancel, cancelText);
        }
    }

    private void setText(int id, CharSequence text) {
        TextView view = (TextView) findViewById(id);
        if (text != null) {
            view.setText(text);
        }
        if (id == R.id.ve_delete_confirm_title) {
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void show() {
        build();
        super.show();
        if (widthRatio > 0) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.ve_delete_confirm_ok && listener != null) {
            listener.onConfirm();
        }
    }
}
