/*
 * Lists the user's finished films in a grid, opens one in the player, deletes selected films along
 * with their .info files, and shows a success or failed panel when a background upload ends.
 * productionItems and itemViews are index-aligned lists, and every removal goes through removeItem
 * so both shrink together. Upload events arrive on the main thread through the static
 * UploadStatusHandler. It reaches the live screen through the static instance field and parks
 * finished records in the static uploadQueue. The panel buttons then take records off that queue,
 * save a new status, update the grid cell and, for share or retry, start the next screen.
 */
package com.dji.videoeditor.production;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.media.MediaItem;
import com.dji.videoeditor.media.VideoFileItem;
import com.dji.videoeditor.share.activity.VideoShareActivity;
import com.dji.videoeditor.share.activity.VideoShareToActivity;
import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.templategallery.TemplateGalleryActivity;
import com.dji.videoeditor.utils.BitmapUtils;
import com.dji.videoeditor.utils.common.ProductionLoader;

import dji.pilot.R;
import dji.log.Logger;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.publics.DJIUI.DJIRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyProductionActivity extends BaseActivity {

    /**
     * Linear search by path. It relies on itemViews being index-aligned with productionItems and
     * returns null when no production has that path. A cell not drawn yet is made by the adapter.
     */
    private ProductionViewHolder findHolder(String file_path) {
        for(int i = 0; i < productionItems.size(); i++) {
            if(file_path.compareTo(productionItems.get(i).getPath()) == 0)
                return (ProductionViewHolder)adapter.getView(i, null, gridView).getTag();
        }
        return null;
    }

    /**
     * Points VideoShareActivity's static updateHandler at messageHandler and only then starts the
     * upload thread. onCreate calls this last, after the views the handler touches exist.
     */
    public static void registerHandler() {
        VideoShareActivity.updateHandler = messageHandler;
        VideoShareActivity.startUploadThread();
    }

    /**
     * Deletes the film and its sidecar path + ".info" from storage, then drops the same index from
     * both lists so they stay aligned. Positions above the removed one shift down by one, so a
     * caller removing several must go from the highest position down.
     */
    private void removeItem(int position) {
        String share_path = productionItems.get(position).getPath();
        BitmapUtils.deleteFile(share_path);
        BitmapUtils.deleteFile((new StringBuilder()).append(share_path).append(".info").toString());
        productionItems.remove(position);
        itemViews.remove(position);
    }

    private void queueShare(ShareRecord share_record) {
        // Duplicate check by file path. If a record for the same film is already queued, the new
        // record object is dropped and the queued one stays, so there is at most one entry per
        // path.
        for(int i = uploadQueue.size() - 1; i >= 0; i--) {
            if(uploadQueue.get(i).filePath.compareTo(share_record.filePath) == 0)
                return;
        }
        uploadQueue.add(share_record);
    }

    /**
     * With no films, the empty hint shows and the select button is greyed and made unclickable. A
     * null list counts as empty.
     */
    final void updateEmptyState() {
        if(productionItems != null && productionItems.size() != 0) {
            emptyText.setVisibility(View.INVISIBLE);
            ColorStateList select_text_color = getResources().getColorStateList(R.color.white);
            selectButton.setTextColor(select_text_color);
            selectButton.setClickable(true);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            ColorStateList select_text_color = getResources().getColorStateList(R.color.account_txt_gray);
            selectButton.setTextColor(select_text_color);
            selectButton.setClickable(false);
        }
    }

    final void openPlayer(int i) {
        // Out-of-range indexes are ignored. The index goes to the player and comes back as
        // video_index if the film is deleted there.
        if(productionItems != null && productionItems.size() > i) {
            MediaItem mediaitem = productionItems.get(i);
            try {
                Intent intent = new Intent(this, com.dji.videoeditor.production.ProductionPlayerActivity.class);
                intent.putExtra("file_path", mediaitem.getPath());
                intent.putExtra("video_index", i);
                ((ProductionViewHolder)itemViews.get(i).getTag()).itemView.setNewFlag(false);
                ShareRecord share_record = new ShareRecord(mediaitem.getPath());
                share_record.isNew = false;
                share_record.save();
                // 0x4000 equals 16384, the request code that onActivityResult matches.
                startActivityForResult(intent, 0x4000);
            } catch(Exception exception) {
                exception.printStackTrace();
                // Any exception while building or starting the player ends in the
                // storage-not-available toast instead of a crash.
                Toast.makeText(this, R.string.editor_storage_not_available, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Slides the delete bar out and restores the select label and back button. It leaves
     * selectedPositions untouched, so each caller clears it itself.
     */
    final void exitSelectMode() {
        bottomBar.startAnimation(slideOutAnimation);
        selectButton.setText(getString(R.string.ve_home_myworks_select));
        backButton.setVisibility(View.VISIBLE);
        selectionMode = false;
    }

    final void refreshStatusPanels() {
        // Walks the queue newest first and lets the first record whose file still exists decide
        // the panels. Status 6 shows the failed panel, status 3 the success panel, and any other
        // status returns without changing them. Example: with queue [A status 3, B status 6] and
        // B's file gone, B is skipped and A's success panel shows.
        for(int i = uploadQueue.size() - 1; i >= 0; i--) {
            ShareRecord share_record = uploadQueue.get(i);
            if(!(new File(share_record.filePath)).exists())
                continue;
            MediaItem mediaitem = new VideoFileItem(share_record.filePath);
            if(share_record.status == 6) {
                successPanel.setVisibility(View.GONE);
                failedPanel.setVisibility(View.VISIBLE);
                ((ImageView)findViewById(R.id.ve_myworks_share_upload_failed_thumbnail)).setImageBitmap(mediaitem.getThumbnail());
            } else
            if(share_record.status == 3) {
                successPanel.setVisibility(View.VISIBLE);
                failedPanel.setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.ve_myworks_upload_success_thumbnail)).setImageBitmap(mediaitem.getThumbnail());
            }
            return;
        }

        // Reached only when no queued record has a file on disk, which includes an empty queue.
        successPanel.setVisibility(View.GONE);
        failedPanel.setVisibility(View.GONE);
    }

    private void openTemplateGallery() {
        Intent intent = new Intent();
        intent.setClass(this, TemplateGalleryActivity.class);
        startActivity(intent);
        // Finishing after the launch means back from the gallery does not return to this screen.
        finish();
    }

    @Override
    protected void onActivityResult(int request_code, int result_code, Intent intent)
    {
        switch(request_code)
        {
        case 16384: 
            // The player sets a result intent only in deleteAndReturn, so a non-null intent here
            // asks to delete the film at video_index. The empty state and grid are then refreshed
            // from the shortened lists.
            if(intent != null)
            {
                int i = intent.getIntExtra("video_index", -1);
                Logger.log((new StringBuilder()).append("Preview delete code: ").append(i).toString());
                removeItem(i);
                updateEmptyState();
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    public void onClickHandler(View v) {
        switch(v.getId()) {
        case R.id.ve_myworks_back:
        {
            openTemplateGallery();
            break;
        }

        // select mode onclick
        case R.id.ve_myfilms_select:
        {
            FpvActivityTracker.trackEvent("Director_MyWorks_Button_Select");
            // Entering select mode slides the delete bar in and hides the back button. Leaving it
            // also drops every selection and redraws the grid.
            if(!selectionMode)
            {
                bottomBar.startAnimation(slideInAnimation);
                selectButton.setText(getString(R.string.ve_home_myworks_cancle));

                backButton.setVisibility(View.INVISIBLE);
                selectionMode = true;
            }
            else
            {
                exitSelectMode();
                selectedPositions.clear();
                adapter.notifyDataSetChanged();
            }
            break;
        }

        case R.id.ve_myworks_share_upload_success_btn_share: {
            // Unlike the close button, this loop has no break. Every queued record at status 3 is
            // removed, saved as status 4 and, if its film is still in the grid, opens its own
            // share screen. Going backwards keeps the remaining indexes valid after remove(i).
            for(int i = uploadQueue.size() - 1; i >= 0; i--) {
                ShareRecord share_record = uploadQueue.get(i);
                if(share_record.status == 3) {
                    uploadQueue.remove(i);
                    share_record.status = 4;
                    share_record.save();
                    ProductionViewHolder holder = findHolder(share_record.filePath);
                    if(holder != null) {
                        holder.itemView.setVideoStatus(share_record.status);

                        Intent intent = new Intent(this, VideoShareToActivity.class);
                        intent.putExtra("SHARE_PATH", share_record.filePath);
                        intent.putExtra("my_work", true);
                        startActivity(intent);
                    } else {
                        // findHolder returns null when the path is no longer among the
                        // productions, so the user is told the video was deleted.
                        Toast.makeText(getApplicationContext(), getString(R.string.share_notify_video_deleted), Toast.LENGTH_SHORT).show();
                    }
                    // Called after each handled record so the panel moves on to the next queued
                    // film, or hides when none remain.
                    refreshStatusPanels();
                }
            }

            break;
        }
        case R.id.ve_myworks_share_upload_success_btn_close: {
            // Handles only the newest status-3 record: it is saved as status 4 without opening the
            // share screen, and the break stops the loop.
            for(int i = uploadQueue.size() - 1; i >= 0; i--) {
                ShareRecord share_record = uploadQueue.get(i);
                if(share_record.status == 3) {
                    uploadQueue.remove(i);
                    share_record.status = 4;
                    share_record.save();
                    ProductionViewHolder holder = findHolder(share_record.filePath);
                    if(holder != null)
                        holder.itemView.setVideoStatus(share_record.status);
                    refreshStatusPanels();
                    break;
                }
            }
            break;
        }
        case R.id.ve_myworks_share_upload_failed_btn_retry: {
            // Every status-6 record is reset to 0, saved and, while its film is still listed,
            // reopened in VideoShareActivity with its path.
            for(int i = uploadQueue.size() - 1; i >= 0; i--) {
                ShareRecord share_record = uploadQueue.get(i);
                if(share_record.status == 6) {
                    uploadQueue.remove(i);
                    share_record.status = 0;
                    share_record.save();
                    ProductionViewHolder holder = findHolder(share_record.filePath);
                    if(holder != null) {
                        holder.itemView.setVideoStatus(share_record.status);
                        Intent intent = new Intent(this, VideoShareActivity.class);
                        intent.putExtra("file_path", share_record.filePath);
                        intent.putExtra("my_work", true);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.share_notify_video_deleted), Toast.LENGTH_SHORT).show();
                    }
                    refreshStatusPanels();
                }
            }
            break;
        }
        case R.id.ve_myworks_share_upload_failed_btn_cancel: {
            // Cancel and close on the failed panel do the same thing. The newest status-6 record
            // is reset to 0 and saved, and no screen is opened.
            for(int i = uploadQueue.size() - 1; i >= 0; i--) {
                ShareRecord share_record = uploadQueue.get(i);
                if(share_record.status == 6) {
                    uploadQueue.remove(i);
                    share_record.status = 0;
                    share_record.save();
                    ProductionViewHolder holder = findHolder(share_record.filePath);
                    if(holder != null)
                        holder.itemView.setVideoStatus(share_record.status);
                    refreshStatusPanels();
                    break;
                }
            }
            break;
        }
        case R.id.ve_myworks_share_upload_failed_btn_close: {
            for(int i = uploadQueue.size() - 1; i >= 0; i--) {
                ShareRecord share_record = uploadQueue.get(i);
                if(share_record.status == 6) {
                    uploadQueue.remove(i);
                    share_record.status = 0;
                    share_record.save();
                    ProductionViewHolder holder = findHolder(share_record.filePath);
                    if(holder != null)
                        holder.itemView.setVideoStatus(share_record.status);
                    refreshStatusPanels();
                    break;
                }
            }
            break;
        }
        case R.id.ve_myworks_delete_btn:
            // Asks before deleting, with the message built as prefix + count + suffix; three
            // selected films put 3 between the two strings. With nothing selected, the button does
            // nothing.
            if(selectedPositions.size() > 0) {
                String s = (new StringBuilder()).append(getResources().getString(R.string.del_confirm_prefix)).append(selectedPositions.size()).append(getResources().getString(R.string.del_confirm_suffix)).toString();
                deleteDialog.setMessage(s);
                deleteDialog.show();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_production);

        gridView = (GridView)findViewById(R.id.my_production_grid_view);
        emptyText = (TextView)findViewById(R.id.no_production_text);
        productionItems = ProductionLoader.loadProductions(this);
        itemViews = new ArrayList<>();
        // One null slot per film, so itemViews has the same size and indexes as productionItems
        // from the start.
        for(int i = 0; i < productionItems.size(); i++) {
            itemViews.add(i, null);
        }
        adapter = new ProductionAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener(this));
        // Published for UploadStatusHandler, which drops messages while this is null.
        MyProductionActivity.instance = this;

        successPanel = findViewById(R.id.ve_myworks_share_upload_success);
        failedPanel = findViewById(R.id.ve_myworks_share_upload_failed);

        bottomBar = (DJIRelativeLayout)findViewById(R.id.ve_myworks_bottombar_ly);
        bottomBar.setVisibility(View.INVISIBLE);
        selectButton = (TextView)findViewById(R.id.ve_myfilms_select);
        backButton = (ImageView)findViewById(R.id.ve_myworks_back);

        selectionMode = false;


        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideInAnimation.setAnimationListener(new SlideInListener(this));

        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        slideOutAnimation.setAnimationListener(new SlideOutListener(this));

        
        // One dialog is reused, and its confirm listener removes every position in
        // selectedPositions.
        deleteDialog = new DeleteConfirmDialog(this);
        DeleteConfirmListener dialogListener = new DeleteConfirmListener(this);
        deleteDialog.setConfirmListener(dialogListener);

        // Runs last, after the grid, panels and instance that the handler uses are set up.
        registerHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling productionItems makes UploadStatusHandler drop late events for this screen.
        // instance is cleared only if no newer screen has replaced it.
        productionItems = null;
        itemViews = null;
        if (instance == this) instance = null;
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the template gallery and finishes this screen, and the key event is still
        // passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            openTemplateGallery();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the empty hint and select button each time the screen comes back, for example
        // after the player.
        updateEmptyState();
    }

    private DeleteConfirmDialog deleteDialog;

    static MyProductionActivity instance = null;
    /**
     * Static, so finished uploads stay queued across screen instances. Records are appended at the
     * end and read from the end, newest first.
     */
    static List<ShareRecord> uploadQueue = new ArrayList<>();
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts the
     * message.
     */
    static final Handler messageHandler = new UploadStatusHandler();
    GridView gridView;
    List<MediaItem> productionItems = null;
    DJIRelativeLayout bottomBar;
    TextView selectButton;
    ImageView backButton;
    /**
     * True while the delete bar is shown. The select button toggles it, and exitSelectMode resets
     * it.
     */
    boolean selectionMode;
    TextView emptyText;
    View successPanel = null;
    View failedPanel = null;
    Animation slideInAnimation;
    Animation slideOutAnimation;

    /**
     * Keys are selected grid positions. SparseIntArray keeps keys sorted ascending, so keyAt from
     * the last index yields the highest position first.
     */
    SparseIntArray selectedPositions = new SparseIntArray();
    ProductionAdapter adapter = null;
    /**
     * One entry per production, index-aligned with productionItems; openPlayer reads a cell's tag
     * from it by position.
     */
    List<View> itemViews = null;

    /** Deletes the selected films, newest index first so the lower ones stay valid. */
    static class DeleteConfirmListener implements DeleteConfirmCallback {
        private final MyProductionActivity activity;

        DeleteConfirmListener(MyProductionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            for (int i = activity.selectedPositions.size() - 1; i >= 0; i--) {
                activity.removeItem(activity.selectedPositions.keyAt(i));
            }
            // The selection is cleared before leaving select mode; then the empty state and the
            // grid are refreshed.
            activity.selectedPositions.clear();
            activity.exitSelectMode();
            activity.updateEmptyState();
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Upload events (VideoShareActivity.EVENT_TYPE_*, with the film's ShareRecord) for the screen
     * now shown: the bar follows the stage and progress; a finished upload, shared or failed, is
     * queued for the success or failed panel.
     */
    static class UploadStatusHandler extends Handler {
        UploadStatusHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the static instance on every message, so events reach whichever screen is
            // live. With no screen, or one already destroyed, the event is dropped.
            MyProductionActivity activity = instance;
            if (activity == null || activity.productionItems == null || !(msg.obj instanceof ShareRecord)) {
                return;
            }
            ShareRecord record = (ShareRecord) msg.obj;
            // Looked up once per message. When it is null the film is no longer listed, and only
            // the queue and panels are updated.
            ProductionViewHolder holder = activity.findHolder(record.filePath);
            switch (msg.what) {
            // Start of an upload clears the new badge and resets the cell's progress to 0.
            case VideoShareActivity.EVENT_TYPE_UPLOAD_STAGE_START:
                if (holder != null) {
                    holder.itemView.setNewFlag(false);
                    holder.itemView.setProgress(0);
                    holder.itemView.setVideoStatus(record.status);
                }
                break;
            case VideoShareActivity.EVENT_TYPE_UPDATE_PROGRESS:
                if (holder != null) {
                    holder.itemView.setProgress(msg.arg1);
                }
                break;
            case VideoShareActivity.EVENT_TYPE_UPLOAD_SUCCESS:
            case VideoShareActivity.EVENT_TYPE_PROCESS_FAILED:
                // queueShare ignores a second record for a path already queued, so repeated finish
                // events give one panel entry per film.
                activity.queueShare(record);
                if (holder != null) {
                    holder.itemView.setVideoStatus(record.status);
                    holder.itemView.setNewFlag(true);
                }
                activity.refreshStatusPanels();
                break;
            default:
                break;
            }
        }
    }
}
