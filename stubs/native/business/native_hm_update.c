/* Stand-in for NativeHmUpdate, the device firmware update commands. No Java code calls them or
 * listens for their outcome, so each takes the call and answers 0. */
#include "standin.h"

#define UPD(name) Java_com_hm_pass_nativeimpl_NativeHmUpdate_##name

JNIEXPORT jint JNICALL UPD(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL UPD(destroy)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL UPD(checkVersion)(JNIEnv *env, jobject self, jstring devId) { return 0; }
JNIEXPORT jint JNICALL UPD(updateVersion)(JNIEnv *env, jobject self, jstring devId) { return 0; }
JNIEXPORT jint JNICALL UPD(downVersion)(JNIEnv *env, jobject self, jstring devId) { return 0; }
JNIEXPORT jint JNICALL UPD(cancelDownVersion)(JNIEnv *env, jobject self, jstring devId) { return 0; }
JNIEXPORT jint JNICALL UPD(getCanUpdateToHmDevList)(JNIEnv *env, jobject self) { return 0; }
