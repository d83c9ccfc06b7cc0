/*
 * Writes tiny MP4 files whose headers state a chosen length, so tests get videos of known duration
 * without real footage. video nests boxes built by box, writes them followed by an mdat of ms
 * bytes, and returns the path. playable makes Robolectric's media players take their duration from
 * those headers.
 */
package com.dji.videoeditor;

import com.dji.videoeditor.media.VideoFileItem;

import dji.pilot.usercenter.video.AlbumDataManager;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Small MP4 videos for the editor's tests, and media players that know their lengths. */
public class Samples {
    /** Writes the album video name, ms long: movie, track and media headers, 1000 bytes a second. */
    public static String video(String name, int ms) throws IOException {
        File dir = AlbumDataManager.getAlbumDir();
        dir.mkdirs();
        File file = new File(dir, name);
        // The timescale of 1000 with duration ms makes the stated length ms milliseconds, so 2500
        // gives 2.5 seconds.
        ByteArrayOutputStream tkhd = box("tkhd", 0, 0, 0, 1, 0, ms), mdhd = box("mdhd", 0, 0, 0, 1000, ms);
        ByteArrayOutputStream trak = box("trak", tkhd, box("mdia", mdhd));
        ByteArrayOutputStream moov = box("moov", box("mvhd", 0, 0, 0, 1000, ms, 0x10000, 0x01000000, 0, 0), trak);
        FileOutputStream out = new FileOutputStream(file);
        box("ftyp", 0x69736f6d, 0x200).writeTo(out);
        moov.writeTo(out);
        // The media data is ms bytes, one per millisecond, filled with a pattern that depends on
        // the name, so different names give different files.
        byte[] media = new byte[ms];
        for (int i = 0; i < media.length; i++) {
            media[i] = (byte) (i * 7 + name.length());
        }
        DataOutputStream data = new DataOutputStream(out);
        // The mdat size counts its own 8-byte header plus the data.
        data.writeInt(8 + media.length);
        data.writeBytes("mdat");
        data.write(media);
        data.close();
        return file.getPath();
    }

    /**
     * Each part is either a finished box, copied in whole, or an Integer written as 4 big-endian
     * bytes; any other type fails the cast.
     */
    private static ByteArrayOutputStream box(String type, Object... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(body);
        for (Object part : parts) {
            if (part instanceof ByteArrayOutputStream) {
                ((ByteArrayOutputStream) part).writeTo(data);
            } else {
                data.writeInt((Integer) part);
            }
        }
        ByteArrayOutputStream box = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(box);
        // The size counts the 8 header bytes too, so a box holding two integers is 16 bytes long.
        head.writeInt(8 + body.size());
        head.writeBytes(type);
        body.writeTo(box);
        return box;
    }

    /** Media players (Robolectric's) take any file and give its length from its movie header. */
    public static void playable() {
        // Each data source's length comes from parsing the file with VideoFileItem, and 0 is
        // passed as the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The path is read from the source's private dataSource field by reflection.
                return new ShadowMediaPlayer.MediaInfo(new VideoFileItem((String) ReflectionHelpers.getField(source, "dataSource")).getDuration(), 0);
            }
        });
    }
}
