/*
 * Runs the production-making screen. onCreate inflates the layout, finds the preview window, the
 * bottom buttons, the segment thumbnail grid and the template list, and attaches adapters and
 * click listeners to them. onClickHandler routes button clicks by view id: the template button
 * toggles the template list, and the confirm and play buttons first close that list if it is open.
 * Showing or hiding the list takes a snapshot of the preview window into coverImage, then slides
 * the list, the cover and the bottom bar together for 300 ms, leaving the end state to the
 * listener classes attached to each animation. onActivityResult redraws the thumbnail strip when
 * request code 0 returns.
 */
package com.dji.videoeditor.productionMaking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dji.videoeditor.model.VideoSegment;
import com.dji.videoeditor.productionMaking.widget.ItemListener;
import com.dji.videoeditor.productionMaking.widget.SegmentAdapter;
import com.dji.videoeditor.productionMaking.widget.TemplateAdapter;
import com.dji.videoeditor.utils.common.TaskBus;
import com.dji.videoeditor.videoCut.HScrollView;

import dji.pilot.R;

public class ProductionMakingActivity extends Activity {
    private Activity activity = this;

    public static String TAG = "ProductionMakingActivity";

    //Activity间传值的name
    public static String templateTypeKeyName = "TEMPLATE_TYPE_KEY";

    /**
     * Set to this in onCreate and passed as the host to both the segment adapter and the template
     * adapter.
     */
    Activity hostActivity;

    //预览播放窗口的最外层布局
    RelativeLayout playWindow;

    //预览播放窗口的封面图，用作动画效果过渡
    ImageView coverImage;

    //模板类型提示文本
    private TextView templateTipsText;

    //播放开始/暂停按钮
    private ImageButton playButton;

    //播放窗口中的播放时间文本
    private TextView timeText;

    //底部布局
    RelativeLayout bottomLayout;

    //底部布局的原始margin
    private int bottomMargin = 0;

    //底部按钮
    private Button confirmButton;
    Button cancelButton;
    Button templateButton;
    Button editButton;
    Button completeButton;

    //当前播放时间线
    private View playingTimeline;
    /**
     * Left margin of the playing timeline as the layout defines it, read once in onCreate from its
     * RelativeLayout params.
     */
    private int timelineLeftMargin;

    //缩略图滚动视图
    HScrollView segmentsView;

    //缩略图列表
    GridView segmentsGrid;
    //缩略图列表Adapter
    SegmentAdapter segmentAdapter;

    //模板选择浮窗
    ListView templateListView;
    //模板选择浮窗Adapter
    private TemplateAdapter templateAdapter;

    //视频播放视图
    private SurfaceView playbackView;
    /**
     * Taken from playbackView in onCreate; releaseSurface sets it back to null from onDestroy.
     */
    private SurfaceHolder playbackHolder;


    /**
     * Built during field initialization, before onCreate runs, so no view has been looked up at
     * the moment it is created.
     */
    private ItemListener itemListener = new ProductionItemListener(this);


    /**
     * Does nothing unless the template list is VISIBLE, so a second call while the list is hidden
     * is harmless.
     */
    final void hideTemplateList(){

        if(this.templateListView.getVisibility() == View.VISIBLE){
            // The list slides out using the slide_out_left resource; HideListAnimationListener
            // receives this animation's events.
            final Animation listViewAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

            listViewAnimation.setAnimationListener(new HideListAnimationListener(this));

            // The preview is copied into coverImage, so the slide moves a still picture of the
            // window rather than the live playback surface.
            this.playWindow.buildDrawingCache();

            this.coverImage.setImageBitmap(Bitmap.createBitmap(this.playWindow.getDrawingCache()));

            // Moves the cover left by half the list width in absolute pixels, with no vertical
            // movement; a 401 px list gives 401/2 = 200 by integer division, so the shift is -200
            // px.
            final Animation coverImageAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -this.templateListView.getWidth()/2, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            coverImageAnimation.setDuration(300);
            coverImageAnimation.setAnimationListener(new HideCoverAnimationListener(this));


            this.templateListView.startAnimation(listViewAnimation);
            this.coverImage.startAnimation(coverImageAnimation);

            // Same offset and duration as the cover, so the bottom bar moves in step with the
            // preview snapshot.
            Animation bottomLayoutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -this.templateListView.getWidth()/2, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            bottomLayoutAnimation.setDuration(300);
            bottomLayoutAnimation.setAnimationListener(new HideBottomAnimationListener(this));


            this.templateListView.startAnimation(listViewAnimation);
            this.coverImage.startAnimation(coverImageAnimation);
            // The bottom bar starts in the same pass as the list and cover; the final positions
            // and visibility are set by the listener classes attached above.
            this.bottomLayout.startAnimation(bottomLayoutAnimation);
        }

    }


    /**
     * Acts only when the list is exactly INVISIBLE, so a list set to GONE is never shown by this
     * method.
     */
    private void showTemplateList(){
        //如果templateList未显示，则显示
        if(this.templateListView.getVisibility() == View.INVISIBLE){
            // 设置按钮不可见，直到动画结束
            cancelButton.setVisibility(View.INVISIBLE);
            templateButton.setVisibility(View.INVISIBLE);
            completeButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);

            // The cover must be visible before its animation starts, because it stands in for the
            // preview window while the list slides in.
            coverImage.setVisibility(View.VISIBLE);
            final Animation listViewAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
            listViewAnimation.setAnimationListener(new ShowListAnimationListener(this));
            this.playWindow.buildDrawingCache();

            this.coverImage.setImageBitmap(Bitmap.createBitmap(this.playWindow.getDrawingCache()));

            // Positive offset, the reverse of hideTemplateList: a 400 px list moves the snapshot
            // and the bottom bar +200 px to the right.
            final Animation coverImageAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, this.templateListView.getWidth()/2, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            coverImageAnimation.setDuration(300);
            coverImageAnimation.setAnimationListener(new ShowCoverAnimationListener(this));

            Animation bottomLayoutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, this.templateListView.getWidth()/2, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            bottomLayoutAnimation.setDuration(300);
            bottomLayoutAnimation.setAnimationListener(new ShowBottomAnimationListener(this));



            // All three animations start together. The buttons hidden above stay invisible until
            // the show listeners run.
            this.templateListView.startAnimation(listViewAnimation);
            this.coverImage.startAnimation(coverImageAnimation);
            this.bottomLayout.startAnimation(bottomLayoutAnimation);
        }
    }



    //释放播放视图的holder
    public void releaseSurface(){
        playbackHolder = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 is handled; any other code falls through the switch without effect.
        switch(requestCode) {
            //视频Trim
            case 0 :
            {
                if (resultCode == Activity.RESULT_OK) {

                    // Expects a non-null result Intent carrying these extras when the result is
                    // OK; a missing float extra reads as 0.
                    String fileName = data.getStringExtra("SEGMENT_FILENAME");

                    int segmentIndex = data.getIntExtra("INDEX", 0);
                    float startTime = data.getFloatExtra("START_TIME", 0.0f);
                    float endTime = data.getFloatExtra("END_TIME", 0.0f);

                    VideoSegment segment = null;

                    //文件名相同时更新起止时间
                    if(segment != null && segment.getFileName().equals(fileName)){
                        segment.setStartTime((long)startTime*1000L);
                        segment.setEndTime((long)endTime*1000L);
                    }

                    //缩略图片重绘
                    segmentsView.reloadAllSegments();

                }
                else if (resultCode != Activity.RESULT_CANCELED){

                    // Any result code other than OK or CANCELED also reloads the thumbnails; a
                    // cancel leaves the strip as it was.
                    String fileName = data.getStringExtra("SEGMENT_FILENAME");

                    int segmentIndex = data.getIntExtra("INDEX", 0);

                    VideoSegment segment = null;

                    if(segment != null && segment.getFileName().equals(fileName)){
                    }

                    //缩略图片重绘
                    segmentsView.reloadAllSegments();
                }
                break;
            }

        }


    }


    // onClick事件中的任何onClick事件都可以调用这个功能，并传入参数view
    public void onClickHandler(View view){
         // Dispatches on the clicked view's id. Ids without a case reach default and are ignored.
         switch (view.getId()){
             //模板按钮
             case R.id.production_template_btn :{
                 // Toggles the list: visible hides it, otherwise showTemplateList runs, which
                 // itself acts only on INVISIBLE.
                 if(templateListView.getVisibility() == View.VISIBLE){
                     hideTemplateList();
                 }
                 else{
                     showTemplateList();
                 }
                 break;
             }

             //Edit按钮
             case R.id.production_edit_btn : {
                 //触发编辑
                 TaskBus.getInstance().post(new EditTask(this));
                 break;
             }


             //确定按钮
             case R.id.production_confirm_button : {
                 // 模板列表显示时先隐藏

                 if(templateListView.getVisibility() == View.VISIBLE){
                     hideTemplateList();
                 }

                 if (segmentsView.isInLongPressMode()) {
                 }


                 break;
             }

             //播放开始/暂停按钮
             case R.id.production_play_btn : {
                 // Here a play click only closes an open template list.
                 if (templateListView.getVisibility() == View.VISIBLE) {
                     hideTemplateList();
                 }
                 break;
             }

             default:
                 break;



         }
    }



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Every findViewById below resolves against this layout, so it must be set first.
        setContentView(R.layout.activity_production_making);

        hostActivity = this;

        playWindow = (RelativeLayout)findViewById(R.id.production_play_window);

        coverImage = (ImageView)findViewById(R.id .production_cover_imageview);

        //播放窗口中标题文本
        templateTipsText = (TextView)findViewById(R.id.production_tem_type_tips);

        //播放开始/暂停按钮
        playButton = (ImageButton)findViewById(R.id.production_play_btn);

        // 播放时间文本
        timeText = (TextView) findViewById(R.id.production_time_text);

        //总的底部图层
        bottomLayout = (RelativeLayout)findViewById(R.id.production_bottom_layout);

        //记录底部视图的原始margin
        bottomMargin = ((RelativeLayout.LayoutParams)bottomLayout.getLayoutParams()).bottomMargin;

        confirmButton = (Button)findViewById(R.id.production_confirm_button);

        cancelButton = (Button)findViewById(R.id.production_cancel);

        templateButton = (Button)findViewById(R.id.production_template_btn);

        editButton = (Button)findViewById(R.id.production_edit_btn);

        completeButton = (Button)findViewById(R.id.production_complete);


        //缩略图时间线
        playingTimeline = findViewById(R.id.production_playing_timeline);
        // The cast requires the timeline's parent to be a RelativeLayout; with any other parent,
        // this throws ClassCastException.
        timelineLeftMargin = ((RelativeLayout.LayoutParams)playingTimeline.getLayoutParams()).leftMargin;

        //缩略图列表部分
        segmentsGrid = (GridView) findViewById(R.id.production_segs_scroll);
        // Multiple choice lets several thumbnails be checked at once; the template list below
        // allows only one.
        segmentsGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        segmentAdapter = new SegmentAdapter(hostActivity);
        segmentsGrid.setAdapter(segmentAdapter);
        segmentsGrid.setOnItemClickListener(new SegmentItemClickListener(this));
        segmentsView = (HScrollView) findViewById(R.id.production_segs_view);
        // initVar gives the scroll view this activity and the same adapter the grid uses, before
        // the first reloadAllSegments call.
        segmentsView.initVar(this, segmentAdapter);
        segmentsView.reloadAllSegments();

        //模板选择浮窗
        templateListView = (ListView)findViewById(R.id.production_template_listview);
        templateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        templateAdapter = new ProductionTemplateAdapter(this, hostActivity);
        templateListView.setAdapter(templateAdapter);
        // Called after setChoiceMode because getCheckedItemPositions returns null in
        // CHOICE_MODE_NONE; in single mode the adapter receives the list's live checked-position
        // array.
        templateAdapter.setCheckedPositions(templateListView.getCheckedItemPositions());

        templateListView.setOnItemClickListener(new TemplateItemClickListener(this));

        playbackView = (SurfaceView)findViewById(R.id.production_playback_view);
        // The holder is kept so releaseSurface can drop it on destroy.
        playbackHolder = playbackView.getHolder();
    }


    @Override
    public void onDestroy(){
        // The holder reference is dropped before the superclass tears down the activity.
        releaseSurface();
        super.onDestroy();

    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
    }


}
