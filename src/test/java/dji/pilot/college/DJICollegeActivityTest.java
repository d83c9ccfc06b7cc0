package dji.pilot.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import dji.midware.data.manager.P3.ProductManager;
import dji.midware.data.model.product.ProductType;
import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot.college.manager.CollegeManager;
import dji.pilot.college.model.CollegeInfo;
import dji.pilot.usercenter.activity.DJIWebVideoActivity;
import dji.pilot.usercenter.mode.WebVideoInfo;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJICollegeActivityTest {
    private DJICollegeActivity activity;
    private AdapterView<?> documents;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The manager is kept for the whole program: each test waits for its own load of the lists.
        java.lang.reflect.Field cache = CollegeManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(CollegeManager.getInstance())).clear();
        // The product type decides which documents and videos the lists hold; N1 is used in
        // listsTheProductInUse.
        ProductManager.getInstance().setProductType(ProductType.Orange);
        activity = Robolectric.buildActivity(DJICollegeActivity.class).setup().get();
        documents = (AdapterView<?>) activity.findViewById(R.id.college_document_lv);
        Wait.until(() -> documents.getAdapter().getCount() == 2);
    }

    private CollegeInfo clickDocument(int position) {
        // The row is clicked with no view; the position doubles as the row id.
        documents.performItemClick(null, position, position);
        return (CollegeInfo) documents.getItemAtPosition(position);
    }

    @Test
    public void documentDownloadsThenOpensWithAChooser() throws Exception {
        // newest first
        final CollegeInfo info = clickDocument(0);
        assertEquals("Orange Quick Start Guide", info.mName);
        // State 3 marks a finished download; only then does the file exist.
        Wait.until(() -> info.mDownloadState == 3);
        File file = new File(CollegeManager.getInstance().getFilePath(info.mName));
        // A PDF file starts with "%PDF", so this shows the real document was saved.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath())).startsWith("%PDF"));

        // A click on a downloaded document opens it through a chooser that wraps an ACTION_VIEW
        // intent.
        clickDocument(0);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(file.getPath(), view.getData().getPath());
        assertTrue(info.mRead);
    }

    @Test
    public void videoIsMarkedReadAndPlayed() {
        AdapterView<?> videos = (AdapterView<?>) activity.findViewById(R.id.college_video_lv);
        videos.performItemClick(null, 0, 0);
        CollegeInfo info = (CollegeInfo) videos.getItemAtPosition(0);
        assertTrue(info.mRead);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DJIWebVideoActivity.class.getName(), play.getComponent().getClassName());
        WebVideoInfo web = (WebVideoInfo) play.getSerializableExtra("key_webvideo_info");
        assertEquals("http://college.example/videos/orange_first_flight.mp4", web.url);
        assertEquals("2015-07-15", web.date);
        DJIWebVideoActivity player = Robolectric.buildActivity(DJIWebVideoActivity.class, play).setup().get();
        player.findViewById(R.id.web_video_close_img).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void downloadStates() throws Exception {
        // 1 (waiting) and 2 (downloading) cancel
        CollegeInfo info = (CollegeInfo) documents.getItemAtPosition(1);
        // State 2 is set by hand; the click cancels it back to 0.
        info.mDownloadState = 2;
        clickDocument(1);
        assertEquals(0, info.mDownloadState);
        // 3 with the file gone goes back to 0
        info.mDownloadState = 3;
        clickDocument(1);
        assertEquals(0, info.mDownloadState);
        assertEquals(activity.getString(R.string.college_file_nonexist), ShadowToast.getTextOfLatestToast());
        // a failed download reports the document and goes back to 0
        final CollegeInfo missing = info;
        // A URL that the server does not serve makes the next click's download fail.
        missing.mUrl = "http://college.example/docs/missing.pdf";
        clickDocument(1);
        Wait.until(() -> ShadowToast.getTextOfLatestToast().equals(activity.getString(R.string.college_download_fail, missing.mName)));
        assertEquals(0, missing.mDownloadState);
        // A failed download leaves no partial file behind.
        assertFalse(new File(CollegeManager.getInstance().getFilePath(missing.mName)).exists());
    }

    @Test
    public void listsTheProductInUse() throws Exception {
        ProductManager.getInstance().setProductType(ProductType.N1);
        // A screen built after the product change must load the N1 lists, not the cached Orange
        // ones.
        activity = Robolectric.buildActivity(DJICollegeActivity.class).setup().get();
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.college_document_lv);
        Wait.until(() -> list.getAdapter().getCount() == 2 && ((CollegeInfo) list.getItemAtPosition(0)).mName.startsWith("N1"));
    }

    @Test
    public void cardStateSitsRightOfTheDate() {
        View card = documents.getChildAt(0);
        View state = card.findViewById(R.id.college_item_state);
        // The card keeps the fixed width set in its layout params.
        assertEquals(card.getLayoutParams().width, card.getWidth());
        assertTrue(state.getLeft() > card.findViewById(R.id.college_item_date).getRight());
    }

    @Test
    public void closeFinishes() {
        activity.findViewById(R.id.college_head_close_img).performClick();
        assertTrue(activity.isFinishing());
        // Closing also hides the title's progress bar.
        assertEquals(View.GONE, activity.findViewById(R.id.college_head_title_pgb).getVisibility());
    }
}
