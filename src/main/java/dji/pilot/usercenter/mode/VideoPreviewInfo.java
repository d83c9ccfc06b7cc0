/*
 * Carries a local video's file URI and title to the preview screen as a Parcelable;
 * MediaItem.toVideoPreviewInfo builds it.
 */
package dji.pilot.usercenter.mode;

import android.os.Parcel;
import android.os.Parcelable;

/** The video the preview plays: path is a file:// URI. */
public class VideoPreviewInfo implements Parcelable {
    public String path;
    public String title;

    public VideoPreviewInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Path comes first, then title; createFromParcel must read in this same order, or the
        // fields swap.
        out.writeString(path);
        out.writeString(title);
    }

    public static final Parcelable.Creator<VideoPreviewInfo> CREATOR = new Parcelable.Creator<VideoPreviewInfo>() {
        @Override
        public VideoPreviewInfo createFromParcel(Parcel in) {
            VideoPreviewInfo info = new VideoPreviewInfo();
            info.path = in.readString();
            info.title = in.readString();
            return info;
        }

        @Override
        public VideoPreviewInfo[] newArray(int size) {
            return new VideoPreviewInfo[size];
        }
    };
}
