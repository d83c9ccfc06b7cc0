package dji.pilot.usercenter.video;

import android.content.Context;

import com.dji.frame.util.HttpHelper;
import com.dji.videoeditor.DisplayInfo;
import com.google.gson.Gson;

import dji.pilot.usercenter.listener.DataChangeListener;
import dji.pilot.usercenter.mode.CloudPhotoItem;
import dji.pilot.usercenter.mode.CreateItem;
import dji.pilot.usercenter.mode.PhotoSection;
import dji.pilot.usercenter.mode.VideoItem;
import dji.pilot.usercenter.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works on the media server: search of the shared works and of the user's collections, a page at a
 * time. A page ends on the main thread at every listener: onDataChanged(what, page, type, the
 * PhotoSection) or onDataFailed(what, error code, type, null).
 */
public class PhotoDataManager {
    /**
     * These are the what values of the two searches. Each listener receives one as its first
     * argument, which lets it tell which search a page answers.
     */
    public static final int SEARCH_SHARES = 4098;
    public static final int SEARCH_COLLECTIONS = 8194;
    static final String SEARCH_URL = "http://media.example/search/";

    /**
     * A single instance is created eagerly when the class loads, and getInstance always returns
     * that same object.
     */
    private static final PhotoDataManager instance = new PhotoDataManager();
    /**
     * A CopyOnWriteArrayList is used so that notifyListeners iterates over a snapshot. A listener
     * can then add or remove listeners from inside its own callback without a
     * ConcurrentModificationException.
     */
    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<DataChangeListener>();

    public static PhotoDataManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    /**
     * The method is synchronized so that the contains check and the add happen as one step. Two
     * threads therefore cannot register the same listener twice, and adding a listener that is
     * already registered does nothing.
     */
    public synchronized void addListener(DataChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    public void searchShares(int page, String keyword, int type) {
        search(SEARCH_SHARES, "shares", page, keyword, type);
    }

    public void searchCollections(int page, String keyword, int type) {
        search(SEARCH_COLLECTIONS, "collections", page, keyword, type);
    }

    private void search(final int what, final String kind, final int page, final String keyword, final int type) {
        // The kind becomes the last path segment, followed by the page number and the encoded
        // keyword as query parameters.
        String url = SEARCH_URL + kind + "?page=" + page + "&keyword=" + HttpUtils.encode(keyword);
        HttpHelper.getInstance(DisplayInfo.instance.getContext()).get(url, new HttpHelper.Callback() {
            @Override
            public void onSuccess(String body) {
                PhotoSection section;
                try {
                    section = parseSection(body, page);
                } catch (JSONException e) {
                    // When the body cannot be parsed, the page number is replaced by -2, so the
                    // second argument is a page number only when the search succeeded.
                    notifyListeners(what, -2, type, null, false);
                    return;
                }
                notifyListeners(what, page, type, section, true);
            }

            @Override
            public void onFailure() {
                // When the request itself fails, the second argument is -1. This keeps network
                // failures apart from the -2 of a body that could not be parsed.
                notifyListeners(what, -1, type, null, false);
            }
        });
    }

    /** {"items":[...]}: an item with a videoUrl is a VideoItem, any other a CloudPhotoItem. */
    static PhotoSection parseSection(String text, int page) throws JSONException {
        Gson gson = new Gson();
        // If the body is not a JSON object, or it has no "items" array, a JSONException is thrown,
        // and search reports that as -2. An empty array yields a section with no items.
        JSONArray array = new JSONObject(text).getJSONArray("items");
        List<CreateItem> items = new ArrayList<CreateItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // The choice of class depends only on whether the key is present. For example, with
            // page 3 and the body {"items":[{"videoUrl":"a"},{"title":"b"}]}, the result is
            // section page 3 holding a VideoItem followed by a CloudPhotoItem.
            items.add(gson.fromJson(item.toString(), item.has("videoUrl") ? VideoItem.class : CloudPhotoItem.class));
        }
        PhotoSection section = new PhotoSection();
        section.page = page;
        section.items = items;
        return section;
    }

    private void notifyListeners(int what, int arg1, int type, PhotoSection section, boolean success) {
        // Every listener is given the same section object, and on failure every listener is given
        // the same error code.
        for (DataChangeListener listener : listeners) {
            if (success) {
                listener.onDataChanged(what, arg1, type, section);
            } else {
                listener.onDataFailed(what, arg1, type, null);
            }
        }
    }
}
