/*
 * Title-less dialog with a chat button and a close button. The chat button opens the chat address
 * in whatever app handles a view intent, and either tap then dismisses the dialog.
 */
package dji.pilot.support;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import dji.pilot.R;

/** Offers the online chat with customer service; its button opens the chat page. */
public class ContactDialog extends Dialog implements View.OnClickListener {
    static final String CHAT_URL = "http://chat.service.example/chat";

    public ContactDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_dialog);
        findViewById(R.id.contact_dialog_chat).setOnClickListener(this);
        findViewById(R.id.contact_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_dialog_chat) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CHAT_URL));
            // The flag lets the chat start even when the dialog was built on a non-activity
            // context, where startActivity would otherwise throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        // Also runs for the close button, so either tap closes the dialog.
        dismiss();
    }
}
