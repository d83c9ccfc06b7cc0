/*
 * Lets the user fill the segments of a chosen template with clips, preview the assembled film in
 * an embedded PlayerFragment and export it to an mp4. onCreate builds the views and the template
 * list. The first onResume starts a loader thread and sizes the segment strip from the template's
 * durations, and later resumes reload the video list and restore earlier picks by path.
 * caculateSegTimes turns the filled segments into the shared mFilePaths, mStartTimes, mEndTimes
 * and mMusic, which go to the player and are then patched by fine-cut, delete and template-change
 * results. Scrolling the strip is mapped back to a playback time by seekPlayerFragmentTo.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dji.frame.util.ActionTracker;
import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.fragments.PlayerFragment;
import com.dji.videoeditor.fragments.widget.RoundProgressBar;
import com.dji.videoeditor.mediaLibrary.adapter.MediaGridAdapter;
import com.dji.videoeditor.mediaLibrary.adapter.TemplateListAdapter;
import com.dji.videoeditor.mediaLibrary.widget.SegmentPreviewDialog;
import com.dji.videoeditor.mediaLibrary.widget.TipDialog;
import com.dji.videoeditor.mediaLibrary.widget.view.scrollview.HorizonalSegmentView;
import com.dji.videoeditor.media.MediaItem;
import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.production.DeleteConfirmDialog;
import com.dji.videoeditor.utils.BitmapUtils;
import com.dji.videoeditor.utils.DialogHelper;
import com.dji.videoeditor.utils.PathUtils;
import com.dji.videoeditor.utils.WaterMarkUtils;
import dji.log.Logger;

import dji.midware.data.model.product.ProductType;
import dji.pilot.publics.control.ProductImageProvider;
import dji.pilot.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResourceSelectionActivity extends BaseActivity {
    /**
     * Holds only the most recently started loader: initListener stores a LoadImageItemsThread
     * here, and each initHlist replaces it with a new LoadVideoItemsThread.
     */
    Thread mLoadVideoItemsThread;
    Context mContext;
    private View mContainerBg = null;
    Button videoTab;
    Button imageTab;
    GridView resourceGridView;
    HorizonalSegmentView horizontalSegmentView;
    LinearLayout horizontalInnerLayout;
    RelativeLayout dragDeleteView;
    ListView templateListView;
    private ImageView mImgTemplateArrow = null;
    MediaGridAdapter videoItemAdapter;
    MediaGridAdapter imageItemAdapter;
    TemplateListAdapter listAdapter;
    int currentTab;
    DialogHelper mDialogHelper = new DialogHelper(this);

    Handler handler = new ActivityHandler(this);

    public static final int HANDLE_LOAD_VIDEO_FINISH = 10010;

    public static final int HANDLE_RELOAD_VIDEO_FINISH = 10000;

    private static final String FRAGMENT_TAG = "fragment";

    /**
     * Static, so it outlives the activity instance; updateBg rewrites it with the selected
     * template whenever the selection changes, and it becomes null if the adapter reports no
     * selection.
     */
    public static MediaTemplate template;

    /**
     * Which adapter the grid shows; the tab buttons set currentTab to one of these, and
     * initListener starts it at TAB_VIDEO.
     */
    private static final int TAB_VIDEO = 0;
    private static final int TAB_IMAGE = 1;

    List<MediaItem> videoItemList = null;
    List<MediaItem> imageItemList = null;

    /**
     * onActivityResult tells preview-delete, fine-cut and template-change results apart only by
     * these request codes.
     */
    public final static int REQUEST_PREV_DEL_CODE = 32768; // 2^15  
    public final static int REQUEST_FINECUT_CODE = 65536;//2^16

    public final static int CHANGE_TEMPLATE_REQUEST = 10086;

    /**
     * Created in initListener with one null slot per template segment, so its size equals the
     * segment count of the template selected at first run.
     */
    List<MediaItem> selectedMediaItemList = null;

    /**
     * Snapshot of the strip's selection, taken in initHlist before removeMediaItems clears the
     * strip; reConfigureAdatperAndScrollView uses it to re-select the same files by path.
     */
    List<MediaItem> oldSelectedList = null;
    /**
     * Screen bounds of the template list, measured on the first touch while the list is visible
     * and reused after that.
     */
    private Rect mTemplateRect = null;
    PlayerFragment playerFragment;
    SegmentPreviewDialog mSegmentPreviewDialog;

    /**
     * Extra duration added to the last filled segment when a scroll position is mapped to a time,
     * in the same units as the segment durations.
     */
    public static final int LOGOTIME = 4000;

    FragmentManager fragmentManager;

    /**
     * Parallel arrays indexed by filled segment, so entry k describes the clip in segment k; every
     * successful caculateSegTimes call rebuilds them, and fine-cut results patch them in place.
     */
    String[] mFilePaths;
    double[] mStartTimes;
    double[] mEndTimes;
    String mMusic;

    RoundProgressBar mRoundProgressBar;

    DeleteConfirmDialog mDelDlg;
    protected boolean isAppear = false;

    /**
     * Tip flags live in this preferences file under the key "first" followed by the tip number,
     * for example "first2".
     */
    private String PREFILENAME = "myPrefsFile";
    private String FIRST_RUN = "first";
    private TipDialog tipdialog;
    RelativeLayout mSaveView;
    /**
     * Set when an export starts; while it is true, onKeyDown ignores the back key.
     */
    boolean isSaveing = false;

    /**
     * Binds the views and builds the template list adapter. It must run before initListener, which
     * reads listAdapter, and before onDestroy, which quits the seek thread started here.
     */
    private void initWidget() {
        mContainerBg = findViewById(R.id.resource_selection_bg);
        videoTab = (Button) findViewById(R.id.resource_video_tab);
        imageTab = (Button) findViewById(R.id.resource_image_tab);
        // Both tab buttons start hidden, but onClickHandler still handles their ids if they are
        // ever shown.
        videoTab.setVisibility(View.INVISIBLE);
        imageTab.setVisibility(View.INVISIBLE);
        resourceGridView = (GridView) findViewById(R.id.resource_grid_view);
        horizontalSegmentView = (HorizonalSegmentView) findViewById(R.id.resource_horizontal_segment);
        dragDeleteView = (RelativeLayout) findViewById(R.id.ve_drag_delete_view);
        dragDeleteView.setVisibility(View.INVISIBLE);
        horizontalSegmentView.setDragDeleteView(dragDeleteView);
        mBlackView = (ImageView) findViewById(R.id.black_view);
        mExpertView = (RelativeLayout) findViewById(R.id.expert_view);
        horizontalInnerLayout = (LinearLayout) findViewById(R.id.reousrce_horizontal_inner_layout);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        templateListView = (ListView) findViewById(R.id.resource_template_list);
        mImgTemplateArrow = (ImageView) findViewById(R.id.resource_template_list_img);

        Intent intent = getIntent();
        // If the extra is missing, template 0 is selected.
        int templateIndex = intent.getIntExtra("TEMPLATE_INDEX", 0);

        listAdapter = new TemplateListAdapter(this, TemplateRepository.getTemplates(this));
        listAdapter.setSelectedIndex(templateIndex);
        // updateBg reads listAdapter.getSelectedTemplate, so it has to follow setSelectedIndex.
        updateBg();
        templateListView.setAdapter(listAdapter);

        initPreviewSeekHandler();
    }

    /**
     * Runs only on the first onResume, because it is what assigns mContext, the field onResume
     * tests to detect the first run. It reads the selected template, so initWidget must already
     * have run.
     */
    private void initListener() {
        mLoadVideoItemsThread = new LoadImageItemsThread(this);
        mLoadVideoItemsThread.start();
        listAdapter.setOnTemplateSelectListener(new TemplateSelectListener(this));

        selectedMediaItemList = new ArrayList<>();
        mContext = this;

        currentTab = TAB_VIDEO;

        List<Integer> list = new ArrayList<>();

        // For a template with 3 segments, this adds three null slots and three durations; the
        // duration list sizes the strip's segment views.
        for (int i = 0; i < listAdapter.getSelectedTemplate().getSegmentCount(); i++) {
            selectedMediaItemList.add(null);
            list.add(listAdapter.getSelectedTemplate().getSegmentDuration(i));
        }

        horizontalSegmentView.init(list, horizontalInnerLayout);

        horizontalSegmentView.setOnItemClickCallBack(new SegmentItemClickListener(this));
        // The listener is also kept in the field segmentScrollListener.
        horizontalSegmentView.setScrollListener(segmentScrollListener = new SegmentScrollListener(this));

        fragmentManager = getFragmentManager();
        mSaveView = (RelativeLayout) findViewById(R.id.save_view);
        mSaveView.setVisibility(View.GONE);

        // Static hook set here and cleared again in onDestroy.
        WaterMarkUtils.waterMarkView = findViewById(R.id.ve_water_mark);
    }

    /**
     * Wires the video adapter to its click, long-click, first-view and select listeners and shows
     * it in the grid. It uses mContext and videoItemList, so it has to run after initListener has
     * set mContext.
     */
    final void initAdapter() {
        videoItemAdapter = new MediaGridAdapter(mContext, videoItemList);
        videoItemAdapter.setItemLayout(R.layout.resource_gridview_video_item);
        videoItemAdapter.setFirstItemLayout(R.layout.resource_gridview_video_first_view);

        videoItemAdapter.setOnItemClickListener(new VideoItemClickListener(this));
        VideoItemLongClickListener videoItemLongClickListener = new VideoItemLongClickListener(this);
        videoItemAdapter.setOnItemLongClickListener(videoItemLongClickListener);
        VideoFirstViewListener videoFirstViewListener = new VideoFirstViewListener(this);
        videoItemAdapter.setOnFirstViewClickListener(videoFirstViewListener);
        VideoItemSelectListener videoItemSelectListener = new VideoItemSelectListener(this);

        videoItemAdapter.setOnItemSelectListener(videoItemSelectListener);
        resourceGridView.setAdapter(videoItemAdapter);
        videoItemAdapter.notifyDataSetChanged();

    }

    /**
     * Reload path, taken on resumes after the first while no preview is open: it snapshots the
     * current picks, clears the strip and starts a fresh video loader. The tip check reads
     * videoItemList right after the thread starts, not after it finishes, and size > 1 means at
     * least one item beyond position 0.
     */
    private void initHlist() {
        oldSelectedList = horizontalSegmentView.getSelectedItemList();
        horizontalSegmentView.removeMediaItems();
        mLoadVideoItemsThread = new LoadVideoItemsThread(this);
        mLoadVideoItemsThread.start();
        // Tip 2 appears once, because setLooked stores false and isFirstEnter then returns false
        // on later visits.
        if (videoItemList.size() > 1 && isFirstEnter(2)) {
            showTipDialog(2);
            setLooked(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_selection);
        initWidget();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isFirstRun = false;

        // mContext stays null until initListener assigns it, so this branch runs on the first
        // resume only.
        if (mContext == null) {
            mDialogHelper.start();
            initListener();
            isFirstRun = true;
        }

        // Later resumes reload the clips unless a preview fragment is showing; on the first
        // resume, isFirstRun blocks this branch so loading is not started twice.
        if (playerFragment == null && !isFirstRun) {
            mDialogHelper.start();
            initHlist();
        }
    }

    /**
     * Restores the picks after a reload. Every grid selection from position 1 is cleared. Then,
     * for each non-null entry of oldSelectedList, the first grid item with the same path is found
     * and passed to retriveMessage. A saved clip whose file is no longer in the list is dropped,
     * and if two items share a path only the first matches. Example: old picks [a, null, b] with
     * new list [first, b, c, a] call retriveMessage for position 3, then position 1.
     */
    final void reConfigureAdatperAndScrollView() {
        videoItemAdapter.setItems(videoItemList);

        // Both loops skip position 0, which the adapter draws with the separate first-item layout
        // set in initAdapter.
        for (int i = 1; i < videoItemAdapter.getCount(); i++)
            videoItemAdapter.updateSelection(i, null, false);
        for (int i = 0; i < oldSelectedList.size(); i++) {
            if (oldSelectedList.get(i) == null)
                continue;
            for (int j = 1; j < videoItemList.size(); j++) {
                if (videoItemList.get(j) != null &&
                        oldSelectedList.get(i).getPath().equals(videoItemList.get(j).getPath())) {
                    horizontalSegmentView.retriveMessage(videoItemAdapter, j);
                    break;
                }
            }

        }

    }

    public void onClickIntercept(View view) {
    }

    public void onClickHandler(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.resource_back: {
                handleBackAction();
            }
            break;
            case R.id.preview_back:
                backResourceSelectonPanel();
                break;
            case R.id.resource_create: {
                // A preview is built only when no fragment is attached under FRAGMENT_TAG;
                // repeated taps skip straight to the tip check.
                if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
                    // A non-zero result means no leading segment is filled; in that case the
                    // arrays keep whatever an earlier call left in them.
                    if (caculateSegTimes() != 0) {
                        Toast.makeText(ResourceSelectionActivity.this,
                                R.string.ve_please_select, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // caculateSegTimes has just refreshed these arrays, so the player starts with
                    // the current picks.
                    playerFragment = PlayerFragment.newInstance(mFilePaths, mStartTimes, mEndTimes, mMusic);
                    fragmentManager.beginTransaction().add(R.id.generate_preview_fragment_container,
                            playerFragment, FRAGMENT_TAG).commit();

                    // Swaps the selection panel for the preview controls;
                    // backResourceSelectonPanel restores the panel and hides the preview back,
                    // title and export views again.
                    findViewById(R.id.resource_selection_panel).setVisibility(View.GONE);
                    findViewById(R.id.preview_back).setVisibility(View.VISIBLE);
                    findViewById(R.id.ve_production_save_ly).setVisibility(View.VISIBLE);
                    findViewById(R.id.production_export_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.editfilm_text).setVisibility(View.VISIBLE);

                    findViewById(R.id.addmoment_text).setVisibility(View.GONE);
                    findViewById(R.id.resource_back).setVisibility(View.GONE);
                    findViewById(R.id.resource_create).setVisibility(View.GONE);

                    horizontalSegmentView.addScrollView();
                    playerFragment.setPlaybackListener(new PlaybackListener(this));

                }
                // Tip 4 is shown once, even if the tap happens with a preview already open.
                if (isFirstEnter(4)) {
                    showTipDialog(4);
                    setLooked(4);
                }
            }
            break;
            case R.id.resource_template_list_ly:
                // Toggles the template list: the arrow turns to 180 degrees while the list is open
                // and back to 0 when it closes, each over 200 ms. dispatchTouchEvent also closes
                // the list on touches outside it.
                if (templateListView.getVisibility() == View.INVISIBLE) {
                    templateListView.setVisibility(View.VISIBLE);
                    mImgTemplateArrow.animate().rotation(180).setDuration(200).start();
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
                    templateListView.startAnimation(anim);
                } else {
                    templateListView.setVisibility(View.INVISIBLE);
                    mImgTemplateArrow.animate().rotation(0).setDuration(200).start();
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
                    templateListView.startAnimation(anim);

                }

                break;
            case R.id.resource_video_tab:

                // Video clips use 4 columns and images use 6.
                resourceGridView.setNumColumns(4);
                resourceGridView.setAdapter(videoItemAdapter);
                videoItemAdapter.notifyDataSetChanged();
                currentTab = TAB_VIDEO;

                break;

            case R.id.resource_image_tab:
                resourceGridView.setNumColumns(6);
                resourceGridView.setAdapter(imageItemAdapter);
                videoItemAdapter.notifyDataSetChanged();
                currentTab = TAB_IMAGE;

                break;
            case R.id.production_export_button:
                // Export only runs with a preview open, since it relies on the paths
                // caculateSegTimes built; isSaveing and setExporting(true) are set before the
                // export thread starts.
                if (playerFragment != null) {
                    isSaveing = true;
                    playerFragment.setExporting(true);
                    Button btn = (Button) findViewById(R.id.production_export_button);
                    btn.setText("");

                    String user_name = BitmapUtils.getUserName();
                    TextView nameView = (TextView) findViewById(R.id.ve_user_name);
                    // An empty user name is shown as "Guest".
                    if (!user_name.equals("")){
                        nameView.setText(user_name);
                    }else {
                        nameView.setText("Guest");
                    }

                    // The drone image and title image both come from the product type of the first
                    // segment's file.
                    ProductType productType = BitmapUtils.getProductType(mFilePaths[0]);

                    ImageView drone = (ImageView) findViewById(R.id.ve_fly_machine_picture);
                    ImageView logo = (ImageView) findViewById(R.id.ve_fly_machine_title);
                    drone.setImageDrawable(ProductImageProvider.getInstance().getProductImage(productType));
                    logo.setImageDrawable(ProductImageProvider.getInstance().getProductTitleImage(productType));

                    // The pattern uses hyphens only, so the timestamp can serve directly as the
                    // file name: the video goes to the export directory as the timestamp plus
                    // ".mp4", and the same timestamp is passed to the thread.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    String date = format.format(new Date());

                    String videoPath = PathUtils.getExportDir(this) + date + ".mp4";
                    new ExportVideoThread(this, videoPath, date).start();
                }

                break;
        }
    }

    /**
     * Stores false under "first" plus index, so isFirstEnter reports the tip as seen; commit
     * writes synchronously before returning.
     */
    final void setLooked(int index) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE).edit();
        String str = FIRST_RUN + index;
        editor.putBoolean(str, false);
        editor.commit(); // 不要忘了
    }

    /**
     * Re-arms a tip by storing true under the same key.
     */
    private void setUnlooked(int index) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE).edit();
        String str = FIRST_RUN + index;
        editor.putBoolean(str, true);
        editor.commit(); // 不要忘了

    }

    /**
     * Defaults to true, so a tip counts as unseen until setLooked has stored false for it.
     */
    final boolean isFirstEnter(int index) {
        SharedPreferences pref = getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
        String str = FIRST_RUN + index;
        return pref.getBoolean(str, true);
    }

    /**
     * Shows a non-cancelable tip for index 2, 3 or 4 and does nothing for any other index; x and y
     * are offsets from the corner chosen by the gravity.
     */
    final void showTipDialog(int index) {
        switch (index) {
            case 2:
                tipdialog = new TipDialog(this, R.style.tipDialog, 2);
                Window window2 = tipdialog.getWindow();
                WindowManager.LayoutParams lp2 = window2.getAttributes();
                window2.setGravity(Gravity.LEFT | Gravity.TOP);
                // x is a quarter of the width left after removing two dp_5_in_sw320dp margins,
                // plus one margin; y is the dp_40_in_sw320dp offset plus the height of a 16:9 box
                // that is x wide. For a 1280 px display, a 10 px margin and a 60 px offset: x =
                // 1260/4 + 10 = 325, and y = 60 + 325*9/16 = 60 + 182 = 242 with integer division.
                lp2.x = (getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_5_in_sw320dp) * 2) / 4 + getResources().getDimensionPixelSize(R.dimen.dp_5_in_sw320dp);

                lp2.y = getResources().getDimensionPixelSize(R.dimen.dp_40_in_sw320dp) + lp2.x * 9 / 16;
                window2.setAttributes(lp2);
                tipdialog.setCancelable(false);
                tipdialog.show();
                break;
            // Tips 3 and 4 use the same bottom-left offsets.
            case 3:
                tipdialog = new TipDialog(this, R.style.tipDialog, 3);
                Window window3 = tipdialog.getWindow();
                WindowManager.LayoutParams lp3 = window3.getAttributes();
                window3.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                lp3.x = getResources().getDimensionPixelSize(R.dimen.dp_120_in_sw320dp);
                lp3.y = getResources().getDimensionPixelSize(R.dimen.dp_60_in_sw320dp);
                window3.setAttributes(lp3);
                tipdialog.setCancelable(false);
                tipdialog.show();
                break;
            case 4:
                tipdialog = new TipDialog(this, R.style.tipDialog, 4);
                Window window4 = tipdialog.getWindow();
                WindowManager.LayoutParams lp4 = window4.getAttributes();
                window4.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                lp4.x = getResources().getDimensionPixelSize(R.dimen.dp_120_in_sw320dp);
                lp4.y = getResources().getDimensionPixelSize(R.dimen.dp_60_in_sw320dp);
                window4.setAttributes(lp4);
                tipdialog.setCancelable(false);
                tipdialog.show();
                break;
        }
    }

    /**
     * Closes the preview: it restores the selection controls, removes the player fragment and
     * clears playerFragment. Clearing it lets onResume reload clips again and lets resource_create
     * build a new preview. Expects playerFragment to be set.
     */
    final void backResourceSelectonPanel() {
        findViewById(R.id.resource_selection_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.preview_back).setVisibility(View.GONE);
        findViewById(R.id.editfilm_text).setVisibility(View.GONE);
        findViewById(R.id.production_export_button).setVisibility(View.GONE);
        findViewById(R.id.addmoment_text).setVisibility(View.VISIBLE);
        findViewById(R.id.resource_back).setVisibility(View.VISIBLE);
        findViewById(R.id.resource_create).setVisibility(View.VISIBLE);

        fragmentManager.beginTransaction().remove(playerFragment).commit();
        playerFragment = null;
        horizontalSegmentView.delScrollView(false);
    }

    /**
     * Refreshes the static template from the adapter and paints its background bitmap; with no
     * selected template, the previous background stays.
     */
    private void updateBg() {
        template = listAdapter.getSelectedTemplate();
        if (template != null) {
            Bitmap bitmap = template.getBackgroundBitmap();
            mContainerBg.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * Returns 0 when at least one leading segment is filled and 1 otherwise; callers use it both
     * as a "nothing selected" test and to refresh the shared arrays. Only the run of filled
     * segments from the start counts, because a null or empty-path slot ends it, so [a, null, b]
     * yields one clip. On success it overwrites mFilePaths, mStartTimes, mEndTimes and mMusic and
     * sets the watermark logo info from the first path.
     */
    protected int caculateSegTimes() {
        List<MediaItem> list = horizontalSegmentView.getSelectedItemList();
        MediaTemplate mt = listAdapter.getSelectedTemplate();
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null || list.get(i).getPath().equals("")) {
                break;
            }
            size++;
        }

        if (size != 0) {
            String[] temp_resources = new String[size];
            double[] temp_start_times = new double[size];
            double[] temp_end_times = new double[size];

            mStartTimes = new double[size];
            mEndTimes = new double[size];

            int index = 0;
            for (int i = 0; i < size; i++) {
                if (list.get(i) == null)
                    continue;

                String filepath = list.get(i).getPath();
                if (filepath.equals(""))
                    continue;

                if (index < size) {
                    temp_resources[index] = filepath;
                    temp_start_times[index] = 0;
                    // Marks are treated as cumulative end points, and the template must supply at
                    // least as many marks as there are filled segments. Marks [3000, 7000] give
                    // temp_end_times [3.0, 7.0] and mEndTimes [3000, 4000], so each mEndTimes
                    // entry holds that clip's length rather than an end position.
                    temp_end_times[index] = mt.getSegmentMarks().get(index).doubleValue() / 1000.0;

                    // Every clip starts at its own time 0 until a fine-cut result overwrites the
                    // value.
                    mStartTimes[index] = 0;

                    if (index == 0) {
                        mEndTimes[index] = temp_end_times[index];
                        mEndTimes[index] = mEndTimes[index] * 1000;
                    } else {
                        mEndTimes[index] = temp_end_times[index] - temp_end_times[index - 1];
                        mEndTimes[index] = mEndTimes[index] * 1000;
                    }
                    index++;
                }
            }

            mFilePaths = temp_resources;
            mMusic = mt.musicPath;
            WaterMarkUtils.setLogoInfo(mContext, mFilePaths[0]);
            return 0;
        }
        return 1;
    }

    /**
     * Clears the static watermark view so it no longer refers to this activity's layout, then
     * quits the seek thread started in initWidget.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WaterMarkUtils.waterMarkView = null;
        finalizePreviewSeekHandler();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PREV_DEL_CODE: {
                if (data != null) {
                    int index = data.getIntExtra(ResourcePreviewActivity.EXTRA_DELETE_POSITION, -1);
                    Logger.log("Preview delete code: " + index);
                    // The segments holding the clip are emptied while the grid still has it.
                    horizontalSegmentView.deleteItems(horizontalSegmentView.indexesOf((MediaItem) videoItemAdapter.getItem(index)), index);
                    videoItemAdapter.removeItem(index);
                }
            }
            break;
            case REQUEST_FINECUT_CODE: {
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        String opt = b.getString("OPT");
                        // "DONE" carries a segment number, trim start and end, and a file name;
                        // "CANCEL" and "REPLACE" change nothing. opt must be present, because
                        // equals is called on it.
                        if (opt.equals("DONE")) {
                            int updatedNum = b.getInt("NUMBER");
                            int starTime = b.getInt("STARTTIME");
                            int endTime = b.getInt("ENDTIME");
                            String fileName = b.getString("FILENAME");
                            // Only segments that are already filled are patched; for a number at
                            // or beyond getFillingNum nothing is patched, but the player is still
                            // refreshed below.
                            if (horizontalSegmentView.getFillingNum() > updatedNum) {
                                // Same file: only the trim times change, stored as received, and
                                // the segment thumbnail is redrawn from the new start. Different
                                // file: the path is replaced and retriveMessage is called for it,
                                // while the times in that slot stay as they were.
                                if (fileName.equals(mFilePaths[updatedNum])) {
                                    mStartTimes[updatedNum] = starTime;
                                    mEndTimes[updatedNum] = endTime;
                                    int updatedIndex = videoItemAdapter.getItemIndex(fileName);
                                    if (-1 != updatedIndex)
                                        horizontalSegmentView.
                                                updateSegBmpByStarTime(videoItemAdapter, updatedIndex, updatedNum, starTime);
                                } else {
                                    mFilePaths[updatedNum] = fileName;
                                    int updatedIndex = videoItemAdapter.getItemIndex(fileName);
                                    if (-1 != updatedIndex)
                                        horizontalSegmentView.retriveMessage(videoItemAdapter, updatedIndex);
                                    else
                                        Logger.log("fine_cut_replace return a invalide index" + updatedIndex);
                                }
                            }
                            // The player gets the arrays whether or not anything was patched.
                            if (playerFragment != null) {
                                playerFragment.updateSources(mFilePaths, mStartTimes, mEndTimes, mMusic);
                            }
                        } else if (opt.equals("CANCEL")) {

                        } else if (opt.equals("DEL")) {
                            int delNumber = b.getInt("NUMBER");
                            String fileName = b.getString("FILENAME");
                            // The deleted file must still be in the grid; otherwise only a log
                            // line is written.
                            int delIndex = videoItemAdapter.getItemIndex(fileName);
                            if (-1 != delIndex) {
                                horizontalSegmentView.deleteItemAt(delNumber);
                                // After the segment is removed the arrays are rebuilt. If no
                                // leading segment is left the preview closes; otherwise the
                                // strip's scroll view is rebuilt and the player gets the new
                                // sources.
                                if (caculateSegTimes() != 0) {
                                    backResourceSelectonPanel();
                                } else {
                                    horizontalSegmentView.delScrollView(true);
                                    horizontalSegmentView.addScrollView();
                                    if (playerFragment != null) {
                                        playerFragment.updateSources(mFilePaths, mStartTimes, mEndTimes, mMusic);
                                    }
                                }

                            } else
                                Logger.log("fine_cut_DEL return a invalide index" + delIndex);

                        } else if (opt.equals("REPLACE")) {

                        }

                    }
                }
            }
            break;
            case CHANGE_TEMPLATE_REQUEST: {
                Log.i("MyLog", "REQUEST_TEMPLATE_PLAY_CODE result_code: " + resultCode);
                if (data != null) {
                    // Only an index other than -1 changes the template, and it passes isNeedScroll
                    // true, so an open player gets updateSources.
                    int index = data.getIntExtra("TEMPLATE_INDEX", -1);
                    Log.i("MyLog", "TemplateIndex: " + index);
                    if (index != -1) {
                        changeTemplateIndex(index, true);
                    }
                }

            }
            break;
            default:
                break;

        }
    }

    /**
     * Switches template. The selection, background, list highlight and the strip's segment lengths
     * change first; then, only if a preview is open, the arrays are rebuilt for the new marks.
     * isNeedScroll false calls resetSources and true calls updateSources, and either way the
     * strip's scroll view is added again. With nothing filled, a toast is shown and the player
     * keeps its old sources.
     */
    void changeTemplateIndex(int index, boolean isNeedScroll) {
        listAdapter.setSelectedIndex(index);
        updateBg();
        listAdapter.notifyDataSetChanged();
        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < listAdapter.getSelectedTemplate().getSegmentCount(); i++) {
            list.add(listAdapter.getSelectedTemplate().getSegmentDuration(i));
        }

        horizontalSegmentView.changeLengthList(list);
        if (playerFragment != null) {
            if (caculateSegTimes() != 0) {
                Toast.makeText(mContext, "please select!", Toast.LENGTH_SHORT).show();
            } else {
                if (!isNeedScroll) {
                    playerFragment.resetSources(mFilePaths, mStartTimes, mEndTimes, mMusic);
                } else {
                    playerFragment.updateSources(mFilePaths, mStartTimes, mEndTimes, mMusic);
                }
                horizontalSegmentView.addScrollView();
            }

        }
    }

    PreviewSeekHandler mMakingPreviewHandler;
    private static final int MSG_PLAYER_SEEK = 12358;
    private PreviewSeekThread mPreviewSeekThread;
    ImageView mBlackView;

    /**
     * The thread is started before its looper is requested, and PreviewSeekHandler is built on
     * that looper with this activity, so the handler's messages are handled on mPreviewSeekThread.
     */
    private void initPreviewSeekHandler() {

        mPreviewSeekThread = new PreviewSeekThread("preview_seek");
        mPreviewSeekThread.start();

        mMakingPreviewHandler = new PreviewSeekHandler(mPreviewSeekThread.getLooper(), this);
    }

    /**
     * Drops the handler and quits the thread; this only works after initPreviewSeekHandler has
     * run.
     */
    private void finalizePreviewSeekHandler() {
        mMakingPreviewHandler = null;
        mPreviewSeekThread.quit();
        mPreviewSeekThread = null;
    }

    RelativeLayout mExpertView;

    /**
     * When true on entry to seekPlayerFragmentTo, the call sleeps 100 ms after seeking; it is
     * cleared at the end of every call.
     */
    boolean mIsSeeking = false;
    SegmentScrollListener segmentScrollListener;

    // preview fragment seek
    final void seekPlayerFragmentTo(int seekPos) {
        // Maps a pixel offset in the strip to a playback time. Each filled segment spans its
        // getSegViewWidth width plus 4 px, and the last one is widened by LOGOTIME; segments
        // before the hit add their full time, the hit one adds its share. If segment 1 (2000)
        // spans 100 px and segment 2 (3000) spans 150 px, seekPos 175 passes the first (time
        // 2000), lands 75/150 into the second and adds 1500, giving a seek to 3500.
        final List<Integer> segList = listAdapter.getSelectedTemplate().getSegmentDurations();
        int index = 0;
        int sum = 0;
        int time = 0;
        int count = horizontalSegmentView.getFillingNum();
        for (index = 0; index < count; index++) {
            int segTime = segList.get(index);
            if (count - 1 == index) {
                segTime = segTime + LOGOTIME;
            }
            int segLen = HorizonalSegmentView.getSegViewWidth(segTime);
            sum += segLen + 4;
            if (sum >= seekPos) {
                time += segTime * (seekPos + segLen + 4 - sum) / (segLen + 4);
                break;
            }
            time += segTime;
        }
        // Past the last filled segment the loop ends with index equal to count and no seek
        // happens; a result of 0, as at seekPos 0, is logged instead of sent.
        if (index < count) {
            if (time > 0) {
                playerFragment.seekTo(time);
            } else {
                Logger.log("HorizonalSegmentView.onScrollChangedListener() onScrollChanged sum <=0");
            }
        }

        // The sleep blocks whichever thread called this method.
        if (mIsSeeking) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mIsSeeking = false;
    }

    /**
     * While the template list is open, any touch event outside its bounds closes the list with the
     * slide-out animation and returns true, so it never reaches the views beneath; touches inside
     * are dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (templateListView != null && templateListView.getVisibility() == View.VISIBLE) {
            if (mTemplateRect == null) {
                mTemplateRect = new Rect();
                templateListView.getGlobalVisibleRect(mTemplateRect);
            }

            if (mTemplateRect.contains((int) ev.getX(), (int) ev.getY())) {
                return super.dispatchTouchEvent(ev);
            } else {
                templateListView.setVisibility(View.INVISIBLE);
                mImgTemplateArrow.animate().rotation(0).setDuration(200).start();
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
                templateListView.startAnimation(anim);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * If any segment is filled (caculateSegTimes returns 0), quitting needs confirmation in a
     * dialog that is built once and reused. With nothing filled, the activity finishes at once and
     * applies ActionTracker transition 3. Calling caculateSegTimes here also refreshes the shared
     * arrays.
     */
    private void handleBackAction() {
        if (caculateSegTimes() == 0) {
            if (mDelDlg == null) {
                mDelDlg = new DeleteConfirmDialog(this);
                mDelDlg.setMessage(getString(R.string.ve_make_production_quit_comfirm));
                mDelDlg.setConfirmText(getString(R.string.ve_quit));
                mDelDlg.setCancelText(getString(R.string.ve_cancel));
                mDelDlg.build();
                mDelDlg.setConfirmListener(new QuitConfirmListener(this));
                mDelDlg.setWidthRatio(0.4f);
            }

            // Checking isShowing keeps repeated back presses from showing the same dialog twice.
            if ( !mDelDlg.isShowing()) {
                mDelDlg.show();
            }

        } else {
            finish();
            ActionTracker.applyTransition(this, 3);
        }
    }

    /**
     * Back key handling runs in order: while exporting it returns false without calling super;
     * with a preview open it closes the preview and returns false; otherwise handleBackAction runs
     * and the key still reaches super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSaveing){
                return false;
            }
            if (playerFragment != null) {
                backResourceSelectonPanel();
                return false;
            }
            handleBackAction();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three hooks for a save operation: it reports starting, integer progress, and finishing with
     * an error code.
     */
    public interface SaveConcatCallBack{
        public void onStarted();

        public void onFinished(int errorCode);

        public void onProgressUpdate(int progress);
    }
}
