/*
 * Tests TemplatePlayingActivity, the preview screen for the template chosen by TEMPLATE_INDEX.
 * remote() writes a third template config whose onlineVideoURL points at StandInServer, and
 * start() loads the repository and opens the screen, optionally in result mode. The download tests
 * follow the button, progress bar and isDownloading flag, compare the saved bytes and check the
 * path handed to the playing fragment. Reopening either plays the saved video at once or still
 * offers the download after a cancel. The last test checks that Create starts clip selection or,
 * in result mode, returns the index.
 */
package com.dji.videoeditor.templateplaying;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.utils.PathUtils;

import dji.pilot.R;
import dji.pilot.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TemplatePlayingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Clearing the static list makes start() read the configs again, including any remote()
        // wrote.
        TemplateRepository.templates = null;
    }

    /** A loaded template shows its background; its video downloads with progress, then plays. */
    @Test
    public void downloadsTheVideoOfALoadedTemplateAndPlaysIt() throws Exception {
        // remote() returns 2, the index the written 3.cfg is taken to occupy.
        TemplatePlayingActivity activity = start(remote("3_video.mp4"), null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.template_playing_background).getVisibility());
        assertTrue(activity.findViewById(R.id.template_playing_back_button).getBackground() != null);

        activity.findViewById(R.id.template_video_download_button).performClick();
        assertEquals(View.VISIBLE, activity.downloadProgressBar.getVisibility());
        // The download ends asynchronously; isDownloading turning false marks the point where the
        // file and fragment can be checked.
        Wait.until(() -> !activity.isDownloading);

        // The download dir and name are joined by plain concatenation, so the dir string has to
        // end in a separator.
        File video = new File(PathUtils.getDownloadDir(app) + "3_video.mp4");
        // The saved video must match the server's file under StandInServer.DATA byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(StandInServer.DATA, "templates.example/files/3_video.mp4").toPath()),
                Files.readAllBytes(video.toPath()));
        assertEquals(View.INVISIBLE, activity.downloadProgressBar.getVisibility());
        assertEquals(View.GONE, activity.downloadButton.getVisibility());
        Fragment playing = activity.getFragmentManager().findFragmentById(R.id.template_playing_fragment_container);
        assertEquals(video.getAbsolutePath(), playing.getArguments().getString("path"));

        // Opened again, the saved video plays at once, without a new download.
        TemplatePlayingActivity again = start(2, null);
        assertEquals(View.GONE, again.downloadButton.getVisibility());
        playing = again.getFragmentManager().findFragmentById(R.id.template_playing_fragment_container);
        assertEquals(video.getAbsolutePath(), playing.getArguments().getString("path"));
    }

    /**
     * A tap on the progress ring stops the download: nothing is written and nothing plays. Opened
     * again, the template still offers the download, which then plays the whole video.
     */
    @Test
    public void aTapOnTheRingStopsTheDownload() throws Exception {
        // asked shows the request reached the server; answer holds the response until after the
        // cancel tap.
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        StandInServer.route("templates.example/files/slow.mp4", new StandInServer.Route() {
            @Override
            public String handle(StandInServer.Request request) throws java.io.IOException {
                asked.countDown();
                try {
                    // Bounded at five seconds so the server thread is not blocked for good if the
                    // test stops early.
                    answer.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
                return "a video that comes too late";
            }
        });
        TemplatePlayingActivity activity = start(remote("slow.mp4"), null);
        activity.findViewById(R.id.template_video_download_button).performClick();
        assertTrue(asked.await(5, TimeUnit.SECONDS));

        // The cancel lands while the request is still blocked, and only then is the server
        // released, so its answer comes after cancellation.
        activity.findViewById(R.id.roundProgressBar).performClick();
        answer.countDown();

        // The flag and both progress views are reset at once by the tap, before the late answer is
        // handled.
        assertFalse(activity.isDownloading);
        assertEquals(View.INVISIBLE, activity.downloadProgressBar.getVisibility());
        assertEquals(View.INVISIBLE, activity.downloadingText.getVisibility());
        File video = new File(PathUtils.getDownloadDir(app) + "slow.mp4");
        // Polls up to 300 × 10 ms = 3 s for the file to appear, then waits 200 ms more and idles
        // the looper, so a late write or callback would show before the checks.
        for (int i = 0; i < 300 && !video.exists(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // File.length is 0 for both an empty and a missing file, so either passes.
        assertEquals(0, video.length());
        assertNull(activity.getFragmentManager().findFragmentById(R.id.template_playing_fragment_container));
        assertEquals(View.VISIBLE, activity.downloadButton.getVisibility());

        TemplatePlayingActivity again = start(2, null);
        assertEquals(View.VISIBLE, again.downloadButton.getVisibility());
        // The route still applies, and answer is already released, so this second request returns
        // the whole body at once.
        again.findViewById(R.id.template_video_download_button).performClick();
        Wait.until(() -> !again.isDownloading);
        assertEquals("a video that comes too late", new String(Files.readAllBytes(video.toPath()), "UTF-8"));
        Fragment playing = again.getFragmentManager().findFragmentById(R.id.template_playing_fragment_container);
        assertEquals(video.getAbsolutePath(), playing.getArguments().getString("path"));
    }

    /** Create opens clip selection with the template, or hands the template back in result mode. */
    @Test
    public void createOpensClipSelectionOrReturnsTheTemplate() throws Exception {
        TemplatePlayingActivity activity = start(1, null);
        activity.findViewById(R.id.template_playing_create_button).performClick();
        Intent selection = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dji.videoeditor.mediaLibrary.activity.ResourceSelectionActivity", selection.getComponent().getClassName());
        assertEquals(1, selection.getIntExtra("TEMPLATE_INDEX", -1));

        // Any non-null for_result turns on result mode; the value itself is not checked here.
        activity = start(1, "yes");
        activity.findViewById(R.id.template_playing_create_button).performClick();
        assertTrue(activity.isFinishing());
        // In result mode Create starts nothing: it sets RESULT_OK with the index and finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("TEMPLATE_INDEX", -1));
    }

    /** Adds a loaded template whose video is at the stand-in server's files/name; its index. */
    private int remote(String name) throws Exception {
        FileWriter cfg = new FileWriter(PathUtils.getCfgDir(app) + "3.cfg");
        // Config with id 3, three range values and a video at templates.example/files/<name>.
        cfg.write("id=3\ntemplateName=Harbour\nrange=3000,3000,4000\nonlineVideoURL=http://templates.example/files/" + name + "\n");
        cfg.close();
        return 2;
    }

    private TemplatePlayingActivity start(int index, String forResult) {
        // Loads the static template list, picking up any written config, before the screen reads
        // it.
        TemplateRepository.getTemplates(app);
        Intent intent = new Intent(app, TemplatePlayingActivity.class).putExtra("TEMPLATE_INDEX", index);
        if (forResult != null) {
            intent.putExtra("for_result", forResult);
        }
        return Robolectric.buildActivity(TemplatePlayingActivity.class, intent).setup().get();
    }
}
