/*
 * Tests TemplateLoaderService, which writes template sets under files/multimoment on a thread
 * named TemplateLoaderServiceThread and stops itself when done. The run helper builds the service,
 * delivers one start command carrying an update_type extra and waits for the self-stop. Type 1
 * fills the online folder and type 2 the local folder. A third run of type 1 must leave the
 * installed sets as they are.
 */
package dji.pilot2.multimoment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import dji.pilot.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateLoaderServiceTest {

    /** Starts the job and waits until the service stops itself after it. */
    static void run(int updateType) throws Exception {
        Intent intent = new Intent().putExtra("update_type", updateType);
        final TemplateLoaderService service = Robolectric.buildService(TemplateLoaderService.class, intent).create().get();
        // The controller's create does not call onStartCommand, so the command is delivered
        // directly, with startId 1.
        service.onStartCommand(intent, 0, 1);
        Wait.until(() -> shadowOf(service).isStoppedBySelf());
    }

    static long threads() {
        // Counts live threads by name. Comparing the count before and after shows a worker that
        // outlives the destroyed service as a count that never comes back down.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("TemplateLoaderServiceThread")).count();
    }

    @Test
    public void aStoppedServiceEndsItsThread() throws Exception {
        final long before = threads();
        Robolectric.buildService(TemplateLoaderService.class).create().destroy();
        Wait.until(() -> threads() == before);
    }

    @Test
    public void installsTheOnlineAndTheLocalTemplateSetsOnce() throws Exception {
        StandInServer.start();
        File files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "multimoment");
        run(1);
        assertTrue(new File(files, "online/hills/template.json").isFile());
        assertTrue(new File(files, "online/coast/cover.png").length() > 0);

        run(2);
        assertTrue(new File(files, "local/lake/template.json").isFile());
        assertTrue(new File(files, "local/lake/lake.cfg").isFile());
        assertTrue(new File(files, "local/lake/filters/0.conf").isFile());

        // the same update_ts again: installed already, nothing fetched
        File cover = new File(files, "online/coast/cover.png");
        assertTrue(cover.delete());
        run(1);
        assertFalse(cover.exists());
        // Two entries, hills and coast, show that the skipped run also removed nothing.
        assertEquals(2, new File(files, "online").list().length);
    }
}
