/* Stand-in for NativeStreamer, the push (talk / camera-view) stream of the app to a device: the
 * parameters and audio are taken and dropped, the device logs each video frame it receives (one
 * line in sdk.log: stream, frame count, size, key frame or not), and the G.711 encoders
 * really encode 16-bit little-endian PCM, one output byte a sample. */
#include <stdio.h>
#include "standin.h"

#define STR(name) Java_com_hm_pass_nativeimpl_NativeStreamer_##name

JNIEXPORT jint JNICALL STR(setPushVideoParam)(JNIEnv *env, jobject self, jint streamId, jobject param) { return 0; }
JNIEXPORT jint JNICALL STR(setPushAudioParam)(JNIEnv *env, jobject self, jint streamId, jint channel, jint sampleRate, jint bitRate) { return 0; }
JNIEXPORT jint JNICALL STR(writePushVideoFrame)(JNIEnv *env, jobject self, jint streamId, jbyteArray data, jint len, jint flag) {
    static int frames;
    if (data == NULL || len <= 0 || len > (*env)->GetArrayLength(env, data)) return -1;
    char line[128];
    snprintf(line, sizeof line, "device: push video %d frame %d, %d bytes%s", streamId, ++frames, len, flag ? ", key" : "");
    sdk_log(line);
    return 0;
}
JNIEXPORT jint JNICALL STR(writePushAudioFrame)(JNIEnv *env, jobject self, jshortArray data, jint channel, jint len, jint flag) { return 0; }
JNIEXPORT jint JNICALL STR(setStreamCnt)(JNIEnv *env, jobject self, jint count) { return 0; }

/* segment of a magnitude: the first i with value <= end[i], 8 when above all */
static int segment(int value, const int *end) {
    for (int i = 0; i < 8; i++) {
        if (value <= end[i]) return i;
    }
    return 8;
}

static unsigned char alaw(int pcm) {
    static const int end[8] = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
    int mask = 0xD5;
    pcm >>= 3;
    if (pcm < 0) {
        mask = 0x55;
        pcm = -pcm - 1;
    }
    int seg = segment(pcm, end);
    if (seg >= 8) return (unsigned char) (0x7F ^ mask);
    int value = (seg << 4) | ((seg < 2 ? pcm >> 1 : pcm >> seg) & 0xF);
    return (unsigned char) (value ^ mask);
}

unsigned char ulaw(int pcm) {
    static const int end[8] = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};
    int mask = 0xFF;
    pcm >>= 2;
    if (pcm < 0) {
        pcm = -pcm;
        mask = 0x7F;
    }
    if (pcm > 8159) pcm = 8159;
    pcm += 0x84 >> 2;
    int seg = segment(pcm, end);
    if (seg >= 8) return (unsigned char) (0x7F ^ mask);
    return (unsigned char) (((seg << 4) | ((pcm >> (seg + 1)) & 0xF)) ^ mask);
}

/* encodes src (PCM16 LE) into dst; returns the number of bytes written, -1 without arrays */
static jint encode(JNIEnv *env, jbyteArray src, jbyteArray dst, unsigned char (*law)(int)) {
    if (src == NULL || dst == NULL) return -1;
    jsize count = (*env)->GetArrayLength(env, src) / 2, room = (*env)->GetArrayLength(env, dst);
    if (count > room) count = room;
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, dst, NULL);
    for (jsize i = 0; i < count; i++) {
        int sample = (short) (((unsigned char) in[2 * i]) | (((unsigned char) in[2 * i + 1]) << 8));
        out[i] = (jbyte) law(sample);
    }
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, out, 0);
    return count;
}

JNIEXPORT jint JNICALL STR(encodeG711a)(JNIEnv *env, jobject self, jbyteArray src, jbyteArray dst, jint sampleRate, jint bitRate) {
    return encode(env, src, dst, alaw);
}

JNIEXPORT jint JNICALL STR(encodeG711u)(JNIEnv *env, jobject self, jbyteArray src, jbyteArray dst, jint sampleRate, jint bitRate) {
    return encode(env, src, dst, ulaw);
}
