/*
 * Stand-in for the video editor's native engine (the ffmpeg-based libraries that
 * com.dji.videoeditor.videolib.VideoLibWrapper loads). The build compiles this file under every
 * library name the wrapper loads. It works on MP4 files as boxes:
 * - durations are read from the movie header (mvhd);
 * - a cut copies the input's boxes, keeps the part of the media data (mdat) that lies between the
 *   two times and sets the movie, track and media durations to the cut's length;
 * - a concat does the same for each clip into one file laid out like the first clip, then adds a
 *   closing logo: the last frame blurred under the watermark (WaterMarkUtils), LOGOTIME long;
 * - a frame is a small BMP whose pixels are the media bytes at that time.
 * Playback (nativeInit...nativeUnInit) does nothing here: the app plays with MediaPlayer.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FRAME_W 64
#define FRAME_H 36
#define BUF 65536

typedef struct { long long off, size; } span;

static volatile double cut_time;      /* seconds of the current cut written */
static volatile double concat_prog;   /* percent of the current concat written */

static unsigned long long rd(const unsigned char *p, int n) {
    unsigned long long v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | p[i];
    return v;
}

static void wr(unsigned char *p, int n, unsigned long long v) {
    for (int i = n - 1; i >= 0; i--) { p[i] = (unsigned char) v; v >>= 8; }
}

/* Reads the box header at off: its type, header length and whole size (0 when none fits). */
static long long box_at(FILE *f, long long off, long long end, unsigned *type, int *hdr) {
    unsigned char h[16];
    if (off + 8 > end || fseeko(f, off, SEEK_SET) || fread(h, 1, 8, f) != 8) return 0;
    long long size = (long long) rd(h, 4);
    *type = (unsigned) rd(h + 4, 4);
    *hdr = 8;
    if (size == 1) {
        if (fread(h + 8, 1, 8, f) != 8) return 0;
        size = (long long) rd(h + 8, 8);
        *hdr = 16;
    } else if (size == 0) {
        size = end - off;
    }
    return (size < *hdr || off + size > end) ? 0 : size;
}

#define T(a, b, c, d) ((unsigned) (a) << 24 | (unsigned) (b) << 16 | (unsigned) (c) << 8 | (unsigned) (d))

static long long file_len(FILE *f) {
    fseeko(f, 0, SEEK_END);
    return ftello(f);
}

/* Finds the first top-level box of this type: its offset, header length and size. */
static long long find_box(FILE *f, unsigned want, long long *at, int *hdr) {
    long long end = file_len(f), off = 0, size;
    unsigned type;
    while ((size = box_at(f, off, end, &type, hdr)) > 0) {
        if (type == want) { *at = off; return size; }
        off += size;
    }
    return 0;
}

/* The movie length in ms from mvhd inside the moov held in buf; 0 when there is none. */
static long long moov_duration(const unsigned char *buf, long long len) {
    long long off = 8;
    while (off + 8 <= len) {
        long long size = (long long) rd(buf + off, 4);
        if (size < 8 || off + size > len) return 0;
        if (rd(buf + off + 4, 4) == T('m', 'v', 'h', 'd')) {
            const unsigned char *p = buf + off + 8;
            int v1 = p[0] == 1;
            unsigned long long scale = rd(p + (v1 ? 20 : 12), 4);
            unsigned long long dur = rd(p + (v1 ? 24 : 16), v1 ? 8 : 4);
            return scale ? (long long) (dur * 1000 / scale) : 0;
        }
        off += size;
    }
    return 0;
}

/* Reads a file's moov into memory (caller frees); NULL when the file has none. */
static unsigned char *read_moov(FILE *f, long long *len) {
    long long at;
    int hdr;
    long long size = find_box(f, T('m', 'o', 'o', 'v'), &at, &hdr);
    if (size <= 0 || hdr != 8) return NULL;
    unsigned char *buf = malloc(size);
    if (buf && (fseeko(f, at, SEEK_SET) || fread(buf, 1, size, f) != (size_t) size)) {
        free(buf);
        return NULL;
    }
    *len = size;
    return buf;
}

/* The movie length in ms of an open file; 0 when it has no moov. */
static long long duration_in(FILE *f) {
    long long len = 0, d = 0;
    unsigned char *moov = read_moov(f, &len);
    if (moov) d = moov_duration(moov, len);
    free(moov);
    return d;
}

static long long duration_of(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    long long d = duration_in(f);
    fclose(f);
    return d;
}

/* Sets every duration under [from, to) of the moov to ms: mvhd and tkhd in the movie's time scale,
 * mdhd in its own. */
static void set_durations(unsigned char *buf, long long from, long long to, long long ms, unsigned long long *movie_scale) {
    long long off = from;
    while (off + 8 <= to) {
        long long size = (long long) rd(buf + off, 4);
        if (size < 8 || off + size > to) return;
        unsigned type = (unsigned) rd(buf + off + 4, 4);
        unsigned char *p = buf + off + 8;
        int v1 = p[0] == 1;
        if (type == T('m', 'o', 'o', 'v') || type == T('t', 'r', 'a', 'k') || type == T('m', 'd', 'i', 'a')
                || type == T('e', 'd', 't', 's')) {
            set_durations(buf, off + 8, off + size, ms, movie_scale);
        } else if (type == T('m', 'v', 'h', 'd') || type == T('m', 'd', 'h', 'd')) {
            unsigned long long scale = rd(p + (v1 ? 20 : 12), 4);
            if (type == T('m', 'v', 'h', 'd')) *movie_scale = scale;
            wr(p + (v1 ? 24 : 16), v1 ? 8 : 4, (unsigned long long) ms * scale / 1000);
        } else if (type == T('t', 'k', 'h', 'd')) {
            wr(p + (v1 ? 28 : 20), v1 ? 8 : 4, (unsigned long long) ms * *movie_scale / 1000);
        }
        off += size;
    }
}

/* The media bytes of a file: the payload of its mdat, or the whole file when it has none. */
static span media_of(FILE *f) {
    long long at;
    int hdr;
    span s;
    long long size = find_box(f, T('m', 'd', 'a', 't'), &at, &hdr);
    if (size > hdr) {
        s.off = at + hdr;
        s.size = size - hdr;
    } else {
        s.off = 0;
        s.size = file_len(f);
    }
    return s;
}

/* The part of the media bytes between start and end ms of a movie duration ms long. */
static span media_between(FILE *f, long long duration, long long start, long long end) {
    span m = media_of(f), s;
    s.off = m.off + m.size * start / duration;
    s.size = m.off + m.size * end / duration - s.off;
    return s;
}

/* Fills rgb (n bytes) with the media bytes from the time ms on, wrapping inside the media. */
static int frame_bytes(const char *path, long long ms, unsigned char *rgb, int n) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    long long d = duration_in(f);
    span m = media_of(f);
    if (m.size <= 0) { fclose(f); return -1; }
    long long pos = d > 0 ? m.size * (ms < 0 ? 0 : ms > d ? d : ms) / d : 0;
    int got = 0;
    while (got < n) {
        if (pos >= m.size) pos = 0;
        long long want = m.size - pos < n - got ? m.size - pos : n - got;
        if (fseeko(f, m.off + pos, SEEK_SET) || fread(rgb + got, 1, (size_t) want, f) != (size_t) want) {
            fclose(f);
            return -1;
        }
        got += (int) want;
        pos += want;
    }
    fclose(f);
    return 0;
}

typedef struct {
    JNIEnv *env;
    jobject cb;
    jmethodID progress;
    long long total, done;
    int last;
} progress_t;

static void call_void(JNIEnv *env, jobject cb, const char *name, const char *sig, jint arg, int has_arg) {
    if (!cb) return;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), name, sig);
    if (!m) { (*env)->ExceptionClear(env); return; }
    if (has_arg) (*env)->CallVoidMethod(env, cb, m, arg);
    else (*env)->CallVoidMethod(env, cb, m);
}

static int copy_span(FILE *in, span s, FILE *out, progress_t *pr, volatile double *counter, double per_byte) {
    unsigned char buf[BUF];
    if (fseeko(in, s.off, SEEK_SET)) return -1;
    long long left = s.size;
    while (left > 0) {
        size_t n = fread(buf, 1, left < BUF ? (size_t) left : BUF, in);
        if (n == 0 || fwrite(buf, 1, n, out) != n) return -1;
        left -= n;
        pr->done += n;
        *counter += n * per_byte;
        int pct = pr->total > 0 ? (int) (pr->done * 100 / pr->total) : 100;
        if (pct != pr->last && pr->cb && pr->progress) {
            pr->last = pct;
            (*pr->env)->CallVoidMethod(pr->env, pr->cb, pr->progress, pct);
        }
    }
    return 0;
}

static void put_box_header(FILE *out, unsigned type, long long payload) {
    unsigned char h[16];
    if (payload + 8 <= 0xffffffffLL) {
        wr(h, 4, payload + 8);
        wr(h + 4, 4, type);
        fwrite(h, 1, 8, out);
    } else {
        wr(h, 4, 1);
        wr(h + 4, 4, type);
        wr(h + 8, 8, payload + 16);
        fwrite(h, 1, 16, out);
    }
}

static int put_media(FILE *out, FILE **inputs, span *spans, int n, const unsigned char *tail,
        long long tail_len, progress_t *pr, volatile double *counter, double per_byte) {
    long long media = tail_len;
    int err = 0;
    for (int i = 0; i < n; i++) media += spans[i].size;
    put_box_header(out, T('m', 'd', 'a', 't'), media);
    for (int i = 0; i < n && !err; i++) err = copy_span(inputs[i], spans[i], out, pr, counter, per_byte);
    if (!err && tail_len > 0 && fwrite(tail, 1, tail_len, out) != (size_t) tail_len) err = -1;
    return err;
}

/*
 * Writes a movie laid out like the file `layout` (its boxes in their order, moov with the durations
 * set to ms), whose media are the spans of the inputs followed by tail bytes. 0 when written.
 */
static int write_movie(const char *dst, FILE *layout, FILE **inputs, span *spans, int n,
        const unsigned char *tail, long long tail_len, long long ms, progress_t *pr,
        volatile double *counter, double per_byte) {
    FILE *out = fopen(dst, "wb");
    if (!out) return -1;
    long long end = file_len(layout), off = 0, size;
    unsigned type;
    int hdr, err = 0, wrote_media = 0;
    progress_t none = {pr->env, NULL, NULL, 0, 0, 0};
    double unused = 0;
    while (!err && (size = box_at(layout, off, end, &type, &hdr)) > 0) {
        if (type == T('m', 'd', 'a', 't')) {
            err = put_media(out, inputs, spans, n, tail, tail_len, pr, counter, per_byte);
            wrote_media = 1;
        } else if (type == T('m', 'o', 'o', 'v')) {
            unsigned char *buf = malloc(size);
            unsigned long long scale = 1000;
            if (!buf || fseeko(layout, off, SEEK_SET) || fread(buf, 1, size, layout) != (size_t) size) err = -1;
            else {
                set_durations(buf, 0, size, ms, &scale);
                if (fwrite(buf, 1, size, out) != (size_t) size) err = -1;
            }
            free(buf);
        } else {
            span whole = {off, size};
            err = copy_span(layout, whole, out, &none, &unused, 0);
        }
        off += size;
    }
    if (!err && !wrote_media) err = put_media(out, inputs, spans, n, tail, tail_len, pr, counter, per_byte);
    if (fclose(out)) err = -1;
    return err;
}

static progress_t progress_of(JNIEnv *env, jobject cb, const char *name) {
    progress_t pr = {env, cb, NULL, 0, 0, -1};
    if (cb) {
        pr.progress = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), name, "(I)V");
        if (!pr.progress) (*env)->ExceptionClear(env);
    }
    return pr;
}

JNIEXPORT jstring JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_hellojni(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "videoLib stand-in");
}

JNIEXPORT jlong JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_getVideoDuration(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    jlong d = duration_of(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return d;
}

JNIEXPORT jint JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_videoCut(JNIEnv *env, jobject self,
        jstring file, jlong s, jlong e, jstring dst, jobject cb) {
    const char *in_path = (*env)->GetStringUTFChars(env, file, NULL);
    const char *out_path = (*env)->GetStringUTFChars(env, dst, NULL);
    call_void(env, cb, "onStarted", "()V", 0, 0);
    int err = -1;
    FILE *in = fopen(in_path, "rb");
    long long d = in ? duration_in(in) : 0;
    if (e > d) e = d;
    if (in && d > 0 && s >= 0 && s < e) {
        span part = media_between(in, d, s, e);
        progress_t pr = progress_of(env, cb, "onProgress");
        pr.total = part.size;
        err = write_movie(out_path, in, &in, &part, 1, NULL, 0, e - s, &pr, &cut_time,
                part.size > 0 ? (e - s) / 1000.0 / part.size : 0);
    }
    if (in) fclose(in);
    if (err) remove(out_path);
    (*env)->ReleaseStringUTFChars(env, file, in_path);
    (*env)->ReleaseStringUTFChars(env, dst, out_path);
    call_void(env, cb, "onFinished", "(I)V", err, 1);
    return err;
}

JNIEXPORT jdouble JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_videoCutCurrTimeGet(JNIEnv *env, jobject self) {
    return cut_time;
}

JNIEXPORT void JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_videoCutCurrTimeInit(JNIEnv *env, jobject self) {
    cut_time = 0;
}

JNIEXPORT jdouble JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_videoConcatProgress(JNIEnv *env, jobject self) {
    return concat_prog;
}

JNIEXPORT jint JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_videoConcatProgInit(JNIEnv *env, jobject self) {
    concat_prog = 0;
    return 0;
}

/* The closing logo: WaterMarkUtils blurs the last frame and lays the watermark over it. Its pixels
 * go into tail; returns their byte count, 0 when no watermark could be made. */
static long long logo(JNIEnv *env, const char *last_path, long long last_ms, unsigned char **tail) {
    jclass cls = (*env)->FindClass(env, "com/dji/videoeditor/utils/WaterMarkUtils");
    if (!cls) { (*env)->ExceptionClear(env); return 0; }
    jobject utils = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    unsigned char rgb[FRAME_W * FRAME_H * 3];
    jint px[FRAME_W * FRAME_H];
    if (!utils || frame_bytes(last_path, last_ms, rgb, sizeof rgb)) return 0;
    for (int i = 0; i < FRAME_W * FRAME_H; i++)
        px[i] = (jint) (0xff000000u | rgb[3 * i] << 16 | rgb[3 * i + 1] << 8 | rgb[3 * i + 2]);
    jintArray in = (*env)->NewIntArray(env, FRAME_W * FRAME_H);
    (*env)->SetIntArrayRegion(env, in, 0, FRAME_W * FRAME_H, px);
    (*env)->CallVoidMethod(env, utils, (*env)->GetMethodID(env, cls, "getTheLastFrameFromFfmpeg", "([III)V"), in, FRAME_W, FRAME_H);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
    jintArray out = (jintArray) (*env)->CallObjectMethod(env, utils, (*env)->GetMethodID(env, cls, "addWaterMark", "(D)[I"), 1.0);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
    if (!out) return 0;
    jsize n = (*env)->GetArrayLength(env, out);
    *tail = malloc((size_t) n * 4);
    (*env)->GetIntArrayRegion(env, out, 0, n, px);
    for (jsize i = 0; i < n && i < FRAME_W * FRAME_H; i++) wr(*tail + 4 * i, 4, (unsigned) px[i]);
    return (long long) n * 4;
}

static jint logo_time(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "com/dji/videoeditor/mediaLibrary/activity/ResourceSelectionActivity");
    if (!cls) { (*env)->ExceptionClear(env); return 0; }
    jfieldID id = (*env)->GetStaticFieldID(env, cls, "LOGOTIME", "I");
    if (!id) { (*env)->ExceptionClear(env); return 0; }
    return (*env)->GetStaticIntField(env, cls, id);
}

JNIEXPORT jint JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_videoConcat(JNIEnv *env, jobject self,
        jobjectArray files, jdoubleArray starts, jdoubleArray ends, jstring dst, jstring dstdir, jobject cb) {
    call_void(env, cb, "onStarted", "()V", 0, 0);
    int n = files ? (*env)->GetArrayLength(env, files) : 0, err = n > 0 ? 0 : -1;
    if (n > 0 && ((*env)->GetArrayLength(env, starts) < n || (*env)->GetArrayLength(env, ends) < n)) err = -1;
    FILE **in = calloc(n > 0 ? n : 1, sizeof(FILE *));
    span *spans = calloc(n > 0 ? n : 1, sizeof(span));
    jdouble *st = err ? NULL : (*env)->GetDoubleArrayElements(env, starts, NULL);
    jdouble *en = err ? NULL : (*env)->GetDoubleArrayElements(env, ends, NULL);
    long long ms = 0, last_end = 0;
    char last[4096] = "";
    progress_t pr = progress_of(env, cb, "onProgressUpdate");
    for (int i = 0; i < n && !err; i++) {
        jstring js = (jstring) (*env)->GetObjectArrayElement(env, files, i);
        const char *p = (*env)->GetStringUTFChars(env, js, NULL);
        in[i] = fopen(p, "rb");
        long long d = in[i] ? duration_in(in[i]) : 0, s = (long long) st[i], e = (long long) en[i];
        if (e > d) e = d;
        if (!in[i] || d <= 0 || s < 0 || s >= e) err = -1;
        else {
            spans[i] = media_between(in[i], d, s, e);
            pr.total += spans[i].size;
            ms += e - s;
            last_end = e;
            snprintf(last, sizeof last, "%s", p);
        }
        (*env)->ReleaseStringUTFChars(env, js, p);
    }
    if (st) (*env)->ReleaseDoubleArrayElements(env, starts, st, JNI_ABORT);
    if (en) (*env)->ReleaseDoubleArrayElements(env, ends, en, JNI_ABORT);
    unsigned char *tail = NULL;
    long long tail_len = err ? 0 : logo(env, last, last_end, &tail);
    if (tail_len > 0) ms += logo_time(env);
    const char *out_path = (*env)->GetStringUTFChars(env, dst, NULL);
    const char *dir = (*env)->GetStringUTFChars(env, dstdir, NULL);
    char work[4096];
    snprintf(work, sizeof work, "%s/concat.tmp", dir);
    if (!err) err = write_movie(work, in[0], in, spans, n, tail, tail_len, ms, &pr, &concat_prog,
            pr.total > 0 ? 100.0 / pr.total : 0);
    if (!err && rename(work, out_path)) err = -1;
    if (err) remove(work);
    for (int i = 0; i < n; i++) if (in[i]) fclose(in[i]);
    free(in);
    free(spans);
    free(tail);
    (*env)->ReleaseStringUTFChars(env, dst, out_path);
    (*env)->ReleaseStringUTFChars(env, dstdir, dir);
    call_void(env, cb, "onFinished", "(I)V", err, 1);
    return err;
}

JNIEXPORT jbyteArray JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper__1getFileFrameAtTime(JNIEnv *env, jobject self,
        jstring path, jlong timestamp, jint option) {
    unsigned char bmp[54 + FRAME_W * FRAME_H * 3];
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int err = frame_bytes(p, timestamp, bmp + 54, FRAME_W * FRAME_H * 3);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (err) return NULL;
    memset(bmp, 0, 54);
    bmp[0] = 'B';
    bmp[1] = 'M';
    unsigned le[] = {sizeof bmp, 0, 54, 40, FRAME_W, FRAME_H};
    for (int i = 0; i < 6; i++) for (int b = 0; b < 4; b++) bmp[2 + 4 * i + b] = (unsigned char) (le[i] >> (8 * b));
    bmp[26] = 1;   /* planes */
    bmp[28] = 24;  /* bits per pixel */
    jbyteArray out = (*env)->NewByteArray(env, sizeof bmp);
    (*env)->SetByteArrayRegion(env, out, 0, sizeof bmp, (const jbyte *) bmp);
    return out;
}

JNIEXPORT jobject JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_nativeGetMetadata(JNIEnv *env, jclass cls, jstring path) {
    jclass map_cls = (*env)->FindClass(env, "java/util/HashMap");
    jobject map = (*env)->NewObject(env, map_cls, (*env)->GetMethodID(env, map_cls, "<init>", "()V"));
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    char value[32];
    snprintf(value, sizeof value, "%lld", duration_of(p));
    (*env)->ReleaseStringUTFChars(env, path, p);
    jmethodID put = (*env)->GetMethodID(env, map_cls, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    (*env)->CallObjectMethod(env, map, put, (*env)->NewStringUTF(env, "duration"), (*env)->NewStringUTF(env, value));
    return map;
}

JNIEXPORT void JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_nativeInit(JNIEnv *env, jobject self,
        jobjectArray files, jdoubleArray starts, jdoubleArray ends) {}

JNIEXPORT void JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_nativePause(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_nativeReStart(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_nativeSeek(JNIEnv *env, jobject self, jlong time) {}
JNIEXPORT void JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_nativeSetSurface(JNIEnv *env, jobject self, jobject surface) {}
JNIEXPORT void JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_nativeStart(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_nativeStop(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_dji_videoeditor_videolib_VideoLibWrapper_nativeUnInit(JNIEnv *env, jobject self) {}
