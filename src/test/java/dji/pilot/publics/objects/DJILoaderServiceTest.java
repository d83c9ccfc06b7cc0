/*
 * Calls DJILoaderService.onHandleIntent directly, with "intent_type" 1, against StandInServer. It
 * then checks the static TemplateRepository list, the thumbnail, audio and cfg files written under
 * the PathUtils directories, and how many list-change broadcasts were sent. Each test sets
 * TemplateRepository.templates to null first, so a list built by another test does not carry over.
 * The two tests differ only in whether the repository reads its templates before or after the
 * service runs.
 */
package dji.pilot.publics.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJILoaderServiceTest {
    /**
     * The only broadcast action broadcasts() counts.
     */
    private static final String CHANGED = "dji.pilot.publics.objects.BOARDCAST_TEMPLATE_LIST_CHANGE";

    /**
     * The server lists 72, 3 and 90. 72 counts as present through the shipped 1.cfg; 3 goes
     * between the shipped 2 and 4, 90 after them; a second run finds nothing new.
     */
    @Test
    public void loadsNewTemplatesInOrderAndSkipsKnownOnes() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TemplateRepository.templates = null;
        // Seeds the static list with the shipped templates before the service adds to it.
        TemplateRepository.getTemplates(app);
        // Only create() is run. onHandleIntent is then called on the test thread, so all of its
        // work is finished when the call returns.
        DJILoaderService service = Robolectric.buildIntentService(DJILoaderService.class).create().get();
        Intent intent = new Intent(app, DJILoaderService.class).putExtra("intent_type", 1);

        service.onHandleIntent(intent);

        assertArrayEquals(new String[] {"Sunrise", "Coast", "Harbour", "City", "Night"}, names());
        // Two broadcasts, matching the two templates added (3 and 90).
        assertEquals(2, broadcasts(app));
        // Harbour is template 3, as its position between the shipped entries shows. Its blurred
        // thumbnail is stored under the template name, while its audio and cfg use the id.
        assertTrue(new File(PathUtils.getThumbDir(app) + "Harbour_blur.png").isFile());
        File audio = new File(PathUtils.getAudioDir(app) + "3_music.m4a");
        // The saved audio must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(StandInServer.DATA, "templates.example/files/3_music.m4a").toPath()),
                Files.readAllBytes(audio.toPath()));
        String cfg = new String(Files.readAllBytes(new File(PathUtils.getCfgDir(app) + "3.cfg").toPath()));
        // Passing cfg as the message prints the file's contents if the check fails.
        assertTrue(cfg, cfg.contains("onlineVideoURL=http://templates.example/files/3_video.mp4"));
        // 72 counts as already present, so nothing is written for it.
        assertTrue(!new File(PathUtils.getCfgDir(app) + "72.cfg").exists());

        // Clears the first run's broadcasts so the second run is counted on its own.
        shadowOf(app).clearBroadcastIntents();
        service.onHandleIntent(intent);

        assertEquals(5, TemplateRepository.templates.size());
        // Nothing new on the second run: the list stays at five entries and no broadcast is sent.
        assertEquals(0, broadcasts(app));
    }

    /** On a first start the service runs before any editor screen has read the list. */
    @Test
    public void firstStartListsEachTemplateOnce() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TemplateRepository.templates = null;
        Robolectric.buildIntentService(DJILoaderService.class).create().get()
                .onHandleIntent(new Intent(app, DJILoaderService.class).putExtra("intent_type", 1));

        // The list is read only after the service has written its files, so the downloaded
        // templates and the shipped ones must not both be listed.
        TemplateRepository.getTemplates(app);

        assertArrayEquals(new String[] {"Sunrise", "Coast", "Harbour", "City", "Night"}, names());
    }

    /**
     * Template names in the repository's list order, for comparison as an array.
     */
    private static String[] names() {
        List<String> names = new ArrayList<String>();
        for (MediaTemplate template : TemplateRepository.templates) {
            names.add(template.getName());
        }
        return names.toArray(new String[0]);
    }

    private static int broadcasts(Application app) {
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Only the list-change action is counted; other broadcasts are ignored.
            count += CHANGED.equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }
}
