/*
 * Robolectric tests that run DJIRootActivityLand through its lifecycle and check four areas: the
 * services it starts when created, the screens its tiles open, its back-press exit, and the
 * dialogs it raises. Those dialogs are the offline upgrade reminder and the link-state error sent
 * over the default EventBus. Two pieces of state are shared across tests: the static UpgradeRecord
 * times and the activity's registration on the process-wide EventBus. setUp resets the first and
 * tearDown undoes the second. Every test must call start() before using activity, tapTile or
 * idle-based checks.
 */
package dji.pilot.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import dji.midware.data.manager.P3.ConnectionEvent;
import dji.midware.link.aoa.LinkState;
import dji.pilot.R;
import dji.pilot.assistant.activity.DJIAssistantActivity;
import dji.pilot.college.DJICollegeActivity;
import dji.pilot.flyforbid.FlyforbidUpdateService;
import dji.pilot.publics.control.UpgradeRecord;
import dji.pilot.publics.objects.DJIGlobalService;
import dji.pilot.publics.objects.DJILoaderService;
import dji.pilot.support.DJISupportActivity;
import dji.pilot.welcome.activity.DJIAccountSignActivity;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DJIRootActivityLandTest {
    /**
     * Set by start() and reused for lifecycle steps. Tests that call start() twice replace both
     * fields, so tearDown only unregisters the latest activity.
     */
    private ActivityController<DJIRootActivityLand> controller;
    private DJIRootActivityLand activity;

    @Before
    public void setUp() {
        // Stamping both times with now keeps the reminder's "both older than a week" condition
        // false, so only the tests that overwrite these fields should see the dialog.
        UpgradeRecord.netUpgradeTime = System.currentTimeMillis();
        UpgradeRecord.upgradeTime = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        // The default EventBus outlives each activity, so without this a registered activity would
        // keep receiving events posted by later tests.
        EventBus.getDefault().unregister(activity);
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its startup work has run.
        controller = Robolectric.buildActivity(DJIRootActivityLand.class).setup();
        activity = controller.get();
    }

    private void idle(long ms) {
        // Runs main-looper tasks that fall due within the given time. Tile launches are delayed,
        // so nothing starts until this advances the clock.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Clicks a view, advances 1000 ms so a delayed launch can run, and returns the next started
     * intent, or null if none was started.
     */
    private Intent tapTile(int id) {
        activity.findViewById(id).performClick();
        idle(1000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsItsServices() {
        start();
        // getNextStartedService hands out intents in the order they were started and consumes each
        // one, so these three asserts also check the start order: global, then flyforbid, then
        // loader.
        assertEquals(DJIGlobalService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(FlyforbidUpdateService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        Intent loader = shadowOf(activity).getNextStartedService();
        assertEquals(DJILoaderService.class.getName(), loader.getComponent().getClassName());
        // The default of 0 makes a missing "intent_type" extra fail instead of passing.
        assertEquals(1, loader.getIntExtra("intent_type", 0));
        assertEquals("Iceland", ((TextView) activity.findViewById(R.id.main_bg_place)).getText().toString());
    }

    @Test
    public void tilesOpenTheirScreensAndAnswerAgainWhenShownAgain() {
        start();
        // The first tap starts the exit sequence, and the launch only happens after the delay.
        activity.findViewById(R.id.main_contain_fpv_layout).performClick();
        // a second tap during the exit sequence is ignored
        activity.findViewById(R.id.main_contain_store_layout).performClick();
        // Nothing has started before the looper is advanced.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(1000);
        assertEquals(DJIAssistantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exactly one intent came out of the two taps, so the ignored tap queued nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Returning through restart and resume is what makes the tiles answer again after a
        // launch. Without it the store tap below would be ignored like the second tap above.
        controller.pause().stop().restart().start().resume();
        assertEquals(DJICollegeActivity.class.getName(), tapTile(R.id.main_contain_store_layout).getComponent().getClassName());
        controller.pause().stop().restart().start().resume();
        assertEquals(DJIAccountSignActivity.class.getName(), tapTile(R.id.main_contain_ucenter_layout).getComponent().getClassName());
    }

    @Test
    public void groundStationTileOpensNothingAndTheTilesStayUsable() {
        start();
        // The ground-station tile starts nothing even after a full second, yet the FPV tile still
        // launches afterwards without a lifecycle round trip.
        assertNull(tapTile(R.id.main_contain_gs_layout));
        assertEquals(DJIAssistantActivity.class.getName(), tapTile(R.id.main_contain_fpv_layout).getComponent().getClassName());
    }

    @Test
    public void supportButtonOpensSupport() {
        start();
        activity.findViewById(R.id.main_service_ly).performClick();
        // Unlike the tiles, the support button launches at once, with no idle needed.
        assertEquals(DJISupportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheTipThenExitsWithinTwoSeconds() throws InterruptedException {
        start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_back_tip), ShadowToast.getTextOfLatestToast());
        // later than two seconds the tip shows again instead of exiting
        Thread.sleep(2000);
        activity.onBackPressed();
        // Two toasts mean the late second press counted as a new first press.
        assertEquals(2, ShadowToast.shownToastCount());

        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries the status, so the exit path can
        // be observed without ending the test JVM. The empty checkPermission allows everything
        // else, including restoring the previous manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // This third press comes right after the second, inside the two-second window, so it
            // takes the exit path with status 0.
            activity.onBackPressed();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The exit path unregisters from EventBus before exiting, and no third toast is shown.
        assertFalse(EventBus.getDefault().isRegistered(activity));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineWithOldUpgradeTimesTheReminderShowsAndRecordsTheAnswer() {
        goOffline();
        // Zero is far more than a week in the past for both times, so the reminder condition
        // holds.
        UpgradeRecord.netUpgradeTime = 0;
        UpgradeRecord.upgradeTime = 0;
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        long before = System.currentTimeMillis();
        // The left button dismisses the dialog and stamps only netUpgradeTime with the current
        // time. The 1000 ms slack allows for clock granularity; upgradeTime stays 0.
        dialog.findViewById(R.id.confirm_dialog_left).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UpgradeRecord.netUpgradeTime >= before - 1000);
        assertEquals(0, UpgradeRecord.upgradeTime);
    }

    @Test
    public void reminderNeedsBothTimesAWeekOldAndNoNetwork() {
        // 7 × 24 × 60 × 60 × 1000 = 604800000 ms.
        long week = 604800000L;
        // online: no reminder
        UpgradeRecord.netUpgradeTime = 0;
        UpgradeRecord.upgradeTime = 0;
        // The default network is still active here, so old times alone show no dialog.
        start();
        assertNull(ShadowDialog.getLatestDialog());
        // Only unregisters the first activity. The next start() builds a fresh one with the
        // changed UpgradeRecord values.
        tearDown();
        // offline, but one of the times is less than a week old
        goOffline();
        // upgradeTime is one minute short of a week old while netUpgradeTime is still 0, so only
        // one time is old and no reminder appears.
        UpgradeRecord.upgradeTime = System.currentTimeMillis() - week + 60000;
        start();
        assertNull(ShadowDialog.getLatestDialog());
        tearDown();
        // both older than a week
        UpgradeRecord.upgradeTime = System.currentTimeMillis() - week - 60000;
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linkRestartShowsTheErrorDialogAndReconnectDismissesIt() {
        start();
        // Delivered because start() left the activity registered on the default bus.
        EventBus.getDefault().post(LinkState.RESTART);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.aoa_error_tips), ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).getText().toString());
        EventBus.getDefault().post(LinkState.RECONNECT);
        assertFalse(dialog.isShowing());
        EventBus.getDefault().post(LinkState.RESTART);
        // A second RESTART re-shows the same dialog instance rather than creating a new one.
        assertTrue(ShadowDialog.getLatestDialog() == dialog && dialog.isShowing());
    }

    @Test
    public void connectionEventsReachTheHandler() {
        start();
        // Clears earlier logs so only messages from these two calls can satisfy the checks.
        ShadowLog.clear();
        // Calls the handler directly instead of posting to the bus. The idle afterwards runs any
        // main-looper work the handler queued before the logs are read.
        activity.onEventBackgroundThread(ConnectionEvent.ConnectLose);
        idle(10);
        assertTrue(ShadowLog.getLogsForTag("DJIRootActivityLand").stream().anyMatch(l -> l.msg.equals("aircraft link lost")));
        activity.onEventBackgroundThread(ConnectionEvent.ConnectOK);
        idle(10);
        assertTrue(ShadowLog.getLogsForTag("DJIRootActivityLand").stream().anyMatch(l -> l.msg.equals("unlock motor")));
    }
}
