/* Stand-in for NativeHmUpdate, the device firmware update module: the SDK only starts and stops
 * it, which the stand-in takes and answers 0. */
#include "standin.h"

#define UPD(name) Java_com_hm_pass_nativeimpl_NativeHmUpdate_##name

JNIEXPORT jint JNICALL UPD(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL UPD(destroy)(JNIEnv *env, jobject self) { return 0; }
