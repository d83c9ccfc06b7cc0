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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The college's documents and videos per product, from the college server, and the documents'
 * downloads. Listeners hear TYPE_LOAD for the list and TYPE_DOWNLOAD for a document, on the UI thread.
 */
public class CollegeManager {
    public static final int TYPE_LOAD = 65536;
    public static final int TYPE_DOWNLOAD = 65537;
    static final String COLLEGE_URL = "http://college.example/college/";
    private static final CollegeManager instance = new CollegeManager();

    private Context context;
    private SharedPreferences readGuids;
    private ProductType productType = ProductType.Orange;
    private final Map<ProductType, CollegeData> cache = new HashMap<ProductType, CollegeData>();
    private final Map<CollegeInfo, net.a.a.e.d<File>> downloads = new HashMap<CollegeInfo, net.a.a.e.d<File>>();
    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<DataChangeListener>();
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
        if (data == null) {
            data = new CollegeData();
            cache.put(productType, data);
        }
        if (refresh) {
            load(productType);
        }
        return data;
    }

    private void load(final ProductType type) {
        report(TYPE_LOAD, 0, 0, null, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CollegeData data = JsonParser.parse(fetch(COLLEGE_URL + type.value() + ".json"), CollegeData.class);
                if (data == null || data.documents == null || data.videos == null) {
                    report(TYPE_LOAD, 0, 0, null, -1);
                    return;
                }
                for (CollegeInfo info : data.documents) {
                    info.mRead = readGuids.contains(info.mGuid);
                    info.mDownloadState = new File(getFilePath(info.mName)).isFile() ? 3 : 0;
                }
                for (CollegeInfo info : data.videos) {
                    info.mRead = readGuids.contains(info.mGuid);
                }
                synchronized (CollegeManager.this) {
                    cache.put(type, data);
                }
                report(TYPE_LOAD, 0, 0, data, 1);
            }
        }).start();
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String text = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return text;
        } catch (IOException e) {
            return null;
        }
    }

    /** result: 0 start or progress, 1 success, -1 failure, 2 change. */
    void report(final int type, final int arg1, final int arg2, final Object data, final int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DataChangeListener listener : listeners) {
                    if (result == 0) {
                        listener.onStart(type, arg1);
                    } else if (result == 1) {
                        listener.onSuccess(type, arg1, arg2, data);
                    } else if (result == -1) {
                        listener.onFailure(type, arg1, arg2, data);
                    } else {
                        listener.onChange(type);
                    }
                }
            }
        });
    }

    /** Fetches the document into a .part file and renames it to getFilePath when complete. */
    public synchronized void download(final CollegeInfo info) {
        final File target = new File(getFilePath(info.mName));
        target.getParentFile().mkdirs();
        info.mDownloadState = 1;
        info.mProgress = 0;
        report(TYPE_DOWNLOAD, 0, 0, info, 2);
        downloads.put(info, DownloadManager.get(context).download(info.mUrl, target.getPath() + ".part", false,
                new DownloadManager.Callback() {
                    @Override
                    public void onProgress(long current, long total) {
                        info.mDownloadState = 2;
                        info.mProgress = total > 0 ? (int) (100 * current / total) : 0;
                        CollegeManager.this.report(TYPE_DOWNLOAD, info.mProgress, 0, info, 0);
                    }

                    @Override
                    public void onFinished(File file) {
                        file.renameTo(target);
                        finish(info, 3, 1);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        finish(info, 0, -1);
                    }
                }));
    }

    private synchronized void finish(CollegeInfo info, int state, int result) {
        // a cancelled download is already forgotten and reported
        if (downloads.remove(info) != null) {
            info.mDownloadState = state;
            report(TYPE_DOWNLOAD, 0, 0, info, result);
        }
    }

    public synchronized void cancelDownload(CollegeInfo info) {
        net.a.a.e.d<File> task = downloads.remove(info);
        if (task != null) {
            task.g();
        }
        info.mDownloadState = 0;
        info.mProgress = 0;
        new File(getFilePath(info.mName) + ".part").delete();
    }

    public void markRead(CollegeInfo info) {
        info.mRead = true;
        readGuids.edit().putBoolean(info.mGuid, true).apply();
    }

    /** Where the document named name is kept once downloaded. */
    public String getFilePath(String name) {
        File dir = context.getExternalFilesDir("college");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "college");
        }
        return new File(dir, name + ".pdf").getPath();
    }
}
