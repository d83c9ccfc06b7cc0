/*
 * Fragment that shows the local album and its header controls. createContentView inflates the
 * layout, then runs initData before initViews, because initViews registers the click listener that
 * initData creates on the close, share and operate views. selectedIndex is the shared selection
 * state: at -1 the header stays idle and onSelectionChanged ignores counts, and resetSelection
 * puts it back there. close, share and delete either finish the host activity or pass the work to
 * the album view. onStart and onStop are forwarded to that view.
 */
package dji.pilot.usercenter.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dji.pilot.R;
import dji.pilot.publics.objects.BaseFragment;
import dji.pilot.usercenter.video.AlbumDataManager;
import dji.pilot.usercenter.view.DJIAlbumLocalView;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJITextView;

public class DJIAlbumFragment extends BaseFragment {

    /**
     * -1 means no selection is active; resetSelection writes it back to -1, and onSelectionChanged
     * does nothing while it holds that value.
     */
    int selectedIndex = -1;
    DJIImageView closeImg = null;
    private DJIImageView shareImg = null;
    DJITextView operateText = null;
    DJIAlbumLocalView localView = null;
    private View.OnClickListener clickListener = null;

    private void initData() {
        // Created before initViews runs, since initViews registers this same instance on three
        // views; in the reverse order each view would receive null.
        clickListener = new AlbumClickListener(this);
        // The manager singleton is given the application context rather than the fragment's
        // activity.
        AlbumDataManager.getInstance().init(activity.getApplicationContext());
    }

    private void initViews() {
        closeImg = (DJIImageView) findView(R.id.usercenter_album_close_img);
        shareImg = (DJIImageView) findView(R.id.usercenter_album_share_img);
        operateText = (DJITextView) findView(R.id.usercenter_album_ope_tv);
        localView = (DJIAlbumLocalView) findView(R.id.usercenter_album_local_ly);
        localView.setParentView(rootView);
        // A fragment tagged "album" gets a back arrow instead of the layout's default close icon;
        // resetSelection makes the same choice again.
        if ("album".equals(getTag())) {
            closeImg.setImageResource(R.drawable.selector_back);
        }
        closeImg.setOnClickListener(clickListener);
        shareImg.setOnClickListener(clickListener);
        operateText.setOnClickListener(clickListener);
        // Initial header state: the operate text is visible and the share icon is hidden.
        operateText.show();
        shareImg.go();
        localView.attachFragment(this);
    }

    /**
     * Does nothing once the fragment has no activity, such as after it is detached.
     */
    final void close() {
        if (activity != null) {
            activity.finishThis();
        }
    }

    final void share() {
        localView.shareSelects();
    }

    final void delete() {
        localView.deleteSelects();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.usercenter_album_view, container, false);
        initData();
        initViews();
        return rootView;
    }

    public void onSelectionChanged(int count) {
        // Changes are ignored while selectedIndex is -1. A count of 0 hides the operate text, and
        // any other count shows the delete label.
        if (selectedIndex != -1) {
            if (count == 0) {
                operateText.go();
            } else {
                operateText.show();
                operateText.setText(R.string.app_del);
            }
        }
    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        return super.onKeyDown(event);
    }

    /**
     * Returns the header to its idle state: no selection, the "select" label and the close icon of
     * initViews.
     */
    public void resetSelection() {
        selectedIndex = -1;
        operateText.show();
        operateText.setText(R.string.app_select);
        // A tag of "album" gives selector_back; any other tag, including null, gives
        // selector_home.
        closeImg.setImageResource("album".equals(getTag()) ? R.drawable.selector_back : R.drawable.selector_home);
    }

    @Override
    protected void onLeave() {
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The album view is started after the fragment and stopped before it, so its active period
        // lies inside the fragment's.
        localView.dispatchOnStart();
    }

    @Override
    public void onStop() {
        localView.dispatchOnStop();
        super.onStop();
    }
}
