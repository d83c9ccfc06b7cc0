/*
 * Trims the field in afterTextChanged, the one callback of the three that may edit the Editable;
 * the other two do nothing.
 */
package dji.pilot2.share;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import dji.pilot.R;

/**
 * Keeps the text of a field to at most limit characters: what goes past it is cut off, and with
 * showTip a short notice says so.
 */
public class TextLimitWatcher implements TextWatcher {
    private final Context context;
    private final int limit;
    private final EditText editText;
    private final boolean showTip;

    public TextLimitWatcher(Context context, int limit, EditText editText, boolean showTip) {
        this.context = context;
        this.limit = limit;
        this.editText = editText;
        this.showTip = showTip;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > limit) {
            // The delete fires this watcher again, but by then the length equals limit and nothing
            // more happens. For example, with limit 10, a paste that makes 14 characters deletes
            // 10 through 14 and puts the cursor at 10.
            s.delete(limit, s.length());
            editText.setSelection(limit);
            if (showTip) {
                Toast.makeText(context, context.getString(R.string.v2_text_limit_tip, limit), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
