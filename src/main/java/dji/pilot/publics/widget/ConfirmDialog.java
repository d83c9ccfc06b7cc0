/*
 * Builds a confirm dialog from the confirm_dialog layout and sends both button taps through one
 * click handler, which runs the listener stored for the tapped button and then dismisses.
 * setupLayout must run before any setter, because the setters write into the views it looks up.
 * create does these steps in the right order for the common two-button case, and wraps the two
 * single-method listener interfaces into click listeners.
 */
package dji.pilot.publics.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dji.pilot.R;

/**
 * A title, a message and up to two buttons. A button shows once its text is set; a tap runs its
 * listener and closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * These view fields stay null until setupLayout runs.
     */
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    /**
     * A listener is stored per button and read only in onClick; null means a tap just closes the
     * dialog.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public interface OnNegativeListener {
        void deny();
    }

    public interface OnPositiveListener {
        void confirm();
    }

    /** A set-up dialog with a title, a negative (left) and a positive (right) button. */
    public static ConfirmDialog create(Context context, int titleId, int negativeTextId, final OnNegativeListener negative,
            int positiveTextId, final OnPositiveListener positive) {
        // Passing true makes the dialog cancelable, so back can close it without either listener
        // running.
        ConfirmDialog dialog = new ConfirmDialog(context, true);
        // Must come before the text and listener calls below, since they use the views found here.
        dialog.setupLayout();
        dialog.setTitleText(titleId);
        dialog.setLeftButtonText(negativeTextId);
        dialog.setRightButtonText(positiveTextId);
        dialog.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negative.deny();
            }
        });
        dialog.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positive.confirm();
            }
        });
        return dialog;
    }

    public ConfirmDialog(Context context, boolean cancelable) {
        super(context);
        // requestWindowFeature has to run before any content is set, so it sits in the constructor
        // ahead of setupLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
    }

    public void setupLayout() {
        setContentView(R.layout.confirm_dialog);
        titleView = (TextView) findViewById(R.id.confirm_dialog_title);
        messageView = (TextView) findViewById(R.id.confirm_dialog_message);
        leftButton = (Button) findViewById(R.id.confirm_dialog_left);
        rightButton = (Button) findViewById(R.id.confirm_dialog_right);
        // Both buttons share this dialog as their listener; onClick tells them apart by identity.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setMessageText(int resId) {
        messageView.setText(resId);
    }

    public void setContentText(String text) {
        messageView.setText(text);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setLeftButtonText(int resId) {
        leftButton.setText(resId);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setRightButtonText(int resId) {
        rightButton.setText(resId);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        rightListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Anything that is not the left button counts as right; for example, a tap on rightButton
        // picks rightListener.
        View.OnClickListener listener = v == leftButton ? leftListener : rightListener;
        if (listener != null) {
            listener.onClick(v);
        }
        // Dismisses even when no listener is set, and only after the listener has run, so the
        // listener still sees the dialog showing.
        dismiss();
    }
}
