/*
 * Keeps the upload drafts as one JSON array in private preferences, read whole and written whole
 * on every change. getDrafts parses the array into a fresh mutable list, and saveDraft and
 * removeDraft change that list through remove and write it back, so each change is a full read,
 * change and write. All three public methods are synchronized on the one shared instance, so two
 * changes from different threads cannot interleave between the read and the write.
 */
package dji.pilot2.mine.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dji.videoeditor.DisplayInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The uploads not finished yet, kept on this device: one draft per file, the newest first, until
 * the file is in the cloud.
 */
public class DraftManager {
    private static final DraftManager instance = new DraftManager();
    private final Gson gson = new Gson();

    public static class Draft {
        public String path;
        public String title;
        public String desc;
        /** "photo" or "video". */
        public String type;
    }

    public static DraftManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return DisplayInfo.instance.getContext().getSharedPreferences("drafts", Context.MODE_PRIVATE);
    }

    public synchronized List<Draft> getDrafts() {
        // A missing entry falls back to "[]" and so gives an empty list.
        Draft[] drafts = gson.fromJson(prefs().getString("drafts", "[]"), Draft[].class);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // saveDraft and removeDraft add to it and remove from it.
        return new ArrayList<Draft>(Arrays.asList(drafts));
    }

    /** Keeps the draft of path, in place of an older one of the same file. */
    public synchronized void saveDraft(String path, String title, String desc, String type) {
        List<Draft> drafts = getDrafts();
        // Drops any earlier draft of the same path, so each path appears once, and the new draft
        // goes to index 0. For example, saving b over [a, b, c] gives [b, a, c].
        remove(drafts, path);
        Draft draft = new Draft();
        draft.path = path;
        draft.title = title;
        draft.desc = desc;
        draft.type = type;
        drafts.add(0, draft);
        prefs().edit().putString("drafts", gson.toJson(drafts)).apply();
    }

    public synchronized void removeDraft(String path) {
        List<Draft> drafts = getDrafts();
        // Writes only when a draft was removed, so an unknown path leaves the preferences
        // untouched.
        if (remove(drafts, path)) {
            prefs().edit().putString("drafts", gson.toJson(drafts)).apply();
        }
    }

    /**
     * Removes the first draft whose path equals path and reports whether one was found. Since
     * saveDraft keeps at most one draft per path, that first one is the only one.
     */
    private static boolean remove(List<Draft> drafts, String path) {
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).path.equals(path)) {
                drafts.remove(i);
                return true;
            }
        }
        return false;
    }
}
