/*
 * Keeps one CollegeData per product type, loads it on a background thread from the college server
 * as JSON, and downloads documents to files. getData returns the current product's data and, with
 * refresh, starts load, whose result replaces the cached object and reaches listeners through
 * report on the main looper. Read marks persist by guid in the college_read preferences, and a
 * document counts as downloaded when its file at getFilePath exists. init must run before getData,
 * download or markRead, since they use the context and preferences it sets.
 */
package dji.pilot.college.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dji.core.utils.DownloadManager;
import com.dji.core.utils.JsonParser;

import dji.midware.data.model.product.ProductType;
import dji.pilot.college.model.CollegeData;
import dji.pilot.college.model.CollegeInfo;
import dji.pilot.usercenter.listener.DataChangeListener;
import dji.pilot.usercenter.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The college's documents and videos per product, from the college server, and the documents'
 * downloads. Listeners hear TYPE_LOAD for the list and TYPE_DOWNLOAD for a document, on the UI
 * thread; arg1 of onDataChanged is the stage: STAGE_RUNNING (arg2 the percent), STAGE_DONE or
 * STAGE_CHANGED.
 */
public class CollegeManager {
    /**
     * These values are passed as the listener's type argument; the STAGE values go in arg1.
     */
    public static final int TYPE_LOAD = 65536;
    public static final int TYPE_DOWNLOAD = 65537;
    public static final int STAGE_RUNNING = 0;
    public static final int STAGE_DONE = 1;
    public static final int STAGE_CHANGED = 2;
    static final String COLLEGE_URL = "http://college.example/college/";
    private static final CollegeManager instance = new CollegeManager();

    private Context context;
    private SharedPreferences readGuids;
    /**
     * Picks the cache entry that getData uses; load keeps the type it was started with, so a
     * switch during a load still stores the result under the old type.
     */
    private ProductType productType = ProductType.Orange;
    /**
     * Guarded by this object's lock, because getData and load's thread both use it.
     */
    private final Map<ProductType, CollegeData> cache = new HashMap<ProductType, CollegeData>();
    /**
     * Running download tasks by document; an entry that is present means the download is still
     * wanted, and finish and cancelDownload both remove it.
     */
    private final Map<CollegeInfo, net.a.a.e.d<File>> downloads = new HashMap<CollegeInfo, net.a.a.e.d<File>>();
    /**
     * Copy-on-write, so report can iterate on the main thread while listeners are added or removed
     * from other threads.
     */
    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<DataChangeListener>();
    /**
     * Bound to the main looper, so every listener call happens on the UI thread, whichever thread
     * reports.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CollegeManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        readGuids = this.context.getSharedPreferences("college_read", Context.MODE_PRIVATE);
    }

    public void setProductType(ProductType type) {
        productType = type;
    }

    public void addListener(DataChangeListener listener) {
        // A listener is kept only once, so it is never called twice for one event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    /** The kept data of the current product (empty before the first load); refresh also reloads it. */
    public synchronized CollegeData getData(boolean refresh) {
        CollegeData data = cache.get(productType);
        // A missing entry gets an empty CollegeData that is cached, so callers never receive null.
        if (data == null) {
            data = new CollegeData();
            cache.put(productType, data);
        }
        if (refresh) {
            // The caller gets the object cached now; load stores a new object, which listeners
            // receive as the data of STAGE_DONE.
            load(productType);
        }
        return data;
    }

    private void load(final ProductType type) {
        // Listeners hear STAGE_RUNNING with 0 before the fetch starts.
        report(TYPE_LOAD, STAGE_RUNNING, 0, null, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The address is COLLEGE_URL plus the type's value plus .json; fetch gives null on
                // an IOException.
                CollegeData data = JsonParser.parse(fetch(COLLEGE_URL + type.value() + ".json"), CollegeData.class);
                // Missing data or a missing list fails the load: listeners get onDataFailed for
                // TYPE_LOAD, and the cache keeps its old entry.
                if (data == null || data.documents == null || data.videos == null) {
                    report(TYPE_LOAD, 0, 0, null, false);
                    return;
                }
                for (CollegeInfo info : data.documents) {
                    info.mRead = readGuids.contains(info.mGuid);
                    // A document whose file already exists at getFilePath starts in state 3, the
                    // state a finished download sets; otherwise it starts in 0.
                    info.mDownloadState = new File(getFilePath(info.mName)).isFile() ? 3 : 0;
                }
                for (CollegeInfo info : data.videos) {
                    info.mRead = readGuids.contains(info.mGuid);
                }
                // Locked on the manager because getData reads and writes the cache under the same
                // lock.
                synchronized (CollegeManager.this) {
                    cache.put(type, data);
                }
                report(TYPE_LOAD, STAGE_DONE, 0, data, true);
            }
        }).start();
    }

    /**
     * Any IOException from the request becomes null, which load treats as a failed load.
     */
    private static String fetch(String url) {
        try {
            return HttpUtils.request(url, null);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Posts one callback per call; ok picks onDataChanged or onDataFailed for every listener, with
     * the same type, stage, arg2 and data.
     */
    void report(final int type, final int arg1, final int arg2, final Object data, final boolean ok) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DataChangeListener listener : listeners) {
                    if (ok) {
                        listener.onDataChanged(type, arg1, arg2, data);
                    } else {
                        listener.onDataFailed(type, arg1, arg2, data);
                    }
                }
            }
        });
    }

    /** Fetches the document into a .part file and renames it to getFilePath when complete. */
    public synchronized void download(final CollegeInfo info) {
        // The data is written to this path with .part added and renamed to it on success, so
        // load's file check sees only finished downloads.
        final File target = new File(getFilePath(info.mName));
        // The folder is made first so the .part file can be written into it.
        target.getParentFile().mkdirs();
        // State 1 marks the download as started; the first progress callback moves it to 2.
        info.mDownloadState = 1;
        info.mProgress = 0;
        report(TYPE_DOWNLOAD, STAGE_CHANGED, 0, info, true);
        downloads.put(info, DownloadManager.get(context).download(info.mUrl, target.getPath() + ".part", false,
                new DownloadManager.Callback() {
                    @Override
                    public void onProgress(long current, long total) {
                        // The percent is an integer: 50 of 200 bytes gives 25, and an unknown
                        // total of 0 keeps it at 0.
                        int percent = total > 0 ? (int) (100 * current / total) : 0;
                        // Once running, repeated callbacks with the same percent are dropped, so
                        // listeners hear each percent step once; the first callback is reported
                        // because it changes the state from 1 to 2.
                        if (info.mDownloadState == 2 && percent == info.mProgress) {
                            return;
                        }
                        info.mDownloadState = 2;
                        info.mProgress = percent;
                        CollegeManager.this.report(TYPE_DOWNLOAD, STAGE_RUNNING, info.mProgress, info, true);
                    }

                    @Override
                    public void onFinished(File file) {
                        // The finished .part file becomes the document at getFilePath, then state
                        // 3 is reported as done.
                        file.renameTo(target);
                        finish(info, 3, true);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // A failure sets the state back to 0 and reaches listeners as onDataFailed
                        // with STAGE_DONE.
                        finish(info, 0, false);
                    }
                }));
    }

    /**
     * Shared end of both callbacks: the state is 3 on success and 0 on failure.
     */
    private synchronized void finish(CollegeInfo info, int state, boolean ok) {
        // a cancelled download is already forgotten
        if (downloads.remove(info) != null) {
            info.mDownloadState = state;
            report(TYPE_DOWNLOAD, STAGE_DONE, 0, info, ok);
        }
    }

    /**
     * Forgets the task, sets the document to state 0 and progress 0 and deletes the partial file;
     * no listener is notified here.
     */
    public synchronized void cancelDownload(CollegeInfo info) {
        net.a.a.e.d<File> task = downloads.remove(info);
        if (task != null) {
            task.g();
        }
        info.mDownloadState = 0;
        info.mProgress = 0;
        // Only the .part file is deleted; a finished document at getFilePath stays.
        new File(getFilePath(info.mName) + ".part").delete();
    }

    public void markRead(CollegeInfo info) {
        info.mRead = true;
        // The mark is stored as true under the guid, which load later finds with contains; apply
        // writes the preferences without waiting.
        readGuids.edit().putBoolean(info.mGuid, true).apply();
    }

    /** Where the document named name is kept once downloaded. */
    public String getFilePath(String name) {
        // getExternalFilesDir returns null when shared storage isn't available, and the app's
        // internal files folder is used instead; a document named guide becomes guide.pdf in that
        // college folder.
        File dir = context.getExternalFilesDir("college");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "college");
        }
        return new File(dir, name + ".pdf").getPath();
    }
}
