/*
 * Hosts the user-center screen: a tab bar that switches four fragments (album, flight record,
 * store, my info) inside one content container through a FragmentSwitcher. onCreate builds the
 * handlers, initializes the photo and user-center managers with the application context, registers
 * the tabs, sets the layout, registers the media task listener and selects tab 0. On destroy it
 * tells the transcoder the UI is gone, shows a toast if a transcode is still running, and releases
 * the media task manager.
 */
package dji.pilot.usercenter.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.Toast;

import com.dji.frame.util.ActionTracker;

import dji.midware.media.TranscodeLogger;
import dji.midware.media.transcode.TranscodeController;
import dji.pilot.R;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.publics.objects.BaseFragment;
import dji.pilot.publics.objects.BaseFragmentActivity;
import dji.pilot.store.DJIStoreFragment;
import dji.pilot.usercenter.callback.TabBadgeListener;
import dji.pilot.usercenter.fragment.DJIAlbumFragment;
import dji.pilot.usercenter.fragment.FlightRecordFragment;
import dji.pilot.usercenter.fragment.FragmentSwitcher;
import dji.pilot.usercenter.fragment.MyInfoFragment;
import dji.pilot.usercenter.manager.MediaTaskListener;
import dji.pilot.usercenter.manager.MediaTaskManager;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.video.AlbumDataManager;
import dji.pilot.usercenter.video.PhotoDataManager;
import dji.pilot.usercenter.view.DJITabView;
import dji.pilot.usercenter.view.TabSelectListener;

public class DJIUsercenterActivity extends BaseFragmentActivity implements TabBadgeListener {
   @net.a.a.a.b.c(a = R.id.usercenter_tab_ly)
   private DJITabView tabView;
   private TabSelectListener tabSelectHandler = null;
   private FragmentManager fragmentManager = null;
   FragmentSwitcher fragmentSwitcher = null;
   private AlbumDataManager albumDataManager = AlbumDataManager.getInstance();
   private MediaTaskListener mediaTaskListener = null;

   /**
    * createHandlers runs inside initFragments, before setupContentView and addListener, which both
    * take the handler objects. Tab 0 is selected last, after the tabs are registered and the tab
    * listener is attached.
    */
   private void initAll() {
      this.initFragments();
      this.setupContentView();
      MediaTaskManager.getInstance().addListener(this.mediaTaskListener);
      this.tabView.setCurrentTab(0);
   }

   private void createHandlers() {
      this.tabSelectHandler = new TabSelectHandler(this);
      this.mediaTaskListener = new MediaTaskHandler(this);
   }

   /**
    * The application context is passed to both managers, so they do not hold on to this activity.
    */
   private void initFragments() {
      this.createHandlers();
      PhotoDataManager.getInstance().init(this.getApplicationContext());
      UserCenterManager.getInstance().init(this.getApplicationContext());
      this.fragmentManager = this.getFragmentManager();
      this.fragmentSwitcher = new FragmentSwitcher(this, this.fragmentManager, R.id.usercenter_content_ly);
      // Each tab gets its own empty Bundle as fragment arguments and the tag given here.
      this.fragmentSwitcher.addTab("tab_album", DJIAlbumFragment.class, new Bundle());
      this.fragmentSwitcher.addTab("tab_flightrecord", FlightRecordFragment.class, new Bundle());
      this.fragmentSwitcher.addTab("tab_shop", DJIStoreFragment.class, new Bundle());
      this.fragmentSwitcher.addTab("tab_myinfo", MyInfoFragment.class, new Bundle());
   }

   /**
    * The layout is set after the fragment switcher is built, and the tab listener is attached
    * right after it.
    */
   private void setupContentView() {
      this.setContentView(R.layout.usercenter_view);
      this.tabView.setOnTabSelectedListener(this.tabSelectHandler);
   }

   /**
    * Returns whatever fragment sits in the content container. The result is null when there is
    * none, and also null when the fragment is not a BaseFragment, because the failed cast is
    * caught.
    */
   @Override
   protected BaseFragment getCurrentFragment() {
      BaseFragment baseFragment = null;
      try {
         baseFragment = (BaseFragment)this.fragmentManager.findFragmentById(R.id.usercenter_content_ly);
      } catch (Exception e) {
         ;
      }

      return baseFragment;
   }

   @Override
   public void showTabBadge(int tabIndex, int text) {
      this.tabView.showTabNew(tabIndex, text);
   }

   @Override
   public void finishThis() {
      this.finish();
      ActionTracker.applyTransition(this, 3);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.initAll();
   }

   /**
    * The transcoder is notified first. If it keeps running, a toast tells the user it continues in
    * the background. The media task manager is then released.
    */
   @Override
   protected void onDestroy() {
      TranscodeLogger.log("Background transcode", "notify Transcoder about the UI invalid");
      TranscodeController.onUiInvalid();
      if(TranscodeController.isRunning()) {
         Toast.makeText(this.getApplicationContext(), R.string.remind_transcode_going_background, Toast.LENGTH_SHORT).show();
      }

      MediaTaskManager.getInstance().release();
      // Removes this activity as a listener of the album data manager before the base teardown.
      this.albumDataManager.removeListener(this);
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onStart() {
      super.onStart();
      FpvActivityTracker.onActivityStart(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      FpvActivityTracker.onActivityStop(this);
   }
}
