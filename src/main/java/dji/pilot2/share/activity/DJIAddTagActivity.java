/*
 * Shows the given tags in an edit field and rebuilds them when done is pressed. onClickHandler
 * tells the two buttons apart by their ids.
 */
package dji.pilot2.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import dji.pilot.R;
import dji.pilot2.DJIActivityNoFullScreen;

/**
 * Edits the tags of an upload (extra "tags", comma-separated). Done answers result code 3 with
 * the tags, each trimmed and empty ones left out; back answers nothing.
 */
public class DJIAddTagActivity extends DJIActivityNoFullScreen {
    static final int RESULT_TAGS = 3;
    private EditText tagsEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_add_tag);
        tagsEdit = (EditText) findViewById(R.id.v2_add_tag_edit);
        // Without the extra, the field starts empty.
        String tags = getIntent().getStringExtra("tags");
        if (tags != null) {
            tagsEdit.setText(tags);
        }
    }

    public void onClickHandler(View v) {
        switch (v.getId()) {
        case R.id.v2_add_tag_back_button:
            finish();
            break;
        case R.id.v2_add_tag_done_button:
            StringBuilder tags = new StringBuilder();
            // Each piece is trimmed, and "," is added only before the second and later kept
            // pieces. For example, " a, ,b ," gives "a,b", and input with no real tags gives an
            // empty string.
            for (String tag : tagsEdit.getText().toString().split(",")) {
                if (tag.trim().length() > 0) {
                    tags.append(tags.length() > 0 ? "," : "").append(tag.trim());
                }
            }
            Intent data = new Intent();
            data.putExtra("tags", tags.toString());
            // Result code 3, not RESULT_OK, so the caller has to compare the result code with
            // RESULT_TAGS.
            setResult(RESULT_TAGS, data);
            finish();
            break;
        default:
            break;
        }
    }
}
