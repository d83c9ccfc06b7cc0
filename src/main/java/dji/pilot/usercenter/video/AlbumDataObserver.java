/*
 * Defines the callbacks that report the end of album loads and deletions. Every method has an
 * empty body, so a subclass overrides only the outcomes it cares about.
 */
package dji.pilot.usercenter.video;

import dji.pilot.usercenter.mode.MediaItem;

import java.util.List;

/** Told on the main thread how AlbumDataManager's loads and deletions end. */
public abstract class AlbumDataObserver {

    public void onDataLoadSuccess(int type, List<PhotoGroup> groups, boolean isLazy) {
    }

    public void onDataLoadFailed(int type, int reason) {
    }

    public void onDataDeleteSuccess(int option, int mediaType, List<MediaItem> deletedItems) {
    }

    public void onDataDeleteFailed(int option, int mediaType, int reason) {
    }
}
