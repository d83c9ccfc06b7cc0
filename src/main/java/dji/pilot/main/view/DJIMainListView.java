/*
 * A self-check list that flips into view around its X axis. show() subscribes to EventBus,
 * rebuilds the device rows, makes the view visible and rotates it to 0 degrees. hide()
 * unsubscribes and rotates it to 90 degrees, and onAnimationEnd then makes it invisible. While
 * subscribed, connection events and device-state pushes rebuild the rows in items, and each
 * rebuild posts refreshTask through handler.
 */
package dji.pilot.main.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import de.greenrobot.event.EventBus;

import dji.midware.data.config.types.DeviceType;
import dji.midware.data.manager.P3.ConnectionEvent;
import dji.midware.data.manager.P3.DeviceManager;
import dji.midware.data.model.P3.DataOsdGetPushDevicesState;
import dji.pilot.R;
import dji.publics.DJIUI.DJIListView;

import java.util.ArrayList;
import java.util.List;

public class DJIMainListView extends DJIListView implements Animator.AnimatorListener {
    private final long animDuration = 500;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

    /**
     * Built in the constructor with this view and its context, then set as the list's adapter.
     */
    ItemAdapter adapter;
    List<CheckItem> items = new ArrayList<CheckItem>();
    /**
     * A Handler built without a Looper binds to the thread that constructs the view, so refreshes
     * posted to it run on the UI thread.
     */
    private Handler handler = new Handler(new HandlerCallback(this));

    public DJIMainListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ItemAdapter(this, getContext());
        setAdapter(adapter);
    }

    private void animateRotationX(float rotationX, Animator.AnimatorListener listener) {
        animate().setDuration(animDuration).setInterpolator(interpolator).setListener(listener).rotationX(rotationX);
    }

    /**
     * Rebuilds all seven rows in a fixed order. Only the main-controller row takes its state from
     * the argument. Every other row asks the DataOsdGetPushDevicesState singleton whether its
     * device type is connected.
     */
    private void populateSelfCheck(boolean mcOK) {
        clearResult();
        addSelfCheckingResultItem("MAIN CONTROLLER", R.drawable.camera_setting_digitalfilter_bright, mcOK);
        addSelfCheckingResultItem("GIMBAL", R.drawable.camera_setting_digitalfilter_bright, DataOsdGetPushDevicesState
                .getInstance().isConnected(DeviceType.GIMBAL));
        addSelfCheckingResultItem("CAMERA", R.drawable.camera_setting_digitalfilter_bright, DataOsdGetPushDevicesState
                .getInstance().isConnected(DeviceType.CAMERA));
        addSelfCheckingResultItem("Center Board", R.drawable.camera_setting_digitalfilter_bright,
                DataOsdGetPushDevicesState.getInstance().isConnected(DeviceType.CENTER));
        addSelfCheckingResultItem("Air DM368", R.drawable.camera_setting_digitalfilter_bright, DataOsdGetPushDevicesState
                .getInstance().isConnected(DeviceType.DM368));
        addSelfCheckingResultItem("Air OFDM", R.drawable.camera_setting_digitalfilter_bright, DataOsdGetPushDevicesState
                .getInstance().isConnected(DeviceType.OFDM));
        addSelfCheckingResultItem("Ground OFDM", R.drawable.camera_setting_digitalfilter_bright, DataOsdGetPushDevicesState
                .getInstance().isConnected(DeviceType.OSD));
        // The adapter refresh is posted rather than run here; the rows are rebuilt on the UI
        // thread, where the adapter reads them.
        handler.post(refreshTask);
    }

    /**
     * Reads the main-controller link from DeviceManager, so a full refresh does not depend on
     * which event arrived last.
     */
    private void refreshStatus() {
        boolean mcOK = DeviceManager.getInstance().isConnected();
        populateSelfCheck(mcOK);
    }

    /**
     * Appends without checking for duplicates, so callers clear the list first, as
     * populateSelfCheck does.
     */
    public void addSelfCheckingResultItem(String name, int icon, boolean isOn) {
        CheckItem item = new CheckItem(this, name, icon, isOn);
        items.add(item);
    }

    public void clearResult() {
        items.clear();
    }

    private Runnable refreshTask = new RefreshTask(this);

    @Override
    public void hide() {
        // The visibility check keeps this unregister paired with the register in show(). Rotating
        // to 90 degrees turns the view edge-on, and this view is the listener that hides it once
        // that rotation finishes.
        if (getVisibility() != INVISIBLE) {
            EventBus.getDefault().unregister(this);
            animateRotationX(90, this);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the hide rotation carries this listener, because show() passes null, so ending the
        // show rotation does not hide the view.
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * With greenrobot EventBus, the onEventMainThread name delivers the event on the main thread.
     * ConnectionEvent values other than these two are ignored.
     */
    public void onEventMainThread(ConnectionEvent e) {
        switch (e) {
        case ConnectLose:
            populateSelfCheck(false);
            break;

        case ConnectOK:
            populateSelfCheck(true);
            break;
        }
    }

    /**
     * Any device-state push triggers a full rebuild, which also re-reads the controller link.
     */
    public void onEventMainThread(DataOsdGetPushDevicesState e) {
        refreshStatus();
    }

    @Override
    public void show() {
        // Registering comes before the first refresh, so a push that arrives while becoming
        // visible is not lost. Rotating to 0 turns the view back face-on after an earlier hide.
        if (getVisibility() != VISIBLE) {
            EventBus.getDefault().register(this);
            refreshStatus();
            setVisibility(VISIBLE);
            animateRotationX(0, null);
        }
    }
}
