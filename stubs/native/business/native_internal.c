/* Stand-in for the native side of NativeInternal (the SDK's callback hub): the hub itself lives
 * in Java, so its own natives only start and stop, and answer 0. */
#include "standin.h"

JNIEXPORT jint JNICALL
Java_com_evlevio_smarthome_viewer_business_impl_NativeInternal_init(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_evlevio_smarthome_viewer_business_impl_NativeInternal_destroy(JNIEnv *env, jobject self) {
    return 0;
}
