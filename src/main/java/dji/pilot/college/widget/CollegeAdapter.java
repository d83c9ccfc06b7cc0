/*
 * Feeds a list with college cards built from a list of CollegeInfo. The type decides whether the
 * state text offers play, as for videos, or follows the download state, as for documents. The
 * adapter borrows the image loader and display options of DJICollegeView, so all cards share one
 * loader. setData must run before the list asks for a count, and setType before the cards are
 * built, since getView reads the type on every call.
 */
package dji.pilot.college.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dji.common.utils.DateUtil;

import dji.pilot.R;
import dji.pilot.college.model.CollegeInfo;

import java.util.Date;
import java.util.List;

/** Cards of the college lists: type 0 documents with their download state, type 1 videos. */
class CollegeAdapter extends BaseAdapter {
    private final DJICollegeView collegeView;
    private final Context context;
    private List<CollegeInfo> data;
    private int type;

    CollegeAdapter(DJICollegeView collegeView, Context context) {
        this.collegeView = collegeView;
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and returns this so the call can be chained.
     */
    CollegeAdapter setData(List<CollegeInfo> data) {
        this.data = data;
        return this;
    }

    void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // The data must be set first; a null list throws here.
        return data.size();
    }

    @Override
    public CollegeInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled card keeps the previous entry's texts and badge, so every field below is set
        // anew each time.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.college_item, parent, false);
        }
        CollegeInfo info = data.get(position);
        collegeView.imageLoader.displayImage(info.mImageUrl, (ImageView) view.findViewById(R.id.college_item_img), collegeView.displayOptions);
        ((TextView) view.findViewById(R.id.college_item_name)).setText(info.mName);
        ((TextView) view.findViewById(R.id.college_item_date)).setText(DateUtil.format(new Date(info.mCreateTime)));
        view.findViewById(R.id.college_item_new).setVisibility(info.mRead ? View.GONE : View.VISIBLE);
        TextView state = (TextView) view.findViewById(R.id.college_item_state);
        // Videos always show play, whatever their download state.
        if (type == 1) {
            state.setText(R.string.college_play);
        } else if (info.mDownloadState == 1) {
            state.setText(R.string.college_waiting);
        } else if (info.mDownloadState == 2) {
            // Fills the percent into the string, for example 40 when mProgress is 40.
            state.setText(context.getString(R.string.college_downloading, info.mProgress));
        } else if (info.mDownloadState == 3) {
            state.setText(R.string.app_look);
        } else {
            // State 0 and any unknown value offer the download.
            state.setText(R.string.college_download);
        }
        return view;
    }
}
