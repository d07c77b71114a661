/* Stand-in for the native audio engine behind AudioDevice (playout): it keeps whether playout is
 * on; audio to play is copied into the Java object's _playBuffer and played by calling back its
 * playAudio(bytes), which writes it to the AudioTrack. */
#include <string.h>
#include "standin.h"

#define AUDIO(name) Java_com_evlevio_smarthome_viewer_business_impl_AudioDevice_##name

static int playing;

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

JNIEXPORT jint JNICALL AUDIO(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL AUDIO(start)(JNIEnv *env, jobject self, jboolean isPlay, jboolean isRecord) {
    playing = isPlay;
    return 0;
}
JNIEXPORT jint JNICALL AUDIO(stop)(JNIEnv *env, jobject self) { playing = 0; return 0; }
JNIEXPORT jint JNICALL AUDIO(destroy)(JNIEnv *env, jobject self) { playing = 0; return 0; }
JNIEXPORT jint JNICALL AUDIO(startPlay)(JNIEnv *env, jobject self) { playing = 1; return 0; }
JNIEXPORT jint JNICALL AUDIO(stopPlay)(JNIEnv *env, jobject self) { playing = 0; return 0; }

JNIEXPORT jint JNICALL AUDIO(putPlayData2)(JNIEnv *env, jobject self, jshortArray data, jint size) {
    if (data == NULL || size > (*env)->GetArrayLength(env, data)) return -1;
    jshort *samples = (*env)->GetShortArrayElements(env, data, NULL);
    jint result = play(env, self, samples, size * 2);
    (*env)->ReleaseShortArrayElements(env, data, samples, JNI_ABORT);
    return result;
}
