/* Stand-in for NativeSystem, the SDK's system settings (language, network type, sign addresses,
 * tokens): it keeps what it is given and answers 0. NativeSystem.init is in standin.c. */
#include <stdio.h>
#include <pthread.h>
#include "standin.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int language, network_type, paas_token_type, started, saas_mode;
static char pass_address[1024], saas_address[1024], access_token[4096], auth_info[1024], auth_user[256];

static jint keep(JNIEnv *env, jstring value, char *buf, size_t size) {
    pthread_mutex_lock(&lock);
    buf[0] = 0;
    if (value != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, size, "%s", text);
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

#define SYS(name) Java_com_hm_pass_nativeimpl_NativeSystem_##name

JNIEXPORT jint JNICALL SYS(setLanguage)(JNIEnv *env, jobject self, jint value) { language = value; return 0; }
JNIEXPORT jint JNICALL SYS(setNetWorkType)(JNIEnv *env, jobject self, jint value) { network_type = value; return 0; }
JNIEXPORT jint JNICALL SYS(setPaasTokenType)(JNIEnv *env, jobject self, jint value) { paas_token_type = value; return 0; }

JNIEXPORT jint JNICALL SYS(setPassSignAddress)(JNIEnv *env, jobject self, jstring url) {
    return keep(env, url, pass_address, sizeof pass_address);
}

JNIEXPORT jint JNICALL SYS(setSassSignAddress)(JNIEnv *env, jobject self, jstring url) {
    return keep(env, url, saas_address, sizeof saas_address);
}

JNIEXPORT jint JNICALL SYS(setAccessToken)(JNIEnv *env, jobject self, jstring token) {
    return keep(env, token, access_token, sizeof access_token);
}

JNIEXPORT jint JNICALL SYS(setAuthInfo)(JNIEnv *env, jobject self, jstring info, jstring userId) {
    keep(env, info, auth_info, sizeof auth_info);
    return keep(env, userId, auth_user, sizeof auth_user);
}

JNIEXPORT jint JNICALL SYS(start)(JNIEnv *env, jobject self, jboolean isSaas) {
    saas_mode = isSaas;
    started = 1;
    return 0;
}

JNIEXPORT jint JNICALL SYS(destroy)(JNIEnv *env, jobject self) {
    started = 0;
    return 0;
}

JNIEXPORT jstring JNICALL SYS(getSaasSignAddress)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jstring result = jstr(env, saas_address);
    pthread_mutex_unlock(&lock);
    return result;
}
