/*
 * Shows a sign-in screen whose views and flow are run by an AccountSignController built on the
 * layout's content view, with a SignResultListener that holds this activity set as its listener.
 * The launching intent's "key_goto" extra decides which screen openTargetAndFinish opens next. The
 * controller is started in onStart and stopped in onStop, so it runs only while the screen is
 * visible.
 */
package dji.pilot.welcome.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dji.frame.util.ActionTracker;
import com.dji.videoeditor.templategallery.TemplateGalleryActivity;

import dji.pilot.R;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.publics.objects.BaseActivity;
import dji.pilot.store.DJIStoreActivity;
import dji.pilot.usercenter.account.AccountSignController;
import dji.pilot.usercenter.account.ViewMode;
import dji.pilot.usercenter.activity.DJIUsercenterActivity;
import dji.publics.DJIUI.DJIRelativeLayout;

public class DJIAccountSignActivity extends BaseActivity {
    private AccountSignController signController;
    // Screen to open after signing in: 1001 template gallery, 1002 store, otherwise user center
    private int gotoTarget = 1000;
    private DJIRelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_view_new);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra or the intent is missing, gotoTarget stays 1000, which leads to the
            // user center.
            this.gotoTarget = intent.getIntExtra("key_goto", 1000);
        }
        if (1005 == this.gotoTarget) {
            // 1005: opened by an upload form, which reads result code 2 however this screen ends.
            setResult(2);
        }
        this.contentLayout = (DJIRelativeLayout) findViewById(R.id.content);
        // Must be built here, because onStart and onStop call it.
        this.signController = new AccountSignController(this, this.contentLayout, ViewMode.NORMAL);
        this.signController.setListener(new SignResultListener(this));
    }

    /**
     * Finishes this screen in every case. For example, key_goto 1002 opens the store, while 1000
     * or any value not listed opens the user center.
     */
    final void openTargetAndFinish() {
        if (1005 == this.gotoTarget) {
            // Back to the upload form that opened this screen.
            finish();
            return;
        }
        Intent target = new Intent();
        if (1001 == this.gotoTarget) {
            target.setClass(this, TemplateGalleryActivity.class);
        } else if (1002 == this.gotoTarget) {
            target.setClass(this, DJIStoreActivity.class);
        } else {
            target.setClass(this, DJIUsercenterActivity.class);
        }
        // An existing instance of the target is reused and the activities above it are cleared.
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(target);
        // Applied after startActivity and before finish, so it covers the switch between screens.
        ActionTracker.applyTransition(this, 3);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.signController.start();
        FpvActivityTracker.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Stopped before the superclass handles onStop, mirroring the start order in onStart.
        this.signController.stop();
        super.onStop();
        FpvActivityTracker.onActivityStop(this);
    }
}
