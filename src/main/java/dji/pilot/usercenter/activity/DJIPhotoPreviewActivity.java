/*
 * Shows a swipeable preview of a list of photos passed in as intent extras (built by
 * createArguments), with a header bar (back, share, info) and a bottom bar of score, like and
 * praise counts. onCreate reads and clamps the extras, then initImageLoader builds the image
 * options, registers a data observer with the shared UserCenterManager and creates the listeners
 * and animations, and setupViews attaches them to the views and the pager. Paging refreshes the
 * bars through showPhotoInfo. Tapping the like or praise count requests a cloud photo list, whose
 * answer comes back through the observer into the list dialog. Source 1 hides the bottom bar and
 * turns off disk caching.
 */
package dji.pilot.usercenter.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dji.frame.util.ActionTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import dji.pilot.R;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.publics.objects.BaseActivity;
import dji.pilot.publics.objects.PublicConstants;
import dji.pilot.usercenter.command.CommandResult;
import dji.pilot.usercenter.listener.DataChangeListener;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.mode.AlbumPhoto;
import dji.pilot.usercenter.mode.PhotoListResponse;
import dji.pilot.usercenter.mode.PhotoPreviewInfo;
import dji.pilot.usercenter.share.ShareIntentFactory;
import dji.pilot.usercenter.widget.PhotoListDialog;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;
import dji.publics.widget.djiviewpager.DJIViewPager;
import dji.publics.widget.djiviewpager.TransitionEffect;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class DJIPhotoPreviewActivity extends BaseActivity {
   @net.a.a.a.b.c(a = R.id.photo_preview_head_ly)
   private DJIRelativeLayout headLayout;
   @net.a.a.a.b.c(a = R.id.photo_preview_head_back_img)
   private DJIImageView headBackImage;
   @net.a.a.a.b.c(a = R.id.photo_preview_head_title_tv)
   private DJITextView headTitleView;
   @net.a.a.a.b.c(a = R.id.photo_preview_head_share_img)
   private DJIImageView headShareImage;
   @net.a.a.a.b.c(a = R.id.photo_preview_head_info_img)
   private DJIImageView headInfoImage;
   @net.a.a.a.b.c(a = R.id.photo_preview_bottom_ly)
   private DJIRelativeLayout bottomLayout;
   @net.a.a.a.b.c(a = R.id.photo_preview_bottom_avatar_tv)
   private DJITextView avatarView;
   @net.a.a.a.b.c(a = R.id.photo_preview_bottom_like_tv)
   private DJITextView likeView;
   @net.a.a.a.b.c(a = R.id.photo_preview_bottom_praise_tv)
   private DJITextView praiseView;
   @net.a.a.a.b.c(a = R.id.photo_preview_bottom_score_tv)
   private DJITextView scoreView;
   @net.a.a.a.b.c(a = R.id.photo_preview_viewpaper)
   DJIViewPager pageViewPager;
   /**
    * Base for the ids of the three pager item views, which get 4096, 4097 and 4098 in
    * createPageViews.
    */
   private final int itemIdBase = 4096;
   private PhotoListDialog listDialog = null;
   /**
    * Exactly three item views are inflated up front by createPageViews, each tagged with its
    * PhotoItemHolder.
    */
   final ViewGroup[] pageItemViews = new ViewGroup[3];
   private PhotoInfoDialog infoDialog = null;
   /**
    * Read from key_source. A value of 1 hides the bottom bar for good and turns off disk caching.
    * Every other value behaves the same.
    */
   private int source = 0;
   private View.OnClickListener clickListener = null;
   DisplayImageOptions displayOptions;
   ImageLoader imageLoader = null;
   private DataChangeListener dataObserver = null;
   private UserCenterManager photoManager = UserCenterManager.getInstance();
   /**
    * Start position from key_pos, already clamped into the list by readIntentExtras.
    */
   private int currentIndex = 0;
   ArrayList<PhotoPreviewInfo> previewList = null;
   /**
    * Last cloud photo list received while the list dialog was open for the current page.
    */
   private List<AlbumPhoto> photoList = null;
   private OnPageChangeListener pageChangeListener = null;
   OnViewTapListener tapListener = null;
   private Animation slideTopIn = null;
   private Animation slideTopOut = null;
   private Animation slideBottomIn = null;
   private Animation slideBottomOut = null;

   /**
    * Builds the extras that readIntentExtras reads back, so the three keys must stay in step with
    * it. An out-of-range pos is tolerated because it is clamped on arrival.
    */
   public static Bundle createArguments(int source, ArrayList<PhotoPreviewInfo> list, int pos) {
      Bundle bundle = new Bundle();
      bundle.putInt("key_source", source);
      bundle.putParcelableArrayList("key_list", list);
      bundle.putInt("key_pos", pos);
      return bundle;
   }

   /**
    * Must run before setupViews, because createPageViews and the header and bottom views take
    * clickListener when they are wired, and a null listener would leave them with no click
    * handling.
    */
   private void bindListeners() {
      this.clickListener = new ItemClickListener(this);
      this.pageChangeListener = new PageChangeListener(this);
      this.tapListener = new ViewTapListener(this);
   }

   /**
    * Does nothing when the list is null or index is not below its size. The three counts are
    * computed from the index alone: at index 2 the score reads 82, likes 269 - 4 = 265, and praise
    * 33 + 6 = 39.
    */
   private void showPhotoInfo(int index) {
      if(this.previewList != null && this.previewList.size() > index) {
         PhotoPreviewInfo photoInfo = this.previewList.get(index);
         this.headTitleView.go();
         this.avatarView.setText(photoInfo.userName);
         this.scoreView.setText(String.valueOf(80 + index));
         this.likeView.setText(String.valueOf(269 - 2 * index));
         this.praiseView.setText(String.valueOf(33 + 3 * index));
      }

   }

   /**
    * Only CommandResult payloads are reported, as a short toast with the command id, page and
    * position. Results of any other type are ignored.
    */
   private void onCommandFailed(int cmdId, int procId, Object result) {
      if(result instanceof CommandResult) {
         CommandResult cmdResult = (CommandResult)result;
         Toast.makeText(this.getApplicationContext(), "cmdId[" + String.valueOf(cmdId) + "]page[" + String.valueOf(cmdResult.page) + "]pos[" + String.valueOf(cmdResult.pos) + "]" + "fail!", Toast.LENGTH_SHORT).show();
      }

   }

   /**
    * A photo list is applied only when it answers the page now showing (showCloudList sends the
    * current pager item as the page) and the list dialog is still open. Answers for a page swiped
    * away, or for a closed dialog, are dropped, but every CommandResult still ends in a success
    * toast.
    */
   private void onCommandSucceeded(int cmdId, Object result, Object data) {
      if(result instanceof CommandResult) {
         CommandResult cmdResult = (CommandResult)result;
         if(UserCenterManager.CMD_PHOTO_LIST == cmdId && cmdResult.page == this.pageViewPager.getCurrentItem() && this.listDialog != null && this.listDialog.isShowing() && cmdResult.data instanceof PhotoListResponse) {
            PhotoListResponse response = (PhotoListResponse)cmdResult.data;

            try {
               this.photoList = response.data;
            } catch (Exception e) {
               ;
            }

            this.listDialog.setPhotos(this.photoList).refresh();
         }

         Toast.makeText(this.getApplicationContext(), "cmdId[" + String.valueOf(cmdId) + "]page[" + String.valueOf(cmdResult.page) + "]pos[" + String.valueOf(cmdResult.pos) + "]" + "success!", Toast.LENGTH_SHORT).show();
      }

   }

   private void readIntentExtras(Intent intent) {
      if(intent != null) {
         this.source = intent.getIntExtra("key_source", 0);
         this.previewList = intent.getParcelableArrayListExtra("key_list");
         this.currentIndex = intent.getIntExtra("key_pos", 0);
         // A missing list or a negative position resets the position to 0. A position past the end
         // is clamped to the last index, or to 0 when the list is empty.
         if(this.previewList == null || this.currentIndex < 0) {
            this.currentIndex = 0;
         } else if(this.currentIndex >= this.previewList.size()) {
            this.currentIndex = Math.max(0, this.previewList.size() - 1);
         }
      }

   }

   /**
    * Each item gets a holder with its progress bar as its tag, so the bar can be reached from the
    * view. It also gets the id itemIdBase + i and the shared click listener.
    */
   private void createPageViews(LayoutInflater inflater) {
      for(int i = 0; i < this.pageItemViews.length; ++i) {
         PhotoItemHolder holder = new PhotoItemHolder();
         ViewGroup pageItem = (ViewGroup)inflater.inflate(R.layout.photo_preview_item, null);
         holder.progressBar = (ProgressBar)pageItem.findViewById(R.id.photo_preview_item_pgb);
         pageItem.setTag(holder);
         pageItem.setId(this.itemIdBase + i);
         pageItem.setOnClickListener(this.clickListener);
         this.pageItemViews[i] = pageItem;
      }

   }

   private void loadAnimations() {
      this.slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
      this.slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
      this.slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
      this.slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
   }

   /**
    * Source 1 keeps decoded images in memory only, while every other source also caches on disk.
    * RGB_565 uses two bytes per pixel instead of four for ARGB_8888, and EXIF orientation is
    * honoured.
    */
   private void initImageLoader() {
      this.imageLoader = ImageLoader.getInstance();
      DisplayImageOptions.Builder opBuiler = (new DisplayImageOptions.Builder()).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(200)).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
      if(this.source == 1) {
         opBuiler.cacheInMemory(true).cacheOnDisc(false);
      } else {
         opBuiler.cacheOnDisc(true).cacheInMemory(true);
      }

      this.displayOptions = opBuiler.build();
      // Registered here and removed in onDestroy. Between the two, command results from
      // UserCenterManager reach this activity through the observer.
      this.dataObserver = new PhotoDataObserver(this);
      this.photoManager.addListener(this.dataObserver);
      this.bindListeners();
      this.loadAnimations();
   }

   /**
    * The pager starts at the clamped currentIndex, and the bars for that photo are filled directly
    * here.
    */
   private void setupViews() {
      LayoutInflater inflater = LayoutInflater.from(this);
      this.createPageViews(inflater);
      this.headBackImage.setOnClickListener(this.clickListener);
      this.headShareImage.setOnClickListener(this.clickListener);
      this.headInfoImage.setOnClickListener(this.clickListener);
      this.likeView.setOnClickListener(this.clickListener);
      this.praiseView.setOnClickListener(this.clickListener);
      // With source 1 the bottom bar is hidden once here, and toggleHeaderAndBottom never shows it
      // again.
      if(this.source == 1) {
         this.bottomLayout.go();
      }

      this.pageViewPager.setAdapter(new PhotoPagerAdapter(this, inflater));
      this.pageViewPager.setTransitionEffect(TransitionEffect.Standard);
      this.pageViewPager.setOnPageChangeListener(this.pageChangeListener);
      this.pageViewPager.setCurrentItem(this.currentIndex);
      this.showPhotoInfo(this.currentIndex);
   }

   /**
    * The header's visibility is the only state: a shown header hides both bars with slide-out
    * animations, otherwise both slide in. The bottom bar is skipped for source 1 so it stays
    * hidden.
    */
   final void toggleHeaderAndBottom() {
      if(this.headLayout.isShown()) {
         this.headLayout.go();
         this.headLayout.startAnimation(this.slideTopOut);
         if(this.source != 1) {
            this.bottomLayout.go();
            this.bottomLayout.startAnimation(this.slideBottomOut);
         }
      } else {
         this.headLayout.show();
         this.headLayout.startAnimation(this.slideTopIn);
         if(this.source != 1) {
            this.bottomLayout.show();
            this.bottomLayout.startAnimation(this.slideBottomIn);
         }
      }

   }

   /**
    * Uses the pager's current item as the list index. Returns null when the list is missing or the
    * item lies beyond it, and every caller then does nothing.
    */
   private PhotoPreviewInfo getCurrentInfo() {
      int pageItem = this.pageViewPager.getCurrentItem();
      return this.previewList != null && this.previewList.size() > pageItem?this.previewList.get(pageItem):null;
   }

   private void hideListDialog() {
      if(this.listDialog != null) {
         this.listDialog.hideList();
      }

   }

   /**
    * The dialog is created once and reused. A tap while it is already showing does not reload it,
    * and no dialog opens when there is no current photo.
    */
   final void showInfoDialog() {
      if(this.infoDialog == null) {
         this.infoDialog = new PhotoInfoDialog(this);
      }

      if(!this.infoDialog.isShowing()) {
         PhotoPreviewInfo info = this.getCurrentInfo();
         if(info != null) {
            this.infoDialog.setInfo(info.getDetails());
            this.infoDialog.show();
         }
      }

   }

   /**
    * Shares the current photo's file through a system chooser titled with app_share, passing the
    * path with its file-scheme prefix cropped by Scheme.FILE.crop.
    */
   final void sharePhoto() {
      PhotoPreviewInfo info = this.getCurrentInfo();
      if(info != null) {
         Intent shareIntent = ShareIntentFactory.createShareIntent(this, Scheme.FILE.crop(info.path), null);
         this.startActivity(Intent.createChooser(shareIntent, this.getString(R.string.app_share)));
      }
   }

   /**
    * Back press and finishThis both end here, so the finish transition is applied on every exit
    * path shown.
    */
   @Override
   public void finish() {
      super.finish();
      ActionTracker.applyTransition(this, PublicConstants.FINISH_ANIMATION);
   }

   @Override
   public void finishThis() {
      this.finish();
   }

   @Override
   public void onBackPressed() {
      this.finishThis();
   }

   /**
    * The list dialog is hidden on a handled configuration change rather than kept open across it.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.hideListDialog();
   }

   /**
    * Order matters: the extras come first because initImageLoader reads source for caching, and
    * initImageLoader creates the listeners that setupViews attaches.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.photo_preview_view);
      this.readIntentExtras(this.getIntent());
      this.initImageLoader();
      this.setupViews();
   }

   @Override
   protected void onDestroy() {
      // Pairs with addListener in initImageLoader so the manager stops calling into this destroyed
      // activity.
      this.photoManager.removeListener(this.dataObserver);
      super.onDestroy();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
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

   /** Back, share, info, the like and praise counts (the cloud list) and a tap on a page. */
   private static class ItemClickListener implements View.OnClickListener {
      private final DJIPhotoPreviewActivity activity;

      ItemClickListener(DJIPhotoPreviewActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(View v) {
         // Page item views carry ids from itemIdBase, so taps on the photos reach the last branch
         // and toggle the bars.
         int id = v.getId();
         if(id == R.id.photo_preview_head_back_img) {
            activity.finishThis();
         } else if(id == R.id.photo_preview_head_share_img) {
            activity.sharePhoto();
         } else if(id == R.id.photo_preview_head_info_img) {
            activity.showInfoDialog();
         } else if(id == R.id.photo_preview_bottom_like_tv || id == R.id.photo_preview_bottom_praise_tv) {
            activity.showCloudList();
         } else {
            activity.toggleHeaderAndBottom();
         }
      }
   }

   /** Opens the cloud list dialog and asks for the cloud photos of the photo shown. */
   final void showCloudList() {
      // The dialog is cleared and shown before the request goes out, so photos from an earlier
      // request are not shown while waiting. The current pager item is sent as the page so
      // onCommandSucceeded can match the answer to it.
      PhotoPreviewInfo info = this.getCurrentInfo();
      if(info != null) {
         if(this.listDialog == null) {
            this.listDialog = new PhotoListDialog(this);
         }
         this.listDialog.setPhotos(null).refresh();
         this.listDialog.show();
         this.photoManager.requestPhotoList(this.pageViewPager.getCurrentItem(), 0, info.id);
      }
   }

   /** Fills the bars with the photo paged to. */
   private static class PageChangeListener implements OnPageChangeListener {
      private final DJIPhotoPreviewActivity activity;

      PageChangeListener(DJIPhotoPreviewActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onPageSelected(int position) {
         // The pager position is used directly as the index into previewList.
         activity.showPhotoInfo(position);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
   }

   /** Results of the commands sent from this screen. */
   private static class PhotoDataObserver implements DataChangeListener {
      private final DJIPhotoPreviewActivity activity;

      PhotoDataObserver(DJIPhotoPreviewActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onDataChanged(int what, int arg1, int arg2, Object data) {
         // what is passed as the command id and data as the CommandResult. arg1 and arg2 are
         // dropped on success.
         activity.onCommandSucceeded(what, data, null);
      }

      @Override
      public void onDataFailed(int what, int arg1, int arg2, Object data) {
         // arg1 is passed on as procId.
         activity.onCommandFailed(what, arg1, data);
      }
   }
}
