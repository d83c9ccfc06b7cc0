/*
 * Carries one photo between screens as a Parcelable: either a local file, or a cloud work with its
 * owner, counts and shooting details. getUri picks which source to load, and getDetails turns the
 * known fields into the lines of an info dialog. The parcel holds all string fields as one array
 * followed by the two counts.
 */
package dji.pilot.usercenter.mode;

import android.os.Parcel;
import android.os.Parcelable;

/** One photo of the preview: a local file (path, a file:// URI) or a cloud photo (url). */
public class PhotoPreviewInfo implements Parcelable {
    public String path;
    public String url;
    public String userName;
    public String id;
    public String ownerId;
    public String title;
    public String ownerName;
    public String avatar;
    public String description;
    public String createTime;
    public int likeCount;
    public int commentCount;
    public String camera;
    public String aperture;
    public String shutter;
    public String iso;
    public String location;

    public PhotoPreviewInfo() {
    }

    /** The uri the image is loaded from. */
    public String getUri() {
        // A local path wins when both are set; the result is null when neither is.
        return path != null ? path : url;
    }

    /** The lines of the info dialog; parts not known are left out. */
    public String getDetails() {
        StringBuilder details = new StringBuilder();
        append(details, "Title", title);
        append(details, "By", ownerName);
        append(details, "Taken", createTime);
        append(details, "Place", location);
        append(details, "Camera", camera);
        append(details, "Aperture", aperture);
        append(details, "Shutter", shutter);
        append(details, "ISO", iso);
        append(details, "File", getUri());
        return details.toString();
    }

    private static void append(StringBuilder details, String label, String value) {
        // Null and empty values add nothing, and a newline goes only between lines, so the text
        // has no leading or trailing break.
        if (value != null && value.length() > 0) {
            if (details.length() > 0) {
                details.append('\n');
            }
            details.append(label).append(": ").append(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of this array is the contract with createFromParcel, which reads the strings
        // by index 0 to 14. Adding, removing or moving a field must change both. Null strings come
        // back as null.
        out.writeStringArray(new String[] { path, url, userName, id, ownerId, title, ownerName, avatar, description,
                createTime, camera, aperture, shutter, iso, location });
        out.writeInt(likeCount);
        out.writeInt(commentCount);
    }

    public static final Parcelable.Creator<PhotoPreviewInfo> CREATOR = new Parcelable.Creator<PhotoPreviewInfo>() {
        @Override
        public PhotoPreviewInfo createFromParcel(Parcel in) {
            PhotoPreviewInfo info = new PhotoPreviewInfo();
            String[] s = in.createStringArray();
            info.path = s[0];
            info.url = s[1];
            info.userName = s[2];
            info.id = s[3];
            info.ownerId = s[4];
            info.title = s[5];
            info.ownerName = s[6];
            info.avatar = s[7];
            info.description = s[8];
            info.createTime = s[9];
            info.camera = s[10];
            info.aperture = s[11];
            info.shutter = s[12];
            info.iso = s[13];
            info.location = s[14];
            // The two ints follow the array, in the order they were written.
            info.likeCount = in.readInt();
            info.commentCount = in.readInt();
            return info;
        }

        @Override
        public PhotoPreviewInfo[] newArray(int size) {
            return new PhotoPreviewInfo[size];
        }
    };
}
