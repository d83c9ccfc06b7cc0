/*
 * Singleton cache of the user's two artwork lists and their cloud totals. Both request methods go
 * through request, which counts the call in loading and fetches one page through HttpHelper. On a
 * good answer it replaces or extends the matching list, updates its total and calls
 * onArtworksUpdated; onLoadFinished follows for every outcome. The lists are public and handed to
 * adapters as they are, so all changes happen in place.
 */
package dji.pilot2.mine.manager;

import com.dji.core.utils.JsonParser;
import com.dji.frame.util.HttpHelper;
import com.dji.videoeditor.DisplayInfo;

import dji.pilot2.mine.jsonbean.ArtworkJsonBean;
import dji.pilot2.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's artworks and favorites, got from the cloud page by page: page 1 starts a list anew,
 * a later page adds to it. Listeners are told on the main thread.
 */
public class ArtworkManager {

    public interface ArtworkListener {
        /** A list changed. */
        void onArtworksUpdated();

        /** A request ended, with or without data. */
        void onLoadFinished();
    }

    private static final ArtworkManager instance = new ArtworkManager();
    /**
     * final, so adapters holding these instances always see the current content; they are emptied,
     * never replaced.
     */
    public final List<ArtworkJsonBean.Artwork> artworks = new ArrayList<ArtworkJsonBean.Artwork>();
    public final List<ArtworkJsonBean.Artwork> favorites = new ArrayList<ArtworkJsonBean.Artwork>();
    /** How many the cloud has in all. */
    public int artworkTotal;
    public int favoriteTotal;
    private final List<ArtworkListener> listeners = new ArrayList<ArtworkListener>();
    /**
     * Number of requests in flight, raised before each one and lowered in both callbacks, so two
     * requests can overlap without one clearing the other's busy state.
     */
    private int loading;

    public static ArtworkManager getInstance() {
        return instance;
    }

    public void addListener(ArtworkListener listener) {
        // Duplicates are ignored, so a listener added twice is told only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ArtworkListener listener) {
        listeners.remove(listener);
    }

    public boolean isLoading() {
        return loading > 0;
    }

    /** listener (may be null) is told of this request besides the registered listeners. */
    public void requestArtworks(String userId, int page, int size, ArtworkListener listener) {
        request("artworks", userId, page, size, listener);
    }

    public void requestFavorites(String userId, int page, int size, ArtworkListener listener) {
        request("favorites", userId, page, size, listener);
    }

    private void request(final String kind, String userId, final int page, int size, final ArtworkListener listener) {
        // Raised before the call, so isLoading is already true if a scroll event arrives while the
        // request is pending.
        loading++;
        HttpHelper.getInstance(DisplayInfo.instance.getContext()).get(UrlUtils.buildArtworkUrl(kind, userId, page, size), new HttpHelper.Callback() {
            @Override
            public void onSuccess(String body) {
                // Lowered first, so a listener reacting to this result can start the next page.
                loading--;
                ArtworkJsonBean answer = JsonParser.parse(body, ArtworkJsonBean.class);
                // A bad answer changes nothing, but it still ends in onLoadFinished below.
                if (answer != null && answer.status == 0 && answer.items != null) {
                    boolean isArtworks = "artworks".equals(kind);
                    List<ArtworkJsonBean.Artwork> list = isArtworks ? artworks : favorites;
                    // Page 1 replaces the list: a reload after 60 were loaded keeps only the new
                    // 20. Later pages append without looking for items already present.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(answer.items);
                    if (isArtworks) {
                        // Taken from every page, so the total follows the cloud if it changed
                        // between pages.
                        artworkTotal = answer.total;
                    } else {
                        favoriteTotal = answer.total;
                    }
                    for (ArtworkListener each : targets(listener)) {
                        each.onArtworksUpdated();
                    }
                }
                finished(listener);
            }

            @Override
            public void onFailure() {
                loading--;
                finished(listener);
            }
        });
    }

    private List<ArtworkListener> targets(ArtworkListener listener) {
        // Iterates over a copy, so listeners may add or remove themselves while being called. The
        // request's own listener is appended only if it is not already registered, so it is never
        // told twice.
        List<ArtworkListener> targets = new ArrayList<ArtworkListener>(listeners);
        if (listener != null && !targets.contains(listener)) {
            targets.add(listener);
        }
        return targets;
    }

    private void finished(ArtworkListener listener) {
        for (ArtworkListener each : targets(listener)) {
            each.onLoadFinished();
        }
    }

    /** Forgets both lists (the user left the profile). */
    public void clear() {
        // Leaves loading and the listeners untouched; a request still pending fills the lists
        // again when it answers.
        artworks.clear();
        favorites.clear();
        artworkTotal = 0;
        favoriteTotal = 0;
    }
}
