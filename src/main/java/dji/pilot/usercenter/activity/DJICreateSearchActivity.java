/*
 * Search screen for shared items or collections, chosen by the "key_type" extra (0 or 1). onCreate
 * sets the layout, reads the type, builds the listeners, adapter and image options, registers a
 * listener with the PhotoDataManager singleton, then binds the views. A search sends the keyword
 * and page to the manager. Results come back later through SearchDataListener as PhotoSection
 * pages, which are appended to resultGroups and flattened into resultItems, the list the adapter
 * shows and the preview is built from. The data listener is added in initData and removed in
 * onDestroy.
 */
package dji.pilot.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.dji.frame.util.ActionTracker;

import dji.pilot.R;
import dji.pilot.publics.objects.BaseActivity;
import dji.pilot.publics.objects.PublicConstants;
import dji.pilot.publics.widget.DJIStateImageView;
import dji.pilot.usercenter.listener.DataChangeListener;
import dji.pilot.usercenter.mode.CloudPhotoItem;
import dji.pilot.usercenter.mode.CreateItem;
import dji.pilot.usercenter.mode.PhotoPreviewInfo;
import dji.pilot.usercenter.mode.PhotoSection;
import dji.pilot.usercenter.mode.VideoItem;
import dji.pilot.usercenter.video.PhotoDataManager;
import dji.publics.DJIUI.DJIEditText;
import dji.publics.DJIUI.DJITextView;

import java.util.ArrayList;
import java.util.List;

public class DJICreateSearchActivity extends BaseActivity {

    @net.a.a.a.b.c(a = R.id.usercenter_create_search_et)
    DJIEditText searchEdit;
    @net.a.a.a.b.c(a = R.id.usercenter_create_search_tv)
    private DJITextView searchTextView;
    @net.a.a.a.b.c(a = R.id.usercenter_create_search_lv)
    PullToRefreshListView resultList;
    @net.a.a.a.b.c(a = R.id.usercenter_create_search_img)
    private DJIStateImageView searchImage;
    @net.a.a.a.b.c(a = R.id.usercenter_create_search_clear_img)
    private DJIStateImageView clearImage;
    @net.a.a.a.b.c(a = R.id.usercenter_create_search_back_img)
    private DJIStateImageView backImage;

    private PhotoDataManager dataManager = null;
    private DataChangeListener searchListener = null;

    DisplayImageOptions displayOptions = null;
    ImageLoader imageLoader = null;

    View.OnClickListener clickListener = null;

    private SearchResultAdapter resultAdapter = null;

    private TextWatcher textWatcher = null;
    private TextView.OnEditorActionListener editorActionListener = null;
    private View.OnFocusChangeListener focusListener = null;
    private View.OnClickListener buttonClickListener = null;

    /**
     * Also compared against the type echoed in data callbacks, so results for the other type are
     * dropped.
     */
    int searchType = 0;

    // 0 shared 1 collection

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = null;

    // 数据
    List<PhotoSection> resultGroups = new ArrayList<PhotoSection>();
    /**
     * Rebuilt in place by flattenResults, so the list object stays the same while its contents
     * change.
     */
    final List<CreateItem> resultItems = new ArrayList<CreateItem>();

    // 读取数据
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves the shares search (0).
            searchType = intent.getIntExtra("key_type", 0);
        }
    }

    private void openPhotoPreview(int index) {

        // Passes the whole flattened result list with the tapped index, so the preview can page
        // through all results.
        ActionTracker.startActivity(this, DJIPhotoPreviewActivity.class,
                DJIPhotoPreviewActivity.createArguments(0, getPreviewList(), index),
                PublicConstants.DEFAULT_ANIM);
    }

    // 加载失败
    private void showLoadError(int key, int errorCode, int type) {
        // Only errorCode appears in the message.
        Toast.makeText(getApplicationContext(), "load video page" + errorCode + "fail!", Toast.LENGTH_SHORT)
                .show();
    }

    private void onDataLoaded(int key, int page, int type, Object data) {
        // The manager is a shared singleton, so callbacks whose type differs from this screen's
        // are ignored.
        if (searchType == type) {
            // Both keys are handled the same way: each callback appends one section, the items are
            // flattened again, and the list is refreshed. The page number is not consulted.
            if (PhotoDataManager.SEARCH_COLLECTIONS == key) {
                PhotoSection section = (PhotoSection) data;
                resultGroups.add(section);
                flattenResults();
                resultAdapter.notifyDataSetChanged();
            } else if (PhotoDataManager.SEARCH_SHARES == key) {
                PhotoSection section = (PhotoSection) data;
                resultGroups.add(section);
                flattenResults();
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    // 文本区域修改
    private void onSearchTextChanged(Editable editable) {
    }

    // 焦点变化
    final void onFocusChanged(View view, boolean selected) {

    }

    // 更新清除按钮
    private void updateClearButton(CharSequence sequence, int start, int before, int count) {
        // The clear button is shown for any non-empty text and hidden when the text is empty.
        if (sequence != null && sequence.length() > 0) {
            clearImage.show();
        } else {
            clearImage.go();
        }
    }

    private void search(String search, int page, boolean isNew) {

        // A null keyword means the text currently in the edit box is used.
        if (search == null) {
            search = searchEdit.getText().toString();
        }
        // The type passed to the manager matches searchType, so onDataLoaded accepts the answer.
        if (searchType == 0) {
            dataManager.searchShares(page, search, 0);
        } else if (1 == searchType) {
            dataManager.searchCollections(page, search, 1);
        }
    }

    // 执行搜索
    private void performSearch(boolean hideKeyboard) {
        // Pull-to-refresh passes false, so the keyboard is left as it is.
        if (hideKeyboard) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        String keyword = searchEdit.getText().toString();

        // An empty keyword shows a toast and returns early, leaving the previous results on
        // screen.
        if (keyword == null || keyword.length() == 0) {
            Toast.makeText(getApplicationContext(), "The keyword can't be empty!", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Old results are cleared before requesting page 1, so the new sections replace them
        // instead of being appended.
        resultGroups.clear();
        flattenResults();
        search(keyword, 1, true);
        // Refreshes right away so the list empties while the request is pending.
        resultAdapter.notifyDataSetChanged();
    }

    // 初始化
    private void initSearchListeners() {
        buttonClickListener = new SearchButtonClickListener(this);

        clickListener = new ResultItemClickListener(this);
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(null);

                // 清除按钮
                updateClearButton(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(true);
                    return true;
                }
                return false;
            }

        };
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChanged(v, hasFocus);
            }
        };
        // The pull-to-refresh listener is created here too, before bindListeners attaches it.
        initRefresh();
    }

    private void initRefresh() {

        refreshListener = new SearchRefreshListener(this);
    }

    // 初始化
    private void initData() {
        // 监听器
        initSearchListeners();

        resultAdapter = new SearchResultAdapter(this, this);

        imageLoader = ImageLoader.getInstance();
        // Placeholder drawables for loading, empty and failed images, exact scaling, a 200 ms
        // fade-in and disk caching. RGB_565 uses half the memory per pixel of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.osd_videotime_btn_normal)
                .showImageOnLoading(R.drawable.osd_videotime_btn_normal)
                .showImageOnFail(R.drawable.battery_warning_redframe_bg).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(200)).cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        dataManager = PhotoDataManager.getInstance();

        // 事件监听器
        searchListener = new SearchDataListener(this);

        // Paired with removeListener in onDestroy.
        dataManager.addListener(searchListener);
    }

    // 绑定
    private void bindListeners() {

        searchEdit.setOnFocusChangeListener(focusListener);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchTextView.setOnClickListener(buttonClickListener);
        backImage.setOnClickListener(buttonClickListener);
        searchImage.setOnClickListener(buttonClickListener);
        clearImage.setOnClickListener(buttonClickListener);

        resultList.setAdapter(resultAdapter);

        resultList.setOnRefreshListener(refreshListener);
    }

    private ArrayList<PhotoPreviewInfo> getPreviewList() {
        ArrayList<PhotoPreviewInfo> photoList = new ArrayList<PhotoPreviewInfo>();
        // Copies the fields shared by every item, then adds camera details for photos or the video
        // URL for videos. If any copy throws, the entries built so far are returned.
        if (resultItems != null && !resultItems.isEmpty()) {
            try {

                List<CreateItem> itemList = resultItems;
                for (int i = 0; i < itemList.size(); i++) {
                    CreateItem Item = itemList.get(i);
                    PhotoPreviewInfo info = new PhotoPreviewInfo();

                    info.id = Item.id;
                    info.ownerId = Item.ownerId;
                    info.title = Item.title;
                    info.ownerName = Item.ownerName;
                    info.avatar = Item.avatar;
                    info.description = Item.description;
                    info.createTime = Item.createTime;
                    info.likeCount = Item.likeCount;
                    info.commentCount = Item.commentCount;
                    if (Item instanceof CloudPhotoItem) {
                        CloudPhotoItem cPhotoItem = (CloudPhotoItem) Item;
                        info.camera = cPhotoItem.camera;
                        info.aperture = cPhotoItem.aperture;
                        info.shutter = cPhotoItem.shutter;
                        info.iso = cPhotoItem.iso;
                        info.location = cPhotoItem.location;
                        // The photo URL is a fixed prefix followed by the item's path.
                        info.url = "http://media.example/" + cPhotoItem.path;
                    } else if (Item instanceof VideoItem) {

                        info.url = ((VideoItem) Item).videoUrl;
                    }
                    photoList.add(info);

                }
            } catch (Exception e) {

            }
        }
        return photoList;
    }

    private void flattenResults() {
        // Concatenates the sections in arrival order. For example, sections of 3 and 2 items give
        // indexes 0 to 4, the positions a row tag passes to openPhotoPreview.
        resultItems.clear();

        for (int i = 0; i < resultGroups.size(); i++) {

            // The cast is unchecked; each section's items are taken to be CreateItem.
            List<CreateItem> PhotoItemList = (List<CreateItem>) resultGroups.get(i).items;

            resultItems.addAll(PhotoItemList);

        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the window goes away.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        super.finish();

        // Applies an exit transition after super.finish().
        ActionTracker.applyTransition(this, 6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usercenter_create_search_view);
        readIntent();
        // initData comes before bindListeners because it creates the listeners and the adapter
        // that binding attaches.
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the shared manager from calling into this activity after it
        // is destroyed.
        dataManager.removeListener(searchListener);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 键盘
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open for the search box each time the screen resumes.
        inputManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
    }

    /** Back, clear, and the search text and image. */
    private static class SearchButtonClickListener implements View.OnClickListener {
        private final DJICreateSearchActivity activity;

        SearchButtonClickListener(DJICreateSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Back finishes the screen and clear empties the box; any other bound view, the search
            // text or the search image, runs a search.
            int id = v.getId();
            if (id == R.id.usercenter_create_search_back_img) {
                activity.finish();
            } else if (id == R.id.usercenter_create_search_clear_img) {
                // Emptying the text triggers the text watcher, which hides the clear button.
                activity.searchEdit.setText("");
            } else {
                activity.performSearch(true);
            }
        }
    }

    /** A result row (its tag is the index in resultItems) opens the photo preview. */
    private static class ResultItemClickListener implements View.OnClickListener {
        private final DJICreateSearchActivity activity;

        ResultItemClickListener(DJICreateSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The row's tag must be an Integer index into resultItems.
            activity.openPhotoPreview((Integer) v.getTag());
        }
    }

    /** Pulling the list down searches the keyword again from page 1. */
    private static class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final DJICreateSearchActivity activity;

        SearchRefreshListener(DJICreateSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Searches without hiding the keyboard. An empty keyword sends no request, so no
            // callback would end the refresh, and it is ended here instead.
            activity.performSearch(false);
            if (activity.searchEdit.getText().length() == 0) {
                refreshView.onRefreshComplete();
            }
        }
    }

    /** Pages of results (or their failures) from PhotoDataManager. */
    private static class SearchDataListener implements DataChangeListener {
        private final DJICreateSearchActivity activity;

        SearchDataListener(DJICreateSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDataChanged(int what, int page, int type, Object data) {
            // Both success and failure end the pull-to-refresh indicator before the result is
            // handled.
            activity.resultList.onRefreshComplete();
            activity.onDataLoaded(what, page, type, data);
        }

        @Override
        public void onDataFailed(int what, int errorCode, int type, Object data) {
            activity.resultList.onRefreshComplete();
            activity.showLoadError(what, errorCode, type);
        }
    }
}
