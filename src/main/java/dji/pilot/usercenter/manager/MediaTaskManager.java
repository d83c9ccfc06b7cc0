/*
 * Process-wide registry of MediaTaskListeners. Listeners register once, any thread reports a
 * finished task through taskFinished, and release drops every listener. The list is guarded by the
 * instance lock, while callbacks run on the reporting thread outside it.
 */
package dji.pilot.usercenter.manager;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners when a background media task ends. */
public class MediaTaskManager {
    private static final MediaTaskManager instance = new MediaTaskManager();
    private final List<MediaTaskListener> listeners = new ArrayList<MediaTaskListener>();

    public static MediaTaskManager getInstance() {
        return instance;
    }

    /**
     * Duplicates are ignored, so a listener added twice is told only once.
     */
    public synchronized void addListener(MediaTaskListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A media task wrote path. */
    public void taskFinished(String path) {
        List<MediaTaskListener> targets;
        synchronized (this) {
            // Copies the list under the lock and calls the listeners outside it. A listener may
            // therefore add listeners or call release inside its callback without deadlock or a
            // ConcurrentModificationException; such changes apply from the next report.
            targets = new ArrayList<MediaTaskListener>(listeners);
        }
        for (MediaTaskListener listener : targets) {
            listener.onMediaTaskFinished(path);
        }
    }

    /** Forgets every listener (the user centre is closed). */
    public synchronized void release() {
        listeners.clear();
    }
}
