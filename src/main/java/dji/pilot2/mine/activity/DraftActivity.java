/*
 * Lists the upload drafts kept by DraftManager and shows a live state for each file. Upload
 * messages reach the static handler on the main looper even when no draft screen is open. The
 * handler stores them in the static states and progress maps, keyed by file path, and redraws the
 * instance held in shown. refresh reloads the drafts, and the adapter builds each row's state text
 * from those maps, so the state outlives any single activity instance.
 */
package dji.pilot2.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot2.DJIActivityNoFullScreen;
import dji.pilot2.mine.manager.DraftManager;
import dji.pilot2.share.activity.DJIPhotoUploadActivity;
import dji.pilot2.share.activity.DJIVideoUploadActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drafts (uploads not finished), each with how its upload goes. handler takes the upload
 * messages of every upload (extra "video_path"): 0 failed, 1 progress ("video_progress"), 6 all
 * sent, 2 uploaded, 3 published (a photo's listener is then taken off), 5 in the cloud, which
 * ends the draft. A draft tapped opens its upload form again.
 */
public class DraftActivity extends DJIActivityNoFullScreen {
    /**
     * Public and static so upload code can post to it without holding an activity; bound to the
     * main looper, so the maps and views are only touched on the UI thread.
     */
    public static Handler handler = new DraftHandler();
    /** How each file's upload goes (the text's id), by path; the share sent of those uploading. */
    static final Map<String, Integer> states = new HashMap<String, Integer>();
    /**
     * Entries stay after an upload ends, so a row keeps its last state; a path that never reported
     * progress maps to nothing.
     */
    static final Map<String, Integer> progress = new HashMap<String, Integer>();
    /**
     * The one instance whose list the handler redraws; because it is static, it holds the activity
     * until onDestroy clears it.
     */
    static DraftActivity shown;
    List<DraftManager.Draft> drafts;
    private ListView listView;
    private final DraftAdapter adapter = new DraftAdapter();

    static final class DraftHandler extends Handler {
        DraftHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without a path are dropped; unknown what codes fall to the default case,
            // which also skips the redraw.
            String path = msg.getData().getString("video_path");
            if (path == null) {
                return;
            }
            switch (msg.what) {
            case 0:
                states.put(path, R.string.v2_draft_state_failed);
                break;
            case 1:
            case 6:
                states.put(path, R.string.v2_draft_state_uploading);
                // Code 6 is stored as 100 directly, without needing a final progress message.
                progress.put(path, msg.what == 6 ? 100 : msg.getData().getInt("video_progress"));
                break;
            case 2:
                states.put(path, R.string.v2_draft_state_uploaded);
                break;
            case 3:
                states.put(path, R.string.v2_draft_state_published);
                DJIPhotoUploadActivity.removeListener(path);
                break;
            case 5:
                states.put(path, R.string.v2_draft_state_in_cloud);
                // Removing the draft makes the next refresh drop its row; its entry in states
                // stays.
                DraftManager.getInstance().removeDraft(path);
                break;
            default:
                return;
            }
            // With no draft screen open the maps still record the state for the next screen.
            if (shown != null) {
                shown.refresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_draft);
        listView = (ListView) findViewById(R.id.v2_draft_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DraftClickListener());
        // Set before the first refresh so that messages arriving from now on redraw this instance.
        shown = this;
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so an older screen ending does not unhook a newer
        // one.
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }

    final void refresh() {
        // Fetched again on every refresh rather than kept, so drafts removed by the handler
        // disappear.
        drafts = DraftManager.getInstance().getDrafts();
        adapter.notifyDataSetChanged();
        findViewById(R.id.v2_draft_empty).setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onClickHandler(View v) {
        if (v.getId() == R.id.v2_draft_back_button) {
            finish();
        }
    }

    private String stateText(String path) {
        Integer state = states.get(path);
        if (state == null) {
            return getString(R.string.v2_draft_state_draft);
        }
        // The progress is passed as a format argument with every state text, e.g. 42 for a file at
        // 42 percent; it is null for a path without progress.
        return getString(state, progress.get(path));
    }

    final class DraftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // drafts is null only before the first refresh.
            return drafts == null ? 0 : drafts.size();
        }

        @Override
        public DraftManager.Draft getItem(int position) {
            return drafts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.v2_draft_item, parent, false);
            }
            DraftManager.Draft draft = drafts.get(position);
            // Falls back to the file's name when no title was kept, e.g. a file clip.mp4 shows
            // clip.mp4.
            String title = draft.title == null || draft.title.length() == 0 ? new File(draft.path).getName() : draft.title;
            ((TextView) convertView.findViewById(R.id.v2_draft_item_title)).setText(title);
            ((TextView) convertView.findViewById(R.id.v2_draft_item_state)).setText(stateText(draft.path));
            return convertView;
        }
    }

    /** Opens the draft's upload form with what it kept. */
    final class DraftClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DraftManager.Draft draft = drafts.get(position);
            Intent intent = new Intent();
            // The photo and video forms take the path under different extra keys, and only the
            // video form gets key_from_draft.
            if ("photo".equals(draft.type)) {
                intent.setClass(DraftActivity.this, DJIPhotoUploadActivity.class);
                intent.putExtra("key_filepath", draft.path);
            } else {
                intent.setClass(DraftActivity.this, DJIVideoUploadActivity.class);
                intent.putExtra("key_from_draft", true);
                intent.putExtra("key_file_path", draft.path);
            }
            intent.putExtra("key_title", draft.title);
            intent.putExtra("key_desc", draft.desc);
            startActivity(intent);
        }
    }
}
