/* Stand-in for NativeMediaPlayer, the streams of a device (live, record, cloud, local file, talk)
 * and their downloads and recordings: a stream opens under a new handle (>= 0) that reports
 * CREATE through onMediaStreamState; it carries no frames yet (the frame and audio getters answer
 * "no frame"); downloads and recordings write a small valid MP4 (ftyp, a free box naming what it
 * holds, moov with mvhd only) at the caller's path and report through onRecordMp4Result and
 * onDownloadProgress. */
#include <ctype.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>
#include "standin.h"

#define PLAYER(name) Java_com_hm_pass_nativeimpl_NativeMediaPlayer_##name
#define ERR (-1)
#define PATH 2048
#define VOD_CREATE 1
#define VIDEO_H264 1
#define AUDIO_PCM16 4

static jlong last_decoder = 0x5100;

static void make_parents(const char *path) {
    char dir[PATH];
    snprintf(dir, sizeof dir, "%s", path);
    for (char *p = dir + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(dir, 0777);
            *p = '/';
        }
    }
}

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

/* a new stream handle, reported created */
static jint open_stream(JNIEnv *env) {
    int handle = next_request_id();
    answer(env, "onMediaStreamState", "(III)V", handle, VOD_CREATE, SUCCESS);
    return handle;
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

JNIEXPORT jint JNICALL PLAYER(openLiveStreamEx)(JNIEnv *env, jobject self, jstring serial, jint channel, jint streamType, jint playWhere, jint timeOffset) { return open_stream(env); }
JNIEXPORT jint JNICALL PLAYER(startPushStream)(JNIEnv *env, jobject self, jstring serial, jint channel, jint streamType) { return open_stream(env); }
JNIEXPORT jint JNICALL PLAYER(openLocalFileStream)(JNIEnv *env, jobject self, jstring recordPath) { return open_stream(env); }
JNIEXPORT jint JNICALL PLAYER(createFLVStream)(JNIEnv *env, jobject self, jstring recordPath) { return open_stream(env); }
JNIEXPORT jint JNICALL PLAYER(openRecordStreamEx)(JNIEnv *env, jobject self, jstring serial, jint channel, jstring recordPath) { return open_stream(env); }
JNIEXPORT jint JNICALL PLAYER(openCloudStream)(JNIEnv *env, jobject self, jstring serial, jint channel, jstring startTime) { return open_stream(env); }
JNIEXPORT jint JNICALL PLAYER(openMulMediaStream)(JNIEnv *env, jobject self, jstring serial, jint channel, jint stream, jint playWhere) { return open_stream(env); }

JNIEXPORT jint JNICALL PLAYER(pauseStream)(JNIEnv *env, jobject self, jint handle, jint streamId) { return 0; }
JNIEXPORT jint JNICALL PLAYER(resumeStream)(JNIEnv *env, jobject self, jint handle, jint streamId) { return 0; }
JNIEXPORT jint JNICALL PLAYER(seekLocalFileStream)(JNIEnv *env, jobject self, jint handle, jint timeOffset) { return 0; }
JNIEXPORT jint JNICALL PLAYER(closeStream)(JNIEnv *env, jobject self, jint handle) { return 0; }
JNIEXPORT jint JNICALL PLAYER(setStreamPlayScale)(JNIEnv *env, jobject self, jint handle, jint streamId, jdouble scale) { return 0; }
JNIEXPORT jint JNICALL PLAYER(cancelDownloadRecord)(JNIEnv *env, jobject self, jint handle) { return 0; }
JNIEXPORT jint JNICALL PLAYER(setStreamReginModelOpenFlag)(JNIEnv *env, jobject self, jint handle, jint flag) { return 0; }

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

/* frames and audio come later: no frame yet */
JNIEXPORT jint JNICALL PLAYER(getLocalFileFirstFrame)(JNIEnv *env, jobject self, jstring path, jbyteArray buffer, jint bufferSize) { return ERR; }

static void set_second(JNIEnv *env, jintArray info) {
    if (info != NULL && (*env)->GetArrayLength(env, info) > 1) {
        jint zero = 0;
        (*env)->SetIntArrayRegion(env, info, 1, 1, &zero);
    }
}

JNIEXPORT jint JNICALL PLAYER(getVideoFrame)(JNIEnv *env, jobject self, jint handle, jint streamId, jbyteArray temporary, jintArray videoInfo) {
    set_second(env, videoInfo);  /* frame length 0 */
    return ERR;
}

JNIEXPORT jint JNICALL PLAYER(getVideoDecodedFrame)(JNIEnv *env, jobject self, jint h265, jint temporal, jlong decoder, jbyteArray y, jbyteArray u, jbyteArray v,
                                                    jint width, jintArray fmtWidth, jintArray fmtHeight) {
    return ERR;
}

JNIEXPORT jint JNICALL PLAYER(getAudioFrame)(JNIEnv *env, jobject self, jint handle, jbyteArray temporary, jintArray audioInfo) {
    set_second(env, audioInfo);  /* frame length 0 */
    return ERR;
}

JNIEXPORT jint JNICALL PLAYER(getAudioDecodedFrameEx)(JNIEnv *env, jobject self, jint handle, jlong decoder, jshortArray wav) { return 0; }

JNIEXPORT jlong JNICALL PLAYER(initVideoDecoder)(JNIEnv *env, jobject self, jint codecType) { return ++last_decoder; }
JNIEXPORT jlong JNICALL PLAYER(initAudioDecoder)(JNIEnv *env, jobject self, jint channels, jint sampleRate, jint bitRate, jint codec) { return ++last_decoder; }
JNIEXPORT jint JNICALL PLAYER(destroyVideoDecoder)(JNIEnv *env, jobject self, jlong decoder) { return 0; }
JNIEXPORT jint JNICALL PLAYER(destroyAudioDecoder)(JNIEnv *env, jobject self, jlong decoder) { return 0; }

/* no human regions are known */
JNIEXPORT jint JNICALL PLAYER(getStreamRegionInfByTimeStamp)(JNIEnv *env, jobject self, jint handle, jint timeOffset, jobject region) { return ERR; }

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

/* every stream: H.264 640 x 360 at 15 fps, PCM 16-bit mono 8 kHz */
JNIEXPORT jint JNICALL PLAYER(getStreamDesc)(JNIEnv *env, jobject self, jint handle, jint streamType, jobject stream) {
    if (stream == NULL) return ERR;
    jobject video = object_field(env, stream, "videoParam", "Lcom/evlevio/smarthome/viewer/bean/config/VideoParamBean;");
    jobject audio = object_field(env, stream, "audioParam", "Lcom/evlevio/smarthome/viewer/bean/config/AudioParamBean;");
    set_int(env, video, "encodeType", VIDEO_H264);
    set_int(env, video, "videoWidth", 640);
    set_int(env, video, "videoHeight", 360);
    set_int(env, video, "frameRate", 15);
    set_int(env, video, "frameInterval", 15);
    set_int(env, audio, "encType", AUDIO_PCM16);
    set_int(env, audio, "sampleRate", 8000);
    set_int(env, audio, "channel", 1);
    set_int(env, audio, "depth", 16);
    return 0;
}
