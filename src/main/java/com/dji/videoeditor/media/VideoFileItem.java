/*
 * Finds a file's length by walking the MP4 box tree: it reads each box header, steps into moov,
 * and computes ms from the timescale and duration in mvhd. Any failure to read, or a missing box,
 * gives 0.
 */
package com.dji.videoeditor.media;

import java.io.IOException;
import java.io.RandomAccessFile;

/** A video file of the editor; its length is read from the file's movie header (mvhd). */
public class VideoFileItem extends MediaItem {

    public VideoFileItem(String path) {
        super(path);
    }

    /** The length in ms; 0 when the file is no readable MP4 or holds no movie header. */
    public int getDuration() {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                // The cast to int keeps files up to about 24 days long intact.
                return (int) readDuration(file, 0, file.length());
            } finally {
                file.close();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Walks the boxes between from and to, into moov, up to mvhd. */
    private static long readDuration(RandomAccessFile file, long from, long to) throws IOException {
        long at = from;
        while (at + 8 <= to) {
            file.seek(at);
            // The size is an unsigned 32-bit field, so it is masked into a long.
            long size = file.readInt() & 0xffffffffL;
            int type = file.readInt();
            int header = 8;
            // Size 1 means a 64-bit size follows the type field, which makes the header 16 bytes
            // long.
            if (size == 1) {
                size = file.readLong();
                header = 16;
            } else if (size == 0) {
                // Size 0 means the box runs to the end of the enclosing range.
                size = to - at;
            }
            if (size < header) {
                // Rejecting sizes smaller than the header also stops an endless loop, since at
                // would otherwise never move forward.
                return 0;
            }
            if (type == 0x6d6f6f76) { // moov
                // Only the children of moov are searched, inside moov's own bounds.
                return readDuration(file, at + header, at + size);
            }
            if (type == 0x6d766864) { // mvhd
                int version = file.readInt() >>> 24;
                // Skips the flags' remaining bytes and the creation and modification times, which
                // are 64-bit in version 1 and 32-bit otherwise.
                file.skipBytes(version == 1 ? 16 : 8);
                long timescale = file.readInt() & 0xffffffffL;
                long duration = version == 1 ? file.readLong() : file.readInt() & 0xffffffffL;
                // Example: a timescale of 600 and a duration of 9000 give 15000 ms; a timescale of
                // 0 gives 0 instead of a division by zero.
                return timescale == 0 ? 0 : duration * 1000 / timescale;
            }
            at += size;
        }
        return 0;
    }
}
