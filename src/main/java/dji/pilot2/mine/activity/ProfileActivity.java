/*
 * Shows the signed-in user's name, avatar, level and experience, plus a paged content area with a
 * single artwork tab. onCreate sets the layout, then initFields creates the collections and
 * adapter, and initViews binds the views. initViews also fills the level display from
 * UserLevelManager's cache, inflates and wires the artwork page, and starts the profile request.
 * The activity registers with ArtworkManager so that artwork updates refresh the grid and its
 * empty view; onDestroy unregisters it and clears the manager. onResume reloads the name and
 * avatar, and window focus sizes the tab indicator to the tab container's width.
 */
package dji.pilot2.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dji.frame.util.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import dji.pilot.R;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.publics.objects.BaseActivity;
import dji.pilot2.mine.adapter.ArtworkAdapter;
import dji.pilot2.mine.adapter.ArtworkFilterAdapter;
import dji.pilot2.mine.adapter.ProfilePagerAdapter;
import dji.pilot2.mine.dialog.LevelHelpDialog;
import dji.pilot2.mine.jsonbean.UserLevelJsonBean;
import dji.pilot2.mine.manager.ArtworkManager;
import dji.pilot2.mine.manager.ArtworkManager.ArtworkListener;
import dji.pilot2.mine.manager.UserLevelManager;
import dji.pilot2.utils.UrlUtils;
import dji.pilot2.welcome.activity.DJIEditProfileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing the user's profile, level and artworks.
 */
public class ProfileActivity extends BaseActivity implements ArtworkListener {

    /**
     * List of all the tabs on this activity.
     */
    private List<TextView> tabTitles;

    /**
     * Main content ViewPager on this activity.
     */
    ViewPager contentPager;

    /**
     * Art work view on this activity.
     */
    private List<View> artworkViews;

    /**
     * The inflated artwork page, kept so onArtworksUpdated can find its empty view. It stays null
     * until setupArtworkView runs, and onArtworksUpdated checks for that.
     */
    private View artworkView = null;

    /**
     * Layout for the tab container.
     */
    private LinearLayout tabContainer;
    /**
     * Layout for the tab indicator.
     */
    View tabIndicator;

    /**
     * User Image Profile.
     */
    private ImageView userImage;

    /**
     * Textview for the user name.
     */
    private TextView userNameView;

    /**
     * Text view for the user level.
     */
    TextView levelView;

    /**
     * Text view for the user exp.
     */
    TextView expView;

    /**
     * Progress bar for the user level.
     */
    ProgressBar levelBar;
    /**
     * Anchor for the level help dialog; onClickHandler places the dialog just right of this view
     * and shows nothing if it is null.
     */
    private View levelProblemButton;

    /**
     * Adapter for the user art work.
     */
    ArtworkAdapter artworkAdapter;

    /**
     * Indicator width of this Activity.
     */
    int indicatorWidth;
    /**
     * Current tab on this Activity.
     */
    private int currentTab;

    int lastPosition = 0;

    /**
     * Records tabId as the current tab and recolours every title: the title whose index equals
     * tabId gets the active colour, all others the inactive one. With the single artwork tab,
     * highlightTab(0) marks it active.
     */
    private void highlightTab(int tabId) {
        currentTab = tabId;
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView textView = tabTitles.get(i);
            if (currentTab != i) {
                textView.setTextColor(getResources().getColor(R.color.v2_profile_inactive_tag));
            } else {
                textView.setTextColor(getResources().getColor(R.color.v2_profile_active_tag));
            }
        }
    }

    /**
     * Binds one inflated artwork page: grid, filter spinner, count text and empty view. The grid's
     * adapter is filled from ArtworkManager, and the count format string is shared by the filter
     * and scroll listeners so both can update the same count text.
     */
    private void setupArtworkView(View contentView) {
        artworkView = contentView;
        final Spinner filterSpinner = (Spinner) contentView.findViewById(R.id.profile_works_filter);
        GridView artworkGridView = (GridView) contentView.findViewById(R.id.profile_works_grid_view);
        final TextView artworkCountText = (TextView) contentView.findViewById(R.id.profile_works_count);
        final String artworkCountFormat = getResources().getString(R.string.mine_profile_artwork_count);
        final View emptyView = contentView.findViewById(R.id.artwork_empty_view);

        // The adapter starts from whatever artworks the manager already holds. Here the empty view
        // is only ever made visible; onArtworksUpdated later hides or shows it as the count
        // changes.
        artworkAdapter.setArtworks(ArtworkManager.getInstance().artworks);
        artworkGridView.setAdapter(artworkAdapter);
        if (artworkAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Requests artworks and then favorites for the current user id, each sized by
        // ArtworkScrollListener.PAGE_SIZE.
        ArtworkManager.getInstance().requestArtworks(UserCenterManager.getInstance().getUserId(), 1, ArtworkScrollListener.PAGE_SIZE, null);
        ArtworkManager.getInstance().requestFavorites(UserCenterManager.getInstance().getUserId(), 1, ArtworkScrollListener.PAGE_SIZE, null);

        String[] filterList = getResources().getStringArray(R.array.v2_mine_profile_artwork_filter);
        ArrayAdapter<String> filterListAdapter = new ArrayAdapter<String>(this, R.layout.v2_profile_artwork_spinner_layout, filterList);

        filterSpinner.setAdapter(filterListAdapter);
        filterSpinner.setAdapter(new ArtworkFilterAdapter(this));
        // The selection listener is attached before setSelection(0), so selecting the first filter
        // goes through the same listener as user choices.
        filterSpinner.setOnItemSelectedListener(new ArtworkFilterSelectedListener(this, emptyView, artworkCountText, artworkCountFormat));
        filterSpinner.setSelection(0);

        artworkGridView.setOnScrollListener(new ArtworkScrollListener(this, artworkCountText, artworkCountFormat, emptyView));
        artworkGridView.setOnItemClickListener(new ArtworkItemClickListener(this));
    }

    /**
     * Must run before initViews, which calls clear and add on tabTitles and uses artworkViews and
     * artworkAdapter. indicatorWidth stays -1 until onWindowFocusChanged measures the container.
     * currentTab is set to 1 here, but initViews overwrites it through highlightTab(0).
     */
    private void initFields() {
        indicatorWidth = -1;
        currentTab = 1;

        if (artworkViews == null) {
            artworkViews = new ArrayList<View>();
        }
        if (tabTitles == null) {
            tabTitles = new ArrayList<TextView>();
        }
        if (artworkAdapter == null) {
            artworkAdapter = new ArtworkAdapter(this);
        }
    }

    private void initViews() {
        userNameView = (TextView) findViewById(R.id.mine_user_name);
        contentPager = (ViewPager) findViewById(R.id.profile_content_pager);
        tabContainer = (LinearLayout) findViewById(R.id.profile_tab_container);
        tabIndicator = findViewById(R.id.profile_tab_indicator);
        userImage = (ImageView) findViewById(R.id.user_image);

        levelView = (TextView) findViewById(R.id.profile_user_level);
        expView = (TextView) findViewById(R.id.profile_user_exp);
        levelBar = (ProgressBar) findViewById(R.id.profile_level_bar);

        levelProblemButton = findViewById(R.id.level_problem_button);
        String userKey = UserCenterManager.getInstance().getUserKey();

        // Level data comes from a cache keyed by the user key; when nothing is cached, the level
        // views keep their layout defaults. Example: level 3 with exp 40 and nextexp 100 shows
        // "LV3" and "40/100", with the bar at 40 of 100.
        UserLevelJsonBean.LevelInfo levelInfo = UserLevelManager.getInstance().getLevelInfo(userKey);
        if (levelInfo != null) {
            levelView.setText("LV" + levelInfo.level);
            expView.setText(levelInfo.exp + "/" + levelInfo.nextexp);
            levelBar.setMax(levelInfo.nextexp);
            levelBar.setProgress(levelInfo.exp);
        }

        // Clearing first leaves exactly one title, so tab index 0 lines up with pager page 0.
        tabTitles.clear();
        tabTitles.add((TextView) findViewById(R.id.profile_tab_artwork_text));

        LayoutInflater inflater = LayoutInflater.from(this);
        int[] viewIds = {R.layout.v2_profile_artwork_fragment};
        for (int id : viewIds) {
            artworkViews.add(inflater.inflate(id, null));
        }

        // Only one layout is inflated, so index 0 is the artwork page. It is set up before the
        // pager adapter receives the list.
        setupArtworkView(artworkViews.get(0));

        ProfilePagerAdapter viewPagerAdapter = new ProfilePagerAdapter(artworkViews);

        contentPager.setAdapter(viewPagerAdapter);
        contentPager.setOnPageChangeListener(new ProfilePageChangeListener(this));
        contentPager.setCurrentItem(0);
        highlightTab(0);

        // Each title's listener is given its own index, the same index highlightTab compares
        // against.
        for (int i = 0; i < tabTitles.size(); i++) {
            tabTitles.get(i).setOnClickListener(new TabClickListener(this, i));
        }

        loadUserProfile();
    }

    /**
     * Fetches user info from a URL built from the user id. The callback receives the user key,
     * held here in a variable named userName.
     */
    private void loadUserProfile() {
        String userId = UserCenterManager.getInstance().getUserId();
        String userName = UserCenterManager.getInstance().getUserKey();
        HttpHelper.getInstance(this).get(UrlUtils.buildUserUrl(userId), new ProfileInfoCallback(this, userName));
    }

    /**
     * Runs on ArtworkManager notifications. It refreshes the grid, then shows the empty view when
     * the adapter has no items and hides it otherwise. The null check covers calls that arrive
     * before the artwork page exists.
     */
    @Override
    public void onArtworksUpdated() {
        if (artworkAdapter != null) {
            artworkAdapter.notifyDataSetChanged();

            if (artworkView != null) {
                View emptyView = artworkView.findViewById(R.id.artwork_empty_view);
                if (artworkAdapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * Avatar precedence: a local file that exists and is a regular file is decoded directly;
     * otherwise a non-empty remote URL is loaded through ImageLoader; otherwise the default user
     * icon is used. onResume calls this, so the name and avatar are re-read every time the
     * activity returns to the foreground.
     */
    public void refreshUserInfo() {
        String localPath = UserCenterManager.getInstance().getAvatarPath();
        String userName = UserCenterManager.getInstance().getUserName();
        String remotePath = UserCenterManager.getInstance().getUserInfo().avatarUrl;

        userNameView.setText(userName);

        if (localPath != null && !localPath.equals("")) {
            File imageFile = new File(localPath);
            if (imageFile.exists() && imageFile.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                userImage.setImageBitmap(bitmap);
            } else if (!remotePath.equals("")) {
                ImageLoader.getInstance().displayImage(remotePath, userImage);
            } else {
                userImage.setImageDrawable(getResources().getDrawable(R.drawable.v2_icon_user));
            }
        } else if (!remotePath.equals("")) {
            ImageLoader.getInstance().displayImage(remotePath, userImage);
        } else {
            userImage.setImageDrawable(getResources().getDrawable(R.drawable.v2_icon_user));
        }
    }

    /**
     * Click handler for the button pressed on this layout.
     *
     * @param v The view that indicates which button is pressed.
     */
    public void onClickHandler(View v) {
        // Only the edit branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.mine_profile_back_button:
                finish();
                break;

            case R.id.mine_profile_edit_button:
                intent.setClass(this, DJIEditProfileActivity.class);
                startActivity(intent);
                break;

            // With LEFT gravity, x is the offset from the left edge, set to the button's right
            // edge in window coordinates. With CENTER_VERTICAL, y is an offset from the vertical
            // centre, so half the screen height is subtracted. Example: screen height 1080 and
            // button top 700 give y = 160.
            case R.id.level_problem_button:
                Dialog dialog = new LevelHelpDialog(this);
                dialog.getWindow().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                Point screenSize = new Point();
                getWindowManager().getDefaultDisplay().getSize(screenSize);
                int height = screenSize.y;

                if (levelProblemButton != null) {
                    int[] location = new int[2];
                    levelProblemButton.getLocationInWindow(location);
                    int x = location[0] + levelProblemButton.getWidth();
                    int y = location[1] - height / 2;
                    dialog.getWindow().getAttributes().x = x;
                    dialog.getWindow().getAttributes().y = y;
                    dialog.show();
                }

                break;

        }
    }

    /**
     * setContentView must come before initViews' findViewById calls, and initFields before
     * initViews. The manager listener is added only after the artwork page and adapter exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_mine_profile);
        initFields();
        initViews();

        ArtworkManager.getInstance().addListener(this);
    }

    /**
     * Stops receiving callbacks before clearing the manager's shared state, so the clear cannot
     * trigger updates into this closing activity.
     */
    @Override
    protected void onDestroy() {
        ArtworkManager.getInstance().removeListener(this);
        ArtworkManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * The tab container's width is only known after layout, so it is read when focus is gained.
     * This repeats on every focus gain, each time stretching the indicator to the full container
     * width with zero left margin and making it visible.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && tabContainer != null) {
            indicatorWidth = tabContainer.getWidth();

            if (tabIndicator != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabIndicator.getLayoutParams();
                lp.width = indicatorWidth;
                lp.leftMargin = 0;
                tabIndicator.setLayoutParams(lp);
                tabIndicator.setVisibility(View.VISIBLE);
                tabIndicator.requestLayout();
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reports the start to FpvActivityTracker after the base class has started; onStop reports the
     * matching stop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FpvActivityTracker.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Pairs with onActivityStart in onStart and is recorded before super.onStop.
        FpvActivityTracker.onActivityStop(this);
        super.onStop();
    }
}
