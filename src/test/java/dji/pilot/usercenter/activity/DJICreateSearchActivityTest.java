/*
 * Tests DJICreateSearchActivity against StandInServer, where the "key_type" extra picks what is
 * searched. With type 0, a search from the keyboard's search action lists two shares, and tapping
 * the first opens the photo preview with the whole result list. A pull from the top then clears
 * the results and fetches page 1 again. With type 1, an empty keyword is refused with a toast and
 * a keyword search finds one collection. Server responses arrive asynchronously, so Wait.until
 * polls for the expected state.
 */
package dji.pilot.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot.usercenter.mode.PhotoPreviewInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJICreateSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    /**
     * Type 0 and type 1 are the two kinds of search these tests cover.
     */
    static DJICreateSearchActivity start(int type) {
        return Robolectric.buildActivity(DJICreateSearchActivity.class, new Intent().putExtra("key_type", type)).setup().get();
    }

    @Test
    public void searchListsSharesAndOpensThePreview() throws Exception {
        final DJICreateSearchActivity activity = start(0);
        EditText edit = (EditText) activity.findViewById(R.id.usercenter_create_search_et);
        edit.setText("lake");
        // The keyboard's search action starts the search, without pressing the search button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.usercenter_create_search_lv)).getRefreshableView();
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // Measuring and laying out the list creates its child rows, so a row can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(DJIPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens at the tapped position and receives every result, photo first and then
        // video.
        assertEquals(0, preview.getIntExtra("key_pos", -1));
        ArrayList<PhotoPreviewInfo> infos = preview.getParcelableArrayListExtra("key_list");
        assertEquals("http://media.example/photos/p1.jpg", infos.get(0).url);
        assertEquals("http://media.example/videos/v1.mp4", infos.get(1).url);

        // A pull from the top searches the keyword again from page 1: the results are not doubled.
        final PullToRefreshListView pull = activity.resultList;
        pull.measure(0, 0);
        pull.layout(0, 0, 800, 1200);
        // Down at y=10, a move to y=400 and up: a 390-pixel pull from the top, enough to start a
        // refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
        assertTrue(pull.isRefreshing());
        // The old results are cleared as soon as the refresh starts, before the new response
        // arrives.
        assertEquals(0, activity.resultItems.size());
        Wait.until(() -> !pull.isRefreshing());
        // Two items, not four: the refresh replaces page 1 instead of appending to it.
        assertEquals(2, activity.resultItems.size());
    }

    @Test
    public void emptyKeywordIsRefusedAndCollectionsAreSearchedForType1() throws Exception {
        StandInServer.clearPosted();
        DJICreateSearchActivity activity = start(1);
        // Clicking the search button with an empty keyword shows the refusal toast.
        activity.findViewById(R.id.usercenter_create_search_img).performClick();
        assertEquals("The keyword can't be empty!", ShadowToast.getTextOfLatestToast());
        EditText edit = (EditText) activity.findViewById(R.id.usercenter_create_search_et);
        edit.setText("lake");
        activity.findViewById(R.id.usercenter_create_search_img).performClick();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.usercenter_create_search_lv)).getRefreshableView();
        Wait.until(() -> list.getAdapter().getCount() == 1);
        // A type 1 search returns the collection titled "Coast lake".
        assertTrue(activity.resultItems.get(0).title.equals("Coast lake"));
    }
}
