/* Stand-in for the native audio engine behind AudioDevice (playout and echo-cancelled capture):
 * it keeps whether playout and capture are on; audio to play is copied into the Java object's
 * _playBuffer and played by calling back its playAudio(bytes), which writes it to the AudioTrack;
 * captured audio is fetched by calling back recordAudio(bytes), which reads the AudioRecord into
 * _recBuffer, and copied out of it. */
#include <string.h>
#include "standin.h"

#define AUDIO(name) Java_com_evlevio_smarthome_viewer_business_impl_AudioDevice_##name

static int playing, recording;

/* the address and size of one of the Java object's direct buffers */
static char *direct(JNIEnv *env, jobject self, const char *name, jlong *size) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), name, "Ljava/nio/ByteBuffer;");
    jobject buffer = f != NULL ? (*env)->GetObjectField(env, self, f) : NULL;
    *size = buffer != NULL ? (*env)->GetDirectBufferCapacity(env, buffer) : 0;
    return buffer != NULL ? (*env)->GetDirectBufferAddress(env, buffer) : NULL;
}

static jint call_back(JNIEnv *env, jobject self, const char *method, int bytes) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), method, "(I)I");
    return (*env)->CallIntMethod(env, self, m, bytes);
}

/* plays bytes of PCM16: -2 while playout is off, else what playAudio answers (samples queued) */
static jint play(JNIEnv *env, jobject self, const void *data, int bytes) {
    jlong room;
    char *buffer = direct(env, self, "_playBuffer", &room);
    if (!playing || buffer == NULL || bytes <= 0) return -2;
    if (bytes > room) bytes = (int) room;
    memcpy(buffer, data, (size_t) bytes);
    return call_back(env, self, "playAudio", bytes);
}

/* captures bytes of PCM16 into data: -2 while capture is off, recordAudio's error, else the bytes */
static jint capture(JNIEnv *env, jobject self, void *data, int bytes) {
    jlong room;
    char *buffer = direct(env, self, "_recBuffer", &room);
    if (!recording || buffer == NULL || bytes <= 0) return -2;
    if (bytes > room) bytes = (int) room;
    jint result = call_back(env, self, "recordAudio", bytes);
    if (result < 0) return result;
    memcpy(data, buffer, (size_t) bytes);
    return bytes;
}

JNIEXPORT jint JNICALL AUDIO(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL AUDIO(start)(JNIEnv *env, jobject self, jboolean isPlay, jboolean isRecord) {
    playing = isPlay, recording = isRecord;
    return 0;
}
JNIEXPORT jint JNICALL AUDIO(stop)(JNIEnv *env, jobject self) { playing = recording = 0; return 0; }
JNIEXPORT jint JNICALL AUDIO(destroy)(JNIEnv *env, jobject self) { playing = recording = 0; return 0; }
JNIEXPORT jint JNICALL AUDIO(startPlay)(JNIEnv *env, jobject self) { playing = 1; return 0; }
JNIEXPORT jint JNICALL AUDIO(stopPlay)(JNIEnv *env, jobject self) { playing = 0; return 0; }
JNIEXPORT jint JNICALL AUDIO(startRecord)(JNIEnv *env, jobject self) { recording = 1; return 0; }
JNIEXPORT jint JNICALL AUDIO(stopRecord)(JNIEnv *env, jobject self) { recording = 0; return 0; }

JNIEXPORT jint JNICALL AUDIO(putPlayData)(JNIEnv *env, jobject self, jbyteArray data, jint size) {
    if (data == NULL || size > (*env)->GetArrayLength(env, data)) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jint result = play(env, self, bytes, size);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return result;
}

JNIEXPORT jint JNICALL AUDIO(putPlayData2)(JNIEnv *env, jobject self, jshortArray data, jint size) {
    if (data == NULL || size > (*env)->GetArrayLength(env, data)) return -1;
    jshort *samples = (*env)->GetShortArrayElements(env, data, NULL);
    jint result = play(env, self, samples, size * 2);
    (*env)->ReleaseShortArrayElements(env, data, samples, JNI_ABORT);
    return result;
}

JNIEXPORT jint JNICALL AUDIO(getAecData)(JNIEnv *env, jobject self, jbyteArray data, jint size) {
    char pcm[4096];
    if (data == NULL || size > (*env)->GetArrayLength(env, data) || size > (jint) sizeof pcm) return -1;
    jint result = capture(env, self, pcm, size);
    if (result > 0) (*env)->SetByteArrayRegion(env, data, 0, result, (const jbyte *) pcm);
    return result;
}

JNIEXPORT jint JNICALL AUDIO(getAecData2)(JNIEnv *env, jobject self, jshortArray data, jint size) {
    jshort pcm[2048];
    if (data == NULL || size > (*env)->GetArrayLength(env, data) || size > 2048) return -1;
    jint result = capture(env, self, pcm, size * 2);
    if (result > 0) (*env)->SetShortArrayRegion(env, data, 0, result / 2, pcm);
    return result > 0 ? result / 2 : result;
}
