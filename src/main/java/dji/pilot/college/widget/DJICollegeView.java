/*
 * Vertical scroll view showing two horizontal lists, one of documents and one of videos, filled
 * from CollegeManager. onFinishInflate finds the child views and builds the image loader options,
 * the managers, the listeners and one CollegeAdapter for each list. dispatchOnStart fills the
 * lists, registers CollegeDataListener and asks for fresh data. The listener routes each report by
 * stage: a running stage shows progress, a done stage hides the bar and refills the lists, and
 * failures show a toast. Tapping a document downloads, opens or cancels it, depending on its
 * download state. Tapping a video opens it in DJIWebVideoActivity.
 */
package dji.pilot.college.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dji.common.utils.DateUtil;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dji.midware.data.model.product.ProductType;
import dji.pilot.R;
import dji.pilot.college.manager.CollegeManager;
import dji.pilot.college.model.CollegeData;
import dji.pilot.college.model.CollegeInfo;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.usercenter.activity.DJIWebVideoActivity;
import dji.pilot.usercenter.listener.DataChangeListener;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.mode.WebVideoInfo;
import dji.pilot.usercenter.utils.AlbumMode;
import dji.publics.DJIUI.DJITextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DJICollegeView extends DJINonHScrollView {

    private Context context = null;
    private ProgressBar loadProgressBar = null;

    private DJITextView documentTitleView = null;
    private HorizontalListView documentListView = null;
    private DJITextView videoTitleView = null;
    private HorizontalListView videoListView = null;

    /**
     * Package-visible, and each is constructed with this view as well as the context.
     */
    CollegeAdapter documentAdapter = null;
    CollegeAdapter videoAdapter = null;
    private AdapterView.OnItemClickListener documentItemClickListener = null;
    private AdapterView.OnItemClickListener videoItemClickListener = null;

    /**
     * Final because each adapter is given one of these list objects. refreshLists clears and
     * refills them in place, then notifies, so the adapters see the new contents.
     */
    private final List<CollegeInfo> documentList = new ArrayList<CollegeInfo>();
    private final List<CollegeInfo> videoList = new ArrayList<CollegeInfo>();

    private CollegeManager collegeManager = CollegeManager.getInstance();
    private DataChangeListener dataListener = null;
    /**
     * Package-visible image loader and options: exact scaling, EXIF orientation honoured, RGB_565
     * bitmaps, cached in memory and on disk.
     */
    ImageLoader imageLoader = null;
    DisplayImageOptions displayOptions = null;

    public DJICollegeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJICollegeView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private String getString(int stringId) {
        return context.getString(stringId);
    }

    private String getFormattedString(int stringId, Object... parameters) {
        return context.getString(stringId, parameters);
    }

    private Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /**
     * Needs the four child views from onFinishInflate. It must finish before refreshLists or the
     * click handlers run, since those dereference both adapters.
     */
    private void initAdapters() {
        imageLoader = ImageLoader.getInstance();

        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Both managers are initialized with the application context before any listener or
        // adapter uses them.
        UserCenterManager.getInstance().init(getApplicationContext());
        collegeManager.init(getApplicationContext());
        initListeners();
        // Both titles start hidden; refreshLists shows a title only when its list has entries.
        documentTitleView.go();
        videoTitleView.go();
        // adapter type 0 lists documents, type 1 lists videos
        documentAdapter = new CollegeAdapter(this, context);
        documentAdapter.setData(documentList).setType(0);
        documentListView.setAdapter(documentAdapter);
        documentListView.setOnItemClickListener(documentItemClickListener);
        videoAdapter = new CollegeAdapter(this, context);
        videoAdapter.setData(videoList).setType(1);
        videoListView.setAdapter(videoAdapter);
        videoListView.setOnItemClickListener(videoItemClickListener);
    }

    private void initListeners() {
        documentItemClickListener = new DocumentItemClickListener(this);
        videoItemClickListener = new VideoItemClickListener(this);
        dataListener = new CollegeDataListener(this);
    }

    /**
     * Running-stage handler. Download progress repaints the document rows, and a load in progress
     * shows the bar. The bar can be null if setLoadPgb was never called.
     */
    final void onProgressMessage(int messageType) {
        if (messageType == CollegeManager.TYPE_DOWNLOAD) {
            documentAdapter.notifyDataSetChanged();
        } else if (messageType == CollegeManager.TYPE_LOAD) {
            if (loadProgressBar != null) {
                loadProgressBar.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Done-stage handler. Only a finished load hides the bar and refills both lists from the
     * manager.
     */
    final void onHandlerMessage(int messageType) {
        if (messageType == CollegeManager.TYPE_DOWNLOAD) {
            documentAdapter.notifyDataSetChanged();
        } else if (messageType == CollegeManager.TYPE_LOAD) {
            if (loadProgressBar != null) {
                loadProgressBar.setVisibility(GONE);
            }
            refreshLists();
        }
    }

    /**
     * Failure handler. A download failure carrying a CollegeInfo shows a toast with its mName, and
     * the document rows are repainted in either case. A failed load only hides the bar, so the
     * lists keep their earlier contents.
     */
    private void handleDownloadMessage(int messageType, int messageValue, Object messageObject) {
        if (messageType == CollegeManager.TYPE_DOWNLOAD) {
            if (messageObject instanceof CollegeInfo) {
                CollegeInfo college = (CollegeInfo) messageObject;
                Toast.makeText(getApplicationContext(), getFormattedString(R.string.college_download_fail, college.mName), Toast.LENGTH_SHORT).show();
            }
            documentAdapter.notifyDataSetChanged();
        } else if (messageType == CollegeManager.TYPE_LOAD) {
            if (loadProgressBar != null) {
                loadProgressBar.setVisibility(GONE);
            }
        }
    }

    /**
     * refreshLists first shows what getData(false) returns. getData(true) is then called and its
     * result ignored; the lists are refilled again when a done-stage TYPE_LOAD report arrives.
     */
    public void changeProduct(ProductType t) {
        collegeManager.setProductType(t);
        refreshLists();
        collegeManager.getData(true);
    }

    public void dispatchOnStart() {
        refreshLists();
        // The listener is added before getData(true), so reports caused by that request are not
        // missed.
        collegeManager.addListener(dataListener);
        collegeManager.getData(true);
    }

    public void dispatchOnStop() {
        collegeManager.removeListener(dataListener);
    }

    /**
     * collegeInfoComparator is an instance field initializer. It runs before any constructor body
     * and so before onFinishInflate, which makes it set by the time this is called.
     */
    private void sortList(List<CollegeInfo> list) {
        Collections.sort(list, collegeInfoComparator);
    }

    /**
     * Expects getData(false) to return non-null documents and videos lists. For example, 3
     * documents and no videos show the document title with 3 sorted entries, hide the video title
     * and leave the video list empty. Both adapters are then notified.
     */
    private void refreshLists() {
        CollegeData collegeData = collegeManager.getData(false);
        documentList.clear();
        if (!collegeData.documents.isEmpty()) {
            documentTitleView.show();
            documentList.addAll(collegeData.documents);
            sortList(documentList);
        } else {
            documentTitleView.go();
        }

        videoList.clear();
        if (!collegeData.videos.isEmpty()) {
            videoTitleView.show();
            videoList.addAll(collegeData.videos);
            sortList(videoList);
        } else {
            videoTitleView.go();
        }
        documentAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Reports whose stage is neither running nor done only affect document rows, and only for
     * TYPE_DOWNLOAD.
     */
    private void onDataChanged(int changedEvent) {
        if (changedEvent == CollegeManager.TYPE_DOWNLOAD) {
            documentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In a layout editor preview, child lookup and manager setup are skipped, so the fields
        // stay null.
        if (!isInEditMode()) {
            documentTitleView = (DJITextView) findViewById(R.id.college_document_tv);
            documentListView = (HorizontalListView) findViewById(R.id.college_document_lv);
            videoTitleView = (DJITextView) findViewById(R.id.college_video_tv);
            videoListView = (HorizontalListView) findViewById(R.id.college_video_lv);
            initAdapters();
        }
    }

    public void setLoadPgb(ProgressBar progressBar) {
        loadProgressBar = progressBar;
    }

    /**
     * mDownloadState 0 starts a download, 3 opens the stored file, and 1 or 2 cancel. Any other
     * value does nothing.
     */
    private void onDownloadClicked(CollegeInfo data) {
        if (data.mDownloadState == 0) {
            FpvActivityTracker.trackEvent("Academy_DocumentView_Button_Download");
            collegeManager.download(data);
        } else if (data.mDownloadState == 3) {
            FpvActivityTracker.trackEvent("Academy_DocumentView_Button_OpenDoc");
            // If the stored file is gone, the state is reset to 0, so the next tap downloads it
            // again.
            File file = new File(collegeManager.getFilePath(data.mName));
            if (AlbumMode.isFileExist(file)) {
                collegeManager.markRead(data);
                documentAdapter.notifyDataSetChanged();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The flag is set on the wrapped intent, so the viewer picked in the chooser
                // starts in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                context.startActivity(Intent.createChooser(intent, getString(R.string.app_look)));
            } else {
                data.mDownloadState = 0;
                documentAdapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), R.string.college_file_nonexist, Toast.LENGTH_SHORT).show();
            }
        } else if (data.mDownloadState == 1 || data.mDownloadState == 2) {
            FpvActivityTracker.trackEvent("Academy_DocumentView_Button_CancelDownload");
            collegeManager.cancelDownload(data);
            documentAdapter.notifyDataSetChanged();
        }
    }

    private void onVideoClicked(CollegeInfo data) {
        FpvActivityTracker.trackEvent("Academy_VideosView_Button_PlayVideo");
        collegeManager.markRead(data);
        videoAdapter.notifyDataSetChanged();
        WebVideoInfo infoData = new WebVideoInfo();
        infoData.url = data.mUrl;
        infoData.title = getString(R.string.college_instrutional_video);
        infoData.guid = data.mGuid;
        // new Date takes milliseconds since the epoch, so mCreateTime is read in milliseconds.
        infoData.date = DateUtil.format(new Date(data.mCreateTime));
        DJIWebVideoActivity.launch(context, infoData, 3);
    }

    /**
     * Used by sortList to order both lists in refreshLists.
     */
    private final Comparator<CollegeInfo> collegeInfoComparator = new CollegeInfoComparator(this);

    private class DocumentItemClickListener implements AdapterView.OnItemClickListener {
        DocumentItemClickListener(DJICollegeView view) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
            // The constructor argument is unused; the inner class reaches documentList through its
            // enclosing instance. The position indexes the same list the adapter shows.
            onDownloadClicked(documentList.get(position));
        }
    }

    private class VideoItemClickListener implements AdapterView.OnItemClickListener {
        VideoItemClickListener(DJICollegeView view) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
            onVideoClicked(videoList.get(position));
        }
    }

    /** Turns CollegeManager's list (65536) and download (65537) reports into the view's updates. */
    private class CollegeDataListener implements DataChangeListener {
        CollegeDataListener(DJICollegeView view) {
        }

        @Override
        public void onDataChanged(int what, int stage, int percent, Object data) {
            // Routes each report by stage: running to onProgressMessage, done to onHandlerMessage,
            // and any other stage to the view's one-argument onDataChanged.
            if (stage == CollegeManager.STAGE_RUNNING) {
                onProgressMessage(what);
            } else if (stage == CollegeManager.STAGE_DONE) {
                onHandlerMessage(what);
            } else {
                // Needs the DJICollegeView.this qualifier. Without it, Java looks up the name
                // onDataChanged in this inner class, finds only the four-argument method and fails
                // to compile.
                DJICollegeView.this.onDataChanged(what);
            }
        }

        @Override
        public void onDataFailed(int what, int arg1, int arg2, Object data) {
            // Every failure goes to handleDownloadMessage, which branches on what; arg2 is not
            // passed on.
            handleDownloadMessage(what, arg1, data);
        }
    }
}
