/*
 * Shows a horizontally scrolling row of timeline slots, one per time value in a list, each sized
 * from its time and able to show a thumbnail of a media item chosen from a MediaGridAdapter. init
 * must run first: it binds the LinearLayout that holds the slot views, sets the static width units
 * and then builds the slots through changeLengthList. Two parallel lists, selectedItems and
 * selectedItemPairs, hold the item and the (adapter, position) pair for each slot. retriveMessage,
 * setItemAt, moveItem and the delete methods change both lists and the thumbnails together, and
 * report each affected position back through adapter.updateSelection. Click, touch, drag and
 * gesture listeners are objects constructed with this view, and scroll and touch offsets go to an
 * optional ScrollListener.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.scrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dji.videoeditor.mediaLibrary.adapter.MediaGridAdapter;
import com.dji.videoeditor.media.MediaItem;
import com.dji.videoeditor.utils.BitmapUtils;
import com.dji.videoeditor.utils.FrameUtils;
import dji.log.Logger;

import dji.pilot.R;
import dji.pilot.fpv.model.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizonalSegmentView extends HorizontalScrollView {

    /**
     * Time value of each slot as passed to getSegViewWidth; its size is the slot count that the
     * bounds checks below compare against.
     */
    private List<Integer> segmentLengths;

    /**
     * One entry per slot, null for an empty slot; indexesOf, getFillingNum and the shift loops
     * stop at the first null, so they treat filled slots as a run starting at slot 0.
     */
    List<MediaItem> selectedItems;

    /**
     * Parallel to selectedItems: the adapter and position each slot's item came from, or (null,
     * -1) for an empty slot.
     */
    List<Pair<MediaGridAdapter, Integer>> selectedItemPairs;

    /**
     * Slot whose focus cover is visible; it may equal the slot count, meaning no slot is selected
     * because all are filled.
     */
    private int curSelectedIndex;

    /**
     * Cached result of selectFirstEmptyIndex; deleteItemAt decrements it, and addScrollView and
     * delScrollView pick the slot to resize relative to it.
     */
    private int firstEmptyIndex = 0;

    /**
     * Slot currently showing the plus icon, or -1 for none.
     */
    int addPicIndex = -1;

    /**
     * Slot bitmap height in dp, converted to pixels with the display metrics before composing.
     */
    private int heightDp = 60;

    private Context context;

    private LayoutInflater inflater;

    private boolean enabled = true;

    private LinearLayout segmentContainer;

    /**
     * Static width units read from dimension resources in init and shared by all instances, so
     * getSegViewWidth can be called statically; they stay 0 until some instance runs init.
     */
    public static int baseSegWidth;

    public static int segWidthPerUnit;

    public static int smallSpacing;

    /**
     * Optional receiver of scroll changes and of the scroll offset at touch down, move and up;
     * null means none.
     */
    ScrollListener scrollListener;

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public HorizonalSegmentView(Context context) {
        super(context);
        setupContext(context);
    }

    public HorizonalSegmentView(Context context, AttributeSet attr) {
        super(context, attr);
        setupContext(context);
    }

    public HorizonalSegmentView(Context context, AttributeSet attr, int settings)
    {
        super(context, attr, settings);
        setupContext(context);
    }

    /**
     * Maps a time value to a slot width: up to 1000 gives baseSegWidth, and each further 1000 adds
     * segWidthPerUnit, truncated. With baseSegWidth 100 and segWidthPerUnit 40, time 2500 gives
     * 100 + (int)(40 * 1500 / 1000.0) = 160.
     */
    public static int getSegViewWidth(int time) {
        if (time <= 1000) {
            return baseSegWidth;
        }
        return baseSegWidth + (int)(segWidthPerUnit * (time - 1000) / 1000.0);
    }

    /**
     * Must be called before any other method that touches slots, since it sets segmentContainer
     * and the width units; the LinearLayout passed in is the one that holds the slot views.
     */
    public void init(List<Integer> timeList, LinearLayout scrollview) {
        this.segmentContainer = scrollview;

        //获取布局在屏幕的位置
        int[] location = new int[2];
        segmentContainer.getLocationOnScreen(location);
        //获取到控件在屏幕中的位置
        screenX = location[0];
        screenY = location[1];
        baseSegWidth = DimenUtils.getDimen(context, R.dimen.dp_50_in_sw320dp);
        segWidthPerUnit = DimenUtils.getDimen(context, R.dimen.dp_20_in_sw320dp);
        smallSpacing = DimenUtils.getDimen(context, R.dimen.dp_10_in_sw320dp);
        // bitmapSize equals the width of a slot of time 3000, the same value passed to
        // composeBitmap as its last argument.
        bitmapSize = baseSegWidth + segWidthPerUnit * 2;
        changeLengthList(timeList);
    }

    /**
     * Update the segment bg and store the index range
     */
    public void changeLengthList(List<Integer> lengths) {
        this.segmentLengths = lengths;
        // All slot views are rebuilt, but the lists are kept, so items already chosen survive a
        // change of times when their slot still exists.
        segmentContainer.removeAllViews();

        // Lists are created lazily here, which is also how removeMediaItems gets them rebuilt
        // after nulling them.
        if (selectedItems == null){
            selectedItems = new ArrayList<>();
        }
        if (selectedItemPairs == null) {
            selectedItemPairs = new ArrayList<>();
        }

        for (int i=0; i<segmentLengths.size(); i++){
            RelativeLayout segView;
            MediaItem item;
            Pair<MediaGridAdapter, Integer> itemPair;
            // Pad both lists so they have at least one entry per slot; padded entries are empty.
            if (i>= selectedItems.size()){
                item = null;
                selectedItems.add(null);
            } else {
                item = selectedItems.get(i);
            }
            if (i>= selectedItemPairs.size()) {
                itemPair = null;
                selectedItemPairs.add(new Pair<MediaGridAdapter, Integer>(null, -1));
            } else {
                itemPair = selectedItemPairs.get(i);
            }
            // The container was emptied above, so at index i it holds exactly i children and every
            // slot gets a newly inflated view sized by its time, numbered from 1 and tagged with
            // its index.
            if (i >= segmentContainer.getChildCount()) {
                segView = (RelativeLayout) inflater.inflate(R.layout.horizontal_item_resource, null);
                int segWidth = getSegViewWidth(segmentLengths.get(i));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(segWidth
                        , LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(2, 0, 2, 0);
                segView.setLayoutParams(layoutParams);
                TextView indexText = (TextView) segView.findViewById(R.id.horizontal_segment_index_text);
                indexText.setText(String.valueOf(i + 1));
                segView.setTag(i);
                segmentContainer.addView(segView, layoutParams);
            } else {
                segView = (RelativeLayout) getInnerChildAt(i);
            }
            segView.setTag(i);
            // Each slot gets its own click listener and the shared touch and drag listeners.
            segView.setOnClickListener(new ItemClickListener(this));
            segView.setOnTouchListener(touchListener);
            segView.setOnDragListener(dragListener);

            // Set the thumbnail for every seg
            if(item != null && itemPair != null) {
                int position = itemPair.second;
                MediaGridAdapter adapter = itemPair.first;
                // An item without a usable (adapter, position) pair is cleared from both lists and
                // its thumbnail removed instead of being drawn.
                if (adapter != null && position != -1) {
                    int segViewWidth = getSegViewWidth(segmentLengths.get(i));
                    int segViewHeight = (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            heightDp,
                                            getResources().getDisplayMetrics());
                    // Composes the item's thumbnail into a bitmap as wide as the slot and
                    // heightDp, in pixels, tall.
                    Bitmap bmp = BitmapUtils.composeBitmap(
                                            new Bitmap[]{((MediaItem) adapter.getItem(position)).getThumbnail()},
                                            segViewWidth, segViewHeight,
                                            true,
                                            baseSegWidth + segWidthPerUnit * 2);
                    getThumbnailView(i).setImageBitmap(bmp);
                } else {
                    selectedItems.set(i, null);
                    selectedItemPairs.set(i, new Pair<MediaGridAdapter, Integer>(null, -1));
                    getThumbnailView(i).setImageBitmap(null);
                }
            }
        }
        // Runs after the loop so items past the new slot count are dropped and reported; selection
        // then moves to the first empty slot and scrolls to it.
        trimToSegmentCount();
        selectFirstEmptyIndex();
    }

    /**
     * Drop the selected items that lie beyond the segment count
     */
    private void trimToSegmentCount() {
        // Removes from the end one slot at a time; the item goes before notifying, so indexesOf no
        // longer counts it, and the adapter gets isFill false for that position. With 5 items and
        // 3 slots, slots 4 then 3 are dropped.
        while (selectedItems.size() > segmentLengths.size()) {
            int size = selectedItems.size();
            selectedItems.remove(size - 1);
            Pair<MediaGridAdapter, Integer> itemPair = selectedItemPairs.get(size - 1);
            if (itemPair.first != null && itemPair.second != -1) {
                notifyMatchingPositions(itemPair.first, itemPair.second, false);
            }
            selectedItemPairs.remove(size - 1);
        }
    }

    /**
     * Scans for the first null item; if all are filled the result is the slot count, which
     * setCurrentSelectedIndex accepts without showing a cover and getFirstEmptyIndex reports as
     * -1.
     */
    final void selectFirstEmptyIndex() {
        int firstEmptyIndex = 0;
        while (firstEmptyIndex < segmentLengths.size() && selectedItems.get(firstEmptyIndex) != null){
            firstEmptyIndex++;
        }
        setCurrentSelectedIndex(firstEmptyIndex);
        this.firstEmptyIndex = firstEmptyIndex;
        moveCurSelectedViewToCenter();
    }

    public void moveCurSelectedViewToCenter(){
        // Nothing to scroll to when no slot is selected.
        if(curSelectedIndex >= segmentLengths.size()){
            return;
        }
        View view = getInnerChildAt(curSelectedIndex);
        int scWidth = BitmapUtils.getScreenWidth(context);
        int scrollViewX = this.getLeft();
        // Offset that leaves the slot's left edge about half a screen width in, adjusted by this
        // view's left; a slot at 900 on a 1080 wide screen with left 0 gives 360. Negative
        // targets, for slots near the start, leave the scroll as it is.
        int targetx = view.getLeft() - scWidth / 2 + scrollViewX;
        if (targetx >= 0) {
            this.smoothScrollTo(targetx, 0);
        }
    }

    /**
     * Remove the added item view
     */
    public void delScrollView(boolean inline) {
        // Undoes addScrollView: restores the plus-icon slot, removes the spacer that sits right
        // after the last slot, and puts one slot back to its normal width.
        if(addPicIndex != -1){
            clearAddPic(addPicIndex);
        }
        if (segmentLengths.size() < segmentContainer.getChildCount()) {
            segmentContainer.removeViewAt(segmentLengths.size());
        }
        if(inline == true){
            // inline chooses whether the slot at firstEmptyIndex or the one before it is reset;
            // resizeSegView maps -1 to 0.
            resizeSegView(firstEmptyIndex, false);
        } else {
            resizeSegView(firstEmptyIndex - 1, false);
        }
    }

    /**
     * Set the new view with an add picture thumbnail, but the length of this seg is still 0
     */
    public void addScrollView() {
        // Black spacer appended after the slots, as wide as this view minus 4, giving the row
        // extra width to scroll into past the last slot.
        int scrollViewWidth = getMeasuredWidth() - 4;
        LinearLayout.LayoutParams scrollViewLP = new LinearLayout.LayoutParams(scrollViewWidth,
                                                 ViewGroup.LayoutParams.MATCH_PARENT);
        View view = new View(context);
        view.setLayoutParams(scrollViewLP);
        view.setBackgroundColor(Color.rgb(0, 0, 0));
        segmentContainer.addView(view);
        // The plus icon goes on the first empty slot only.
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i) == null) {
                setAddPic(i);
                break;
            }
        }
        // The slot before the first empty one is widened as if its time were 4000 longer, i.e. by
        // 4 * segWidthPerUnit once past 1000; at firstEmptyIndex 0 resizeSegView uses slot 0.
        resizeSegView(firstEmptyIndex - 1, true);
    }

    private void setAddPic(int index) {
        // Ignored for an index outside the slots, such as the slot count when all are filled.
        if (index < segmentLengths.size()) {
            addPicIndex = index;
            Drawable addPic = context.getResources().getDrawable(R.drawable.ve_plus_icon);
            ImageView img = getThumbnailView(index);
            TextView indexTextView = (TextView) getInnerChildAt(index).findViewById(R.id.horizontal_segment_index_text);
            //the add_pic will not be set a media item, so change textview part's content
            indexTextView.setText("");
            // The icon is shown at its own size instead of filling the slot.
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            img.setLayoutParams(layoutParams);
            img.setImageDrawable(addPic);
            getThumbnailView(index).postInvalidate();
        }
    }

    private void clearAddPic(int index) {
        // Restores the full-size thumbnail layout and the 1-based number only if this slot carries
        // the icon; addPicIndex is reset in every case.
        if (addPicIndex == index && index < segmentLengths.size()) {
            ImageView img = getThumbnailView(index);
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            img.setImageBitmap(null);
            //recover the text of textview
            TextView indexTextView = (TextView) getInnerChildAt(index).findViewById(R.id.horizontal_segment_index_text);
            indexTextView.setText(String.valueOf(index + 1));
            getThumbnailView(index).postInvalidate();
        }
        addPicIndex = -1;
    }

    final void setCurrentSelectedIndex(int index){
        // Both the old and the new index are bounds-checked, since either may be the slot count;
        // an out-of-range index is still stored.
        if (this.curSelectedIndex >= 0 && this.curSelectedIndex < segmentLengths.size()) {
            getFocusCoverView(this.curSelectedIndex).setVisibility(INVISIBLE);
        }
        this.curSelectedIndex = index;
        if (this.curSelectedIndex >= 0 && this.curSelectedIndex < segmentLengths.size()) {
            getFocusCoverView(index).setVisibility(VISIBLE);
        }
    }

    private void resizeSegView(int index, Boolean addPic) {
        // Skips indexes past the slots; -1, which comes from firstEmptyIndex - 1 when slot 0 is
        // empty, is treated as 0.
        if (index >= segmentLengths.size() || index >= selectedItemPairs.size()){
            return;
        }
        if (index == -1){
            index = 0;
        }
        RelativeLayout view = (RelativeLayout) getInnerChildAt(index);
        int oldWidth = getSegViewWidth(segmentLengths.get(index));
        int reSegWidth;
        // With addPic the width is that of the slot's time plus 4000, otherwise its normal width.
        if (addPic){
            reSegWidth =getSegViewWidth(segmentLengths.get(index) + 4000);
        } else {
            reSegWidth = oldWidth;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = reSegWidth;
        view.setLayoutParams(params);
        MediaGridAdapter adapter = selectedItemPairs.get(index).first;
        int position = selectedItemPairs.get(index).second;
        // The thumbnail is recomposed after the width change, since createSegmentBitmap reads the
        // new layout width.
        if (null != adapter) {
            Bitmap bmp = createSegmentBitmap(adapter, position, index);
            getThumbnailView(index).setImageBitmap(bmp);
        }
        getThumbnailView(index).postInvalidate();
    }

    /**
     * Width of a slot of time 3000; set in init.
     */
    int bitmapSize;

    private Bitmap createSegmentBitmap(MediaGridAdapter adapter, int position, int index) {
        // Uses the width from the slot's layout params, so it follows resizeSegView, and heightDp
        // in pixels for the height.
        int segViewWidth = getInnerChildAt(index).getLayoutParams().width;
        int segViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                heightDp,
                                                getResources().getDisplayMetrics());
        return BitmapUtils.composeBitmap(
                new Bitmap[]{((MediaItem) adapter.getItem(position)).getThumbnail()},
                segViewWidth, segViewHeight, true, baseSegWidth + segWidthPerUnit * 2);
    }

    private ImageView getThumbnailView(int index) {
        return (ImageView) getInnerChildAt(index).findViewById(R.id.horizontal_segment_thumbnail);
    }

    private ImageView getFocusCoverView(int index) {
        return (ImageView) getInnerChildAt(index).findViewById(R.id.horizontal_segment_focus_cover);
    }

    /**
     * Retrieve the information of the selected item in block_gridview
     * @param adapter MediaGridAdapter
     * @param position refer to MediaItem position
     */
    public void retriveMessage(MediaGridAdapter adapter, int position) {
        // Applies a grid pick to the selected slot: a different item replaces the slot's item, the
        // same item empties the slot, and an empty slot is filled.
        if (curSelectedIndex >= 0 && curSelectedIndex < segmentLengths.size()) {
            if (selectedItems.get(curSelectedIndex) != null) {
                if (!selectedItems.get(curSelectedIndex).isSameItem((MediaItem)adapter.getItem(position))) {
                    MediaGridAdapter oldAdapter = selectedItemPairs.get(curSelectedIndex).first;
                    int oldPosition = selectedItemPairs.get(curSelectedIndex).second;
                    setItemAt(curSelectedIndex, adapter, position);
                    // The old position is reported after the replacement, so its index list no
                    // longer contains this slot.
                    notifyMatchingPositions(oldAdapter ,oldPosition, false);
                    notifyMatchingPositions(adapter ,position, true);
                } else {
                    // delete
                    setItemAt(curSelectedIndex, null, -1);
                    // Removing shifts later items one slot forward, so each of them is reported
                    // again with its new slot indexes; the loop ends at the (null, -1) pair that
                    // setItemAt appends.
                    notifyMatchingPositions(adapter ,position, false);
                    for (int i=curSelectedIndex; selectedItemPairs.get(i).first != null; i++) {
                        notifyMatchingPositions(adapter, selectedItemPairs.get(i).second, false);
                    }
                }
            } else {
                setItemAt(curSelectedIndex, adapter, position);
                notifyMatchingPositions(adapter, position, true);
            }
        } else {
            // No slot is selected, i.e. all slots are filled: only a log line and a toast.
            Logger.log("HorizontalSegmentView" + "current selected index invalid.");
            Toast toast = Toast.makeText(context, getResources().getString(R.string.ve_gallery_moments_full_tips_choose), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0 ,0);
            toast.show();
        }
        // Selection then moves to the first empty slot; if this pick filled the last one, the
        // picked position is reported once more with isFill false.
        selectFirstEmptyIndex();
        if (curSelectedIndex == segmentLengths.size()){
            notifyMatchingPositions(adapter, position, false);
        }

    }

    /**
     * Reports to the adapter every slot that holds the item at this position, or null when there
     * are none.
     */
    private void notifyMatchingPositions(MediaGridAdapter adapter, int position, boolean isFill) {
        if (adapter != null) {
            // The slot list is computed from the current lists, so callers update them before
            // calling this.
            List<Integer> indexList = indexesOf((MediaItem) adapter.getItem(position));
            if(indexList.isEmpty()) {
                adapter.updateSelection(position, null, isFill);
            } else {
                adapter.updateSelection(position, indexList, isFill);
            }
        }
    }

    /** Every slot that holds this item, ascending. Only the packed filled run is scanned. */
    public List<Integer> indexesOf(MediaItem item) {
        List<Integer> indexList = new ArrayList<>();
        // For slots A, B, A, empty, A and item A the result is [0, 2]; the A after the gap is not
        // seen.
        for (int i = 0; i < segmentLengths.size(); i++) {
            if (selectedItems.get(i) == null) {
                break;
            }
            if (selectedItems.get(i).isSameItem(item)) {
                indexList.add(i);
            }
        }
        return indexList;
    }

    private void setItemAt(int index, MediaGridAdapter adapter, int position) {
        // A null adapter or position -1 removes the item at index and closes the gap; otherwise
        // the slot is set to the new item.
        if (null == adapter || position == -1) {
            int size = selectedItems.size();
            int i = index;

            //move the behind segs all forward for one
            while (i < size - 1 && selectedItemPairs.get(i + 1).first != null){
                //new Thumbnail for this segment
                adapter = selectedItemPairs.size() > 0 ? selectedItemPairs.get(0).first : null;
                // Slot i takes the thumbnail of slot i + 1, composed with slot 0's adapter at slot
                // i + 1's position; the loop stops at the last slot or before the first empty one.
                Bitmap bmp = createSegmentBitmap(adapter, selectedItemPairs.get(i + 1).second, i);
                getThumbnailView(i).setImageBitmap(bmp);
                getThumbnailView(i).postInvalidate();
                i++;
            }
            //emptyout the last segment
            getThumbnailView(i).setImageBitmap(null);
            getThumbnailView(i).postInvalidate();

            //Add a null in the last element, refactor linked seg list and reset icon
            selectedItems.remove(index);
            selectedItems.add(null);
            selectedItemPairs.remove(index);
            selectedItemPairs.add(new Pair<MediaGridAdapter, Integer>(null, -1));
        } else {
            // Item and pair are stored before drawing; the thumbnail comes from the adapter entry
            // at position.
            selectedItems.set(index, (MediaItem) adapter.getItem(position));
            selectedItemPairs.set(index, new Pair<MediaGridAdapter, Integer>(adapter, position));

            Bitmap bmp = createSegmentBitmap(adapter, position, index);
            getThumbnailView(index).setImageBitmap(bmp);
            getThumbnailView(index).postInvalidate();
        }
     }

    /**
     * Shift the segs between the two indexes by one toward the start index and put the pending
     * item at the target index
     */
    void moveItem(int fromIndex, int toIndex) {
        // pendingIndex, pendingItem and pendingItemPair must be set before the call; pendingIndex
        // is used as the adapter position for the target slot's thumbnail.
        int step;
        if (fromIndex > toIndex) {
            step = -1;
        } else {
            step = 1;
        }
        MediaGridAdapter adapter;
        // Every thumbnail here is composed with the adapter of slot 0.
        if (selectedItemPairs.size() > 0) {
            adapter = selectedItemPairs.get(0).first;
        } else {
            adapter = null;
        }
        // From 1 to 3 copies slot 2 into 1 and slot 3 into 2, then the pending item goes to 3;
        // from 3 to 1 copies 2 into 3 and 1 into 2, then the pending item goes to 1.
        for (int i = fromIndex; i != toIndex; i += step) {
            Bitmap bmp = createSegmentBitmap(adapter, selectedItemPairs.get(i + step).second, i);
            getThumbnailView(i).setImageBitmap(bmp);
            getThumbnailView(i).postInvalidate();
            selectedItems.set(i, selectedItems.get(i + step));
            selectedItemPairs.set(i, selectedItemPairs.get(i + step));
        }
        Bitmap bmp = createSegmentBitmap(adapter, pendingIndex, toIndex);
        getThumbnailView(toIndex).setImageBitmap(bmp);
        getThumbnailView(toIndex).postInvalidate();
        selectedItems.set(toIndex, pendingItem);
        selectedItemPairs.set(toIndex, pendingItemPair);
        // Every slot from fromIndex through toIndex, inclusive, is reported with its current slot
        // indexes.
        for (; fromIndex != toIndex + step; fromIndex += step) {
            notifyMatchingPositions(adapter, selectedItemPairs.get(fromIndex).second, false);
        }
    }

    /**
     * one timeline seg may be deleted by user when moving to another seg. We need to delete this
     * seg and set the next seg's thumbnail
     */
    public void deleteItemAt(int index) {
        // size is read before the removal; both lists keep that size, since one entry is removed
        // and one appended.
        int size = selectedItems.size();
        //move the behind segs all forward for one
        int i = index;
        MediaGridAdapter adapter = null;
        if (selectedItemPairs.size() > 0) {
            adapter = selectedItemPairs.get(0).first;
        }
        // Same shift as in setItemAt: each following filled slot's thumbnail moves one slot
        // forward, all composed with slot 0's adapter.
        while (i < size - 1 && selectedItemPairs.get(i + 1).first != null){
            //new Thumbnail for this segment
            Bitmap bmp = createSegmentBitmap(adapter, selectedItemPairs.get(i + 1).second, i);
            getThumbnailView(i).setImageBitmap(bmp);
            getThumbnailView(i).postInvalidate();
            i++;
        }
        //emptyout the last segment
        getThumbnailView(i).setImageBitmap(null);
        getThumbnailView(i).postInvalidate();

        //Add a null in the last element, refactor linked seg list and reset icon
        selectedItems.remove(index);
        selectedItems.add(null);
        //The deleted seg has a thumbnail
        for (i = index; i < size && selectedItemPairs.get(i).first != null; i++) {
            notifyMatchingPositions(adapter, selectedItemPairs.get(i).second, false);
        }
        selectedItemPairs.remove(index);
        selectedItemPairs.add(new Pair<MediaGridAdapter, Integer>(null, -1));
        // Keeps the cached first empty index in step without rescanning; deleteItems rescans
        // afterwards.
        firstEmptyIndex--;
    }

    /**
     * The deleted index are sorted ascending way.
     */
    public void deleteItems(List<Integer> indexList, int position) {
        // Deleting from the highest index down keeps the lower indexes in the list pointing at the
        // same slots.
        for (int i= indexList.size() - 1; i >= 0; i--) {
            int index = indexList.get(i);
            Logger.log("Have deleted: " + index);
            deleteItemAt(index);
        }
        // Then every stored adapter position above position is lowered by one and rewritten with
        // slot 0's adapter; with position 4, stored positions 2, 5 and 7 become 2, 4 and 6.
        MediaGridAdapter adapter = selectedItemPairs.get(0).first;
        int size = selectedItemPairs.size();
        for (int i = 0; i < size && selectedItemPairs.get(i).first != null; i++) {
            int mediaPosition = selectedItemPairs.get(i).second;
            if (mediaPosition > position) {
                selectedItemPairs.set(i, new Pair<MediaGridAdapter, Integer>(adapter, --mediaPosition));
            }
        }
        selectFirstEmptyIndex();
    }

    public int getFirstEmptyIndex() {
        // -1 when all slots are filled.
        return (firstEmptyIndex >= segmentLengths.size()) ? -1 : firstEmptyIndex;
    }

    public int getCurSelectedIndex() {
        return curSelectedIndex;
    }

    public List<MediaItem> getSelectedItemList() {
        // Returns the live list, so callers see later changes and their own changes affect the
        // slots.
        return selectedItems;
    }

    public int getFillingNum() {
        int num = 0;
        // Counts leading slots whose item is present and has a non-empty path, stopping at the
        // first that is not.
        while (num < selectedItems.size() && selectedItems.get(num) != null
                && !selectedItems.get(num).getPath().equals("")) {
            num++;
        }
        return num;
    }

    public void removeMediaItems() {
        segmentContainer.removeAllViews();
        // Nulling both lists makes changeLengthList recreate them with an empty entry per slot for
        // the current times.
        selectedItems = null;
        selectedItemPairs = null;
        curSelectedIndex = 0;
        changeLengthList(segmentLengths);
    }

    public void setOnItemClickCallBack(ItemClickCallback in){
        itemClickCallback = in;
    }

    public void setDragDeleteView(RelativeLayout deleteView) {
        this.dragDeleteView = deleteView;
        // The same drop listener goes on the delete area and on its ball image, so drops on either
        // are handled alike.
        this.dragDeleteView.setOnDragListener(dragDeleteListener);
        ((ImageView) this.dragDeleteView.findViewById(R.id.ve_drag_ball)).setOnDragListener(dragDeleteListener);
    }

    /**
     * Update the bmp of segment when modifying seg's start time displaying
     */
    public void updateSegBmpByStarTime(MediaGridAdapter adapter, int mediaIndex, int segIndex, int keyFrameTime) {

        // Shows the frame at keyFrameTime in this slot; if FrameUtils returns null the item's
        // thumbnail is used instead.
        MediaItem mediaItem = (MediaItem) adapter.getItem(mediaIndex);

        // Sized from the view's laid-out width and height, not from the layout params and heightDp
        // as in createSegmentBitmap.
        int segViewWidth = getInnerChildAt(segIndex).getWidth();

        int segViewHeight = getInnerChildAt(segIndex).getHeight();

        Bitmap[] targetBitmap;

        Bitmap bmp = FrameUtils.getFrameAtTime(mediaItem.getPath(), keyFrameTime);
        if (bmp == null){
            targetBitmap = new Bitmap[]{mediaItem.getThumbnail()};
        } else {
            targetBitmap = new Bitmap[]{bmp};
        }
        Bitmap bmpUpdate = BitmapUtils.composeBitmap(
                targetBitmap,
                segViewWidth, segViewHeight, true, baseSegWidth+segWidthPerUnit*2);


        // The frame bitmap is recycled after composing, so the bitmap that is displayed must be
        // the composed one. The item's own thumbnail stays, since the grid still shows it.
        for ( Bitmap temp: targetBitmap) {
            if (temp != null && temp == bmp && !temp.isRecycled()) {
                try {
                    temp.recycle();
                } catch (Exception e) {

                }
            }
        }
        getThumbnailView(segIndex).setImageBitmap(bmpUpdate);
    }

    //获取0号位置控件在屏幕中的位置  
    int screenX;
    int screenY;
    RelativeLayout dragDeleteView;

    /**
     * Touch and drag listeners are built once per view and shared by all slots.
     */
    private OnTouchListener touchListener = new SegmentTouchListener(this);

    private OnDragListener dragDeleteListener =
            new DragDeleteListener(this);

    private OnDragListener dragListener = new DragListener(this);

    /**
     * Built in setupContext with a GestureListener holding this view.
     */
    GestureDetector gestureDetector;

    ItemClickCallback itemClickCallback;

    /**
     * 获取子view
     */
    public View getInnerChildAt(int index) {
        return segmentContainer.getChildAt(index);
    }

    int dragIndex;
    int dropIndex;
    View dragTargetView = null;
    Vibrator vibrator;
    /**
     * pendingIndex, pendingItemPair and pendingItem supply the item that moveItem puts into its
     * target slot.
     */
    int pendingIndex;
    Pair<MediaGridAdapter, Integer> pendingItemPair;
    MediaItem pendingItem;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scroll changes are passed on after the base class has handled them.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reports the scroll offset at touch down, move and up, then always lets the base class
        // handle the event for scrolling and returns its result.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                Logger.log("HorizonalSegmentView" + " ACTION_DOWN");
                if (scrollListener != null) {
                    scrollListener.onTouchDown(getScrollX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollListener != null) {
                    scrollListener.onTouchMove(getScrollX());
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.log("HorizonalSegmentView" + " ACTION_UP");
                if (scrollListener != null) {
                    scrollListener.onTouchUp(getScrollX());
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setupContext(Context context)
    {
        // Run by every constructor, before init; changeLengthList depends on the inflater set
        // here.
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
    }
}
