/* Stand-in for NativeMediaPlayer, the streams of a device (live, record, cloud, local file, talk)
 * and their downloads and recordings: a stream opens under a new handle (>= 0) and reports CREATE
 * through onMediaStreamState a moment later, once connected (a device serves at most LIVE_LIMIT
 * live streams at once: one more reports ERR_FULL and is not opened); it then carries frames made
 * here, paced in real time: video at 15 fps (an H.264-like access unit, or the decoded raw YUV
 * 4:2:0 picture, sized by the stream description), audio in 40 ms frames of an 8 kHz tone (G.711u
 * on live streams, PCM16 on the others); a frame's timestamp is the milliseconds of the day, from
 * the start time a record or cloud stream was opened at (a local file's seek point, a live
 * stream's opening time), advancing with the play speed; a paused or closed stream has no frames;
 * downloads and recordings write a small valid MP4 (ftyp, a free box naming what it holds, moov
 * with mvhd only) at the caller's path and report through onRecordMp4Result and
 * onDownloadProgress. */
#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>
#include "standin.h"

#define PLAYER(name) Java_com_hm_pass_nativeimpl_NativeMediaPlayer_##name
#define ERR (-1)
#define PATH 2048
#define VOD_CREATE 1
#define VIDEO_H264 1
#define AUDIO_G711U 2
#define AUDIO_PCM16 4
#define FPS 15
#define AUDIO_MS 40
#define AUDIO_SAMPLES 320      /* 40 ms at 8 kHz */
#define STREAMS 64
#define DAY_MS 86400000
#define CONNECT_MS 50          /* a stream reports its state this long after it is opened */
#define LIVE_LIMIT 4           /* live streams a device serves at once */
#define ERR_FULL (-3)

enum { LIVE, RECORD, CLOUD, LOCAL_FILE, PUSH };

/* an open stream: what it is, its picture size, where its clock stands, when its next frames are due */
typedef struct {
    char serial[128];
    int handle, kind, width, height, paused;
    long long start_ms, video_due, audio_due;
    int video_frames, audio_frames;
    double speed;
} stream_t;

static stream_t streams[STREAMS];
static pthread_mutex_t streams_lock = PTHREAD_MUTEX_INITIALIZER;

unsigned char ulaw(int pcm);  /* native_streamer.c */

static jlong last_decoder = 0x5100;

static unsigned char *be32(unsigned char *p, unsigned value) {
    p[0] = (unsigned char) (value >> 24), p[1] = (unsigned char) (value >> 16);
    p[2] = (unsigned char) (value >> 8), p[3] = (unsigned char) value;
    return p + 4;
}

/* writes the MP4 at path; returns its size, -1 when it can't be written */
static int write_mp4(const char *path, const char *about) {
    unsigned char mp4[512], *p = mp4;
    size_t text = strlen(about) > 200 ? 200 : strlen(about);
    p = be32(p, 28), memcpy(p, "ftypisom", 8), p += 8, p = be32(p, 0x200), memcpy(p, "isomiso2mp41", 12), p += 12;
    p = be32(p, (unsigned) (8 + text)), memcpy(p, "free", 4), p += 4, memcpy(p, about, text), p += text;
    p = be32(p, 116), memcpy(p, "moov", 4), p += 4;
    p = be32(p, 108), memcpy(p, "mvhd", 4), p += 4;
    memset(p, 0, 100);
    be32(p + 12, 1000);          /* timescale */
    be32(p + 20, 0x00010000);    /* rate 1.0 */
    p[24] = 1;                   /* volume 1.0 */
    be32(p + 36, 0x00010000), be32(p + 52, 0x00010000), be32(p + 68, 0x40000000);  /* matrix */
    be32(p + 96, 1);             /* next track id */
    p += 100;
    if (path[0] == 0) return ERR;
    make_parents(path);
    FILE *file = fopen(path, "wb");
    if (file == NULL) return ERR;
    size_t size = (size_t) (p - mp4), written = fwrite(mp4, 1, size, file);
    return fclose(file) == 0 && written == size ? (int) size : ERR;
}

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* the milliseconds of the day of "yyyy-MM-dd HH:mm:ss" (0 without a time) */
static long long day_ms(JNIEnv *env, jstring when) {
    char text[256];
    int h = 0, m = 0, sec = 0;
    const char *space = strchr(cstr(env, when, text, sizeof text), ' ');
    if (space) sscanf(space + 1, "%d:%d:%d", &h, &m, &sec);
    return (h * 3600LL + m * 60 + sec) * 1000;
}

/* the stream of a handle, NULL when it is not open (call with the lock held) */
static stream_t *find(int handle) {
    if (handle <= 0) return NULL;
    stream_t *s = &streams[handle % STREAMS];
    return s->handle == handle ? s : NULL;
}

/* a state report to send later, from its own thread */
typedef struct {
    JavaVM *vm;
    jobject internal;
    jmethodID method;
    int handle, code;
} report_t;

static void *report_later(void *arg) {
    report_t *r = arg;
    JNIEnv *env;
    usleep(CONNECT_MS * 1000);
    pthread_mutex_lock(&streams_lock);
    int open = find(r->handle) != NULL;
    pthread_mutex_unlock(&streams_lock);
    if ((*r->vm)->AttachCurrentThread(r->vm, (void **) &env, NULL) == JNI_OK) {
        if (open || r->code != SUCCESS) (*env)->CallVoidMethod(env, r->internal, r->method, r->handle, VOD_CREATE, r->code);
        (*env)->DeleteGlobalRef(env, r->internal);
        (*r->vm)->DetachCurrentThread(r->vm);
    }
    free(r);
    return NULL;
}

/* reports the stream's state through onMediaStreamState once it has had time to connect (the
 * caller registers its callback after the open returns) */
static void report(JNIEnv *env, int handle, int code) {
    report_t *r = calloc(1, sizeof *r);
    jclass cls = (*env)->FindClass(env, "com/evlevio/smarthome/viewer/business/impl/NativeInternal");
    jmethodID get = (*env)->GetStaticMethodID(env, cls, "getInstance", "()Lcom/evlevio/smarthome/viewer/business/impl/NativeInternal;");
    jobject internal = (*env)->CallStaticObjectMethod(env, cls, get);
    (*env)->GetJavaVM(env, &r->vm);
    r->internal = (*env)->NewGlobalRef(env, internal);
    r->method = (*env)->GetMethodID(env, cls, "onMediaStreamState", "(III)V");
    r->handle = handle, r->code = code;
    pthread_t thread;
    if (pthread_create(&thread, NULL, report_later, r) == 0) {
        pthread_detach(thread);
    } else {
        (*env)->DeleteGlobalRef(env, r->internal);
        free(r);
    }
}

/* a new stream handle of the device, reported created; a live stream beyond the device's
 * LIVE_LIMIT is not opened and reports ERR_FULL */
static jint open_stream(JNIEnv *env, jstring serial, int kind, int width, int height, long long start_ms) {
    char dev[128];
    int handle = next_request_id(), live = 0;
    cstr(env, serial, dev, sizeof dev);
    pthread_mutex_lock(&streams_lock);
    for (int i = 0; i < STREAMS; i++) {
        live += streams[i].handle > 0 && streams[i].kind == LIVE && strcmp(streams[i].serial, dev) == 0;
    }
    int full = kind == LIVE && live >= LIVE_LIMIT;
    if (!full) {
        stream_t *s = &streams[handle % STREAMS];
        memset(s, 0, sizeof *s);
        snprintf(s->serial, sizeof s->serial, "%s", dev);
        s->handle = handle, s->kind = kind, s->width = width, s->height = height;
        s->start_ms = start_ms, s->speed = 1.0, s->video_due = s->audio_due = now_ms();
    }
    pthread_mutex_unlock(&streams_lock);
    report(env, handle, full ? ERR_FULL : SUCCESS);
    return handle;
}

/* a live stream's clock starts at the time of day it is opened */
static long long time_of_day_ms(void) {
    struct timespec t;
    struct tm local;
    clock_gettime(CLOCK_REALTIME, &t);
    localtime_r(&t.tv_sec, &local);
    return (local.tm_hour * 3600LL + local.tm_min * 60 + local.tm_sec) * 1000 + t.tv_nsec / 1000000;
}

/* the next video frame of a stream when one is due: its index and timestamp; -1 otherwise */
static int next_video(int handle, stream_t *copy, int *timestamp) {
    pthread_mutex_lock(&streams_lock);
    stream_t *s = find(handle);
    int index = -1;
    long long now = now_ms();
    if (s != NULL && s->kind != PUSH && !s->paused && now >= s->video_due) {
        index = s->video_frames++;
        s->video_due = s->video_due + 1000 / FPS > now ? s->video_due + 1000 / FPS : now;
        *timestamp = (int) ((s->start_ms + (long long) (index * (1000.0 / FPS) * s->speed)) % DAY_MS);
        *copy = *s;
    }
    pthread_mutex_unlock(&streams_lock);
    return index;
}

/* the next 40 ms of audio of a stream when due: 320 samples of a tone whose pitch follows the
 * handle (from 400 Hz up); the frame's timestamp, -1 when none is due */
static int next_audio(int handle, short *pcm, int *kind) {
    pthread_mutex_lock(&streams_lock);
    stream_t *s = find(handle);
    int timestamp = -1;
    long long now = now_ms();
    if (s != NULL && s->kind != PUSH && !s->paused && now >= s->audio_due) {
        int index = s->audio_frames++;
        s->audio_due = s->audio_due + AUDIO_MS > now ? s->audio_due + AUDIO_MS : now;
        timestamp = (int) ((s->start_ms + (long long) (index * AUDIO_MS * s->speed)) % DAY_MS);
        *kind = s->kind;
        int period = 8000 / (400 + 100 * (handle % 8));
        for (int i = 0; i < AUDIO_SAMPLES; i++) {
            pcm[i] = (short) (((index * AUDIO_SAMPLES + i) % period) < period / 2 ? 4000 : -4000);
        }
    }
    pthread_mutex_unlock(&streams_lock);
    return timestamp;
}

static void set_ints(JNIEnv *env, jintArray array, const jint *values, int count) {
    if (array != NULL && (*env)->GetArrayLength(env, array) >= count) {
        (*env)->SetIntArrayRegion(env, array, 0, count, values);
    }
}

/* fills a picture plane with a pattern that moves with the frame */
static void fill_plane(JNIEnv *env, jbyteArray plane, int width, int height, int value, int frame) {
    if (plane == NULL || (*env)->GetArrayLength(env, plane) < width * height) return;
    jbyte *p = (*env)->GetPrimitiveArrayCritical(env, plane, NULL);
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) p[y * width + x] = (jbyte) (value < 0 ? (x + y + 4 * frame) & 0xFF : value);
    }
    (*env)->ReleasePrimitiveArrayCritical(env, plane, p, 0);
}

/* a download under a new handle: the file written at path (reported as a recorded MP4 when
 * recorded), then progress at half and at the end; a failed write reports progress 0 of 0 */
static jint download(JNIEnv *env, const char *path, const char *about, int recorded) {
    int handle = next_request_id();
    int size = write_mp4(path, about);
    if (size < 0) {
        answer(env, "onDownloadProgress", "(III)V", handle, 0, 0);
        return handle;
    }
    if (recorded) answer(env, "onRecordMp4Result", "(ILjava/lang/String;)V", handle, jstr(env, path));
    answer(env, "onDownloadProgress", "(III)V", handle, size / 2, size);
    answer(env, "onDownloadProgress", "(III)V", handle, size, size);
    return handle;
}

/* records of a device from startTime, saved in saveDir as <startTime>@<channel>.mp4; an empty
 * range (endTime not after startTime) holds none: progress 0 of 0 */
static jint download_records(JNIEnv *env, const char *kind, jstring serial, jint channel, jstring startTime, jstring endTime, jstring saveDir) {
    char dev[256], start[256], end[256], dir[PATH], name[256], path[PATH + 300], about[900];
    cstr(env, serial, dev, sizeof dev);
    cstr(env, startTime, start, sizeof start);
    cstr(env, endTime, end, sizeof end);
    cstr(env, saveDir, dir, PATH);
    snprintf(path, sizeof path, "%s/%s@%d.mp4", dir, safe(start, name, sizeof name), channel);
    snprintf(about, sizeof about, "%s record of %s channel %d from %s to %s", kind, dev, channel, start, end);
    return download(env, dir[0] && strcmp(start, end) < 0 ? path : "", about, 1);
}

JNIEXPORT jint JNICALL PLAYER(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL PLAYER(destroy)(JNIEnv *env, jobject self) { return 0; }

/* live: the quality index (the caller's playWhere) picks the picture: 0 the main 640 x 360,
 * others 320 x 180 */
JNIEXPORT jint JNICALL PLAYER(openLiveStreamEx)(JNIEnv *env, jobject self, jstring serial, jint channel, jint streamType, jint playWhere, jint timeOffset) {
    return open_stream(env, serial, LIVE, playWhere == 0 ? 640 : 320, playWhere == 0 ? 360 : 180, time_of_day_ms());
}
JNIEXPORT jint JNICALL PLAYER(openMulMediaStream)(JNIEnv *env, jobject self, jstring serial, jint channel, jint stream, jint playWhere) {
    return open_stream(env, serial, LIVE, playWhere == 0 ? 640 : 320, playWhere == 0 ? 360 : 180, time_of_day_ms());
}
/* the talk stream to the device: it takes audio, it gives none */
JNIEXPORT jint JNICALL PLAYER(startPushStream)(JNIEnv *env, jobject self, jstring serial, jint channel, jint streamType) { return open_stream(env, serial, PUSH, 0, 0, 0); }
JNIEXPORT jint JNICALL PLAYER(openLocalFileStream)(JNIEnv *env, jobject self, jstring recordPath) { return open_stream(env, recordPath, LOCAL_FILE, 640, 360, 0); }
JNIEXPORT jint JNICALL PLAYER(createFLVStream)(JNIEnv *env, jobject self, jstring recordPath) { return open_stream(env, recordPath, LOCAL_FILE, 640, 360, 0); }
/* the SD-card records from the start time the caller passes as the record path */
JNIEXPORT jint JNICALL PLAYER(openRecordStreamEx)(JNIEnv *env, jobject self, jstring serial, jint channel, jstring recordPath) {
    return open_stream(env, serial, RECORD, 640, 360, day_ms(env, recordPath));
}
JNIEXPORT jint JNICALL PLAYER(openCloudStream)(JNIEnv *env, jobject self, jstring serial, jint channel, jstring startTime) {
    return open_stream(env, serial, CLOUD, 640, 360, day_ms(env, startTime));
}

/* changes a stream under the lock; ERR when it is not open */
#define WITH_STREAM(handle, change) do { \
        pthread_mutex_lock(&streams_lock); \
        stream_t *s = find(handle); \
        if (s != NULL) { change; } \
        pthread_mutex_unlock(&streams_lock); \
        return s != NULL ? 0 : ERR; \
    } while (0)

JNIEXPORT jint JNICALL PLAYER(pauseStream)(JNIEnv *env, jobject self, jint handle, jint streamId) { WITH_STREAM(handle, s->paused = 1); }
JNIEXPORT jint JNICALL PLAYER(resumeStream)(JNIEnv *env, jobject self, jint handle, jint streamId) { WITH_STREAM(handle, s->paused = 0); }
/* a local file plays on from timeOffset seconds */
JNIEXPORT jint JNICALL PLAYER(seekLocalFileStream)(JNIEnv *env, jobject self, jint handle, jint timeOffset) {
    WITH_STREAM(handle, s->start_ms = timeOffset * 1000LL; s->video_frames = s->audio_frames = 0);
}
JNIEXPORT jint JNICALL PLAYER(closeStream)(JNIEnv *env, jobject self, jint handle) { WITH_STREAM(handle, s->handle = 0); }
/* the callers pass (handle, speed index, speed): the clock advances at the speed from now on */
JNIEXPORT jint JNICALL PLAYER(setStreamPlayScale)(JNIEnv *env, jobject self, jint handle, jint index, jdouble speed) {
    WITH_STREAM(handle, if (speed > 0) { s->start_ms += (long long) (s->video_frames * (1000.0 / FPS) * (s->speed - speed)); s->speed = speed; });
}
JNIEXPORT jint JNICALL PLAYER(cancelDownloadRecord)(JNIEnv *env, jobject self, jint handle) { return 0; }

/* the recording starts at once: the MP4 is written at recordPath and reported (result 0) */
JNIEXPORT jint JNICALL PLAYER(startRecordMP4)(JNIEnv *env, jobject self, jint handle, jstring recordPath) {
    char path[PATH], about[64];
    snprintf(about, sizeof about, "recording of stream %d", handle);
    if (write_mp4(cstr(env, recordPath, path, PATH), about) < 0) return ERR;
    answer(env, "onRecordMp4Result", "(ILjava/lang/String;)V", SUCCESS, jstr(env, path));
    return 0;
}

JNIEXPORT jint JNICALL PLAYER(stopRecordMP4)(JNIEnv *env, jobject self, jint handle) { return 0; }

/* the caller passes the record URL, the target file, a token and a key */
JNIEXPORT jint JNICALL PLAYER(downloadRecordEx)(JNIEnv *env, jobject self, jstring serial, jint channel, jstring recordPath, jstring saveDir, jstring key) {
    char url[PATH], path[PATH], about[PATH + 64];
    cstr(env, serial, url, PATH);
    snprintf(about, sizeof about, "record %s channel %d", url, channel);
    return download(env, cstr(env, recordPath, path, PATH), about, 0);
}

JNIEXPORT jint JNICALL PLAYER(downloadLocalRecord)(JNIEnv *env, jobject self, jstring serial, jint channel, jstring startTime, jstring endTime, jstring saveDir) {
    return download_records(env, "local", serial, channel, startTime, endTime, saveDir);
}

JNIEXPORT jint JNICALL PLAYER(downloadCloudRecord)(JNIEnv *env, jobject self, jstring serial, jint channel, jstring startTime, jstring endTime, jstring saveDir) {
    return download_records(env, "cloud", serial, channel, startTime, endTime, saveDir);
}

/* no local files are kept */
JNIEXPORT jint JNICALL PLAYER(getLocalFileFirstFrame)(JNIEnv *env, jobject self, jstring path, jbyteArray buffer, jint bufferSize) { return ERR; }

/* the callers pass (mode, handle, buffer, info): an access unit (start code, NAL header of a key
 * frame each second, the frame's bytes) and info [timestamp, length, 0, key frame] */
JNIEXPORT jint JNICALL PLAYER(getVideoFrame)(JNIEnv *env, jobject self, jint mode, jint handle, jbyteArray buffer, jintArray videoInfo) {
    stream_t s;
    int timestamp, index = next_video(handle, &s, &timestamp);
    unsigned char unit[64] = {0, 0, 0, 1};
    int length = sizeof unit;
    if (index < 0 || buffer == NULL || (*env)->GetArrayLength(env, buffer) < length) {
        jint none[2] = {0, 0};
        set_ints(env, videoInfo, none, 2);
        return ERR;
    }
    unit[4] = index % FPS == 0 ? 0x65 : 0x41;
    for (int i = 5; i < length; i++) unit[i] = (unsigned char) (handle * 31 + index + i);
    (*env)->SetByteArrayRegion(env, buffer, 0, length, (const jbyte *) unit);
    jint info[4] = {timestamp, length, 0, index % FPS == 0};
    set_ints(env, videoInfo, info, 4);
    return SUCCESS;
}

/* the callers pass (mode, handle, decoder, y, u, v, last index, size, info): the next picture,
 * size [width, height] and info [timestamp, length]; planes too small for the picture stay as
 * they are (the caller sizes them from the reported size) */
JNIEXPORT jint JNICALL PLAYER(getVideoDecodedFrame)(JNIEnv *env, jobject self, jint mode, jint handle, jlong decoder, jbyteArray y, jbyteArray u, jbyteArray v,
                                                    jint last, jintArray size, jintArray info) {
    stream_t s;
    int timestamp, index = next_video(handle, &s, &timestamp);
    if (index < 0) {
        jint none[2] = {0, 0};
        set_ints(env, info, none, 2);
        return ERR;
    }
    fill_plane(env, y, s.width, s.height, -1, index);
    fill_plane(env, u, s.width / 2, s.height / 2, 128 + handle % 64, index);
    fill_plane(env, v, s.width / 2, s.height / 2, 128 - handle % 64, index);
    jint wh[2] = {s.width, s.height}, frame[2] = {timestamp, s.width * s.height * 3 / 2};
    set_ints(env, size, wh, 2);
    set_ints(env, info, frame, 2);
    return SUCCESS;
}

/* the coded audio: G.711u bytes on live streams, PCM16 little-endian on the others; info
 * [timestamp, length] */
JNIEXPORT jint JNICALL PLAYER(getAudioFrame)(JNIEnv *env, jobject self, jint handle, jbyteArray buffer, jintArray audioInfo) {
    short pcm[AUDIO_SAMPLES];
    unsigned char data[AUDIO_SAMPLES * 2];
    int kind = 0, timestamp = next_audio(handle, pcm, &kind), length = 0;
    if (timestamp >= 0) {
        for (int i = 0; i < AUDIO_SAMPLES; i++) {
            if (kind == LIVE) data[length++] = ulaw(pcm[i]);
            else data[length++] = (unsigned char) pcm[i], data[length++] = (unsigned char) (pcm[i] >> 8);
        }
    }
    if (timestamp < 0 || buffer == NULL || (*env)->GetArrayLength(env, buffer) < length) {
        jint none[2] = {0, 0};
        set_ints(env, audioInfo, none, 2);
        return ERR;
    }
    (*env)->SetByteArrayRegion(env, buffer, 0, length, (const jbyte *) data);
    jint info[2] = {timestamp, length};
    set_ints(env, audioInfo, info, 2);
    return SUCCESS;
}

/* the decoded audio: the samples of the next frame in wav, their count (0 when none is due) */
JNIEXPORT jint JNICALL PLAYER(getAudioDecodedFrameEx)(JNIEnv *env, jobject self, jint handle, jlong decoder, jshortArray wav) {
    short pcm[AUDIO_SAMPLES];
    int kind;
    if (wav == NULL || (*env)->GetArrayLength(env, wav) < AUDIO_SAMPLES || next_audio(handle, pcm, &kind) < 0) return 0;
    (*env)->SetShortArrayRegion(env, wav, 0, AUDIO_SAMPLES, pcm);
    return AUDIO_SAMPLES;
}

JNIEXPORT jlong JNICALL PLAYER(initVideoDecoder)(JNIEnv *env, jobject self, jint codecType) { return ++last_decoder; }
JNIEXPORT jlong JNICALL PLAYER(initAudioDecoder)(JNIEnv *env, jobject self, jint channels, jint sampleRate, jint bitRate, jint codec) { return ++last_decoder; }
JNIEXPORT jint JNICALL PLAYER(destroyVideoDecoder)(JNIEnv *env, jobject self, jlong decoder) { return 0; }
JNIEXPORT jint JNICALL PLAYER(destroyAudioDecoder)(JNIEnv *env, jobject self, jlong decoder) { return 0; }

/* no human regions are known */

/* an H.264 file where the file exists (the kind is unknown otherwise) */
JNIEXPORT jobject JNICALL PLAYER(getLocalFileParam)(JNIEnv *env, jobject self, jstring path) {
    char file[PATH];
    jobject bean = new_bean(env, "com/evlevio/smarthome/viewer/bean/config/LocalFileParam");
    set_int(env, bean, "encType", access(cstr(env, path, file, PATH), R_OK) == 0 ? VIDEO_H264 : 0);
    return bean;
}

static jobject object_field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
    if (f == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return (*env)->GetObjectField(env, obj, f);
}

/* the callers pass (camera, handle): H.264 at the stream's size and 15 fps, 8 kHz mono 16-bit
 * audio, G.711u on live streams and PCM16 on the others; ERR for a stream that is not open */
JNIEXPORT jint JNICALL PLAYER(getStreamDesc)(JNIEnv *env, jobject self, jint camera, jint handle, jobject stream) {
    pthread_mutex_lock(&streams_lock);
    stream_t *found = find(handle), s = found != NULL ? *found : (stream_t) {0};
    pthread_mutex_unlock(&streams_lock);
    if (stream == NULL || found == NULL || s.kind == PUSH) return ERR;
    jobject video = object_field(env, stream, "videoParam", "Lcom/evlevio/smarthome/viewer/bean/config/VideoParamBean;");
    jobject audio = object_field(env, stream, "audioParam", "Lcom/evlevio/smarthome/viewer/bean/config/AudioParamBean;");
    set_int(env, video, "encodeType", VIDEO_H264);
    set_int(env, video, "videoWidth", s.width);
    set_int(env, video, "videoHeight", s.height);
    set_int(env, video, "frameRate", FPS);
    set_int(env, video, "frameInterval", FPS);
    set_int(env, audio, "encType", s.kind == LIVE ? AUDIO_G711U : AUDIO_PCM16);
    set_int(env, audio, "sampleRate", 8000);
    set_int(env, audio, "channel", 1);
    set_int(env, audio, "depth", 16);
    return 0;
}
