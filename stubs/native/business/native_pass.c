/* Stand-in for NativePass, the device connection layer (subscriptions, AP-mode pairing): every
 * subscribed device connects at once and reports its P2P link and its status; a device in AP
 * mode at the gateway address connects too, under an id derived from that address. The links
 * that are up are kept for the commands that need one (device_linked). */
#include <ctype.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>
#include "standin.h"

#define PASS(name) Java_com_hm_pass_nativeimpl_NativePass_##name
#define STATUS_OFFLINE 0

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int ap_open;
static char ap_ssid[256];
/* the devices whose P2P link is up */
static char linked[64][128];

/* the link of device id goes up or down */
static void set_link(const char *id, int up) {
    int at = -1, free_slot = -1;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < 64; i++) {
        if (linked[i][0] == 0) { if (free_slot < 0) free_slot = i; }
        else if (strcmp(linked[i], id) == 0) at = i;
    }
    if (!up && at >= 0) linked[at][0] = 0;
    if (up && at < 0 && free_slot >= 0) snprintf(linked[free_slot], sizeof linked[0], "%s", id);
    pthread_mutex_unlock(&lock);
}

/* whether the P2P link of device id is up (commands that need it answer ERR otherwise) */
int device_linked(const char *id) {
    int up = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < 64 && !up; i++) up = linked[i][0] && strcmp(linked[i], id) == 0;
    pthread_mutex_unlock(&lock);
    return up;
}

/* the id of the AP-mode device behind ssid: "AP_" and the letters and digits of ssid */
static void ap_device_id(const char *ssid, char *id, size_t size) {
    size_t n = 0;
    id[0] = 0;
    if (ssid == NULL || ssid[0] == 0 || size < 4) return;
    n = (size_t) snprintf(id, size, "AP_");
    for (; *ssid && n + 1 < size; ssid++) {
        if (isalnum((unsigned char) *ssid)) id[n++] = *ssid;
    }
    id[n] = 0;
}

/* the device connects: its P2P link comes up (not for an offline one), then its status */
static void report_device(JNIEnv *env, jstring deviceId, int status) {
    if (deviceId == NULL || (*env)->GetStringUTFLength(env, deviceId) == 0) return;
    char id[128];
    set_link(cstr(env, deviceId, id, sizeof id), status != STATUS_OFFLINE);
    answer(env, "onP2PStatus", "(Ljava/lang/String;II)V", deviceId, status != STATUS_OFFLINE ? 1 : 0, SUCCESS);
    answer(env, "onSaasDeviceStatusChanged", "(Ljava/lang/String;I)V", deviceId, status);
}

JNIEXPORT jint JNICALL PASS(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL PASS(destroy)(JNIEnv *env, jobject self) { return 0; }
/* the app sets a device's status: the device reports it */
JNIEXPORT jint JNICALL PASS(setDeviceOnlineStatus)(JNIEnv *env, jobject self, jstring deviceId, jint online) {
    report_device(env, deviceId, online);
    return 0;
}

JNIEXPORT jstring JNICALL PASS(getDeviceIdBySsid)(JNIEnv *env, jobject self, jstring ssid) {
    char id[300] = "";
    if (ssid != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, ssid, NULL);
        ap_device_id(text, id, sizeof id);
        (*env)->ReleaseStringUTFChars(env, ssid, text);
    }
    return jstr(env, id);
}

/* opened: the device in AP mode behind ssid (the gateway address) connects */
JNIEXPORT jint JNICALL PASS(setApModeFlag)(JNIEnv *env, jobject self, jint opened, jstring ssid) {
    char id[300] = "";
    pthread_mutex_lock(&lock);
    ap_open = opened != 0;
    ap_ssid[0] = 0;
    if (ssid != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, ssid, NULL);
        snprintf(ap_ssid, sizeof ap_ssid, "%s", text);
        (*env)->ReleaseStringUTFChars(env, ssid, text);
    }
    ap_device_id(ap_ssid, id, sizeof id);
    pthread_mutex_unlock(&lock);
    if (id[0]) set_link(id, opened != 0);
    if (opened && id[0]) {
        answer(env, "onP2PStatus", "(Ljava/lang/String;II)V", jstr(env, id), 1, SUCCESS);
    }
    return 0;
}

/* answers with the AP network set by setApModeFlag: its ssid, no password, state 1 while open */
JNIEXPORT jint JNICALL PASS(checkNetBoolApDevice)(JNIEnv *env, jobject self) {
    int id = next_request_id();
    pthread_mutex_lock(&lock);
    jstring ssid = jstr(env, ap_ssid);
    int state = ap_open;
    pthread_mutex_unlock(&lock);
    answer(env, "onCheckBoolAPnetResult", "(IILjava/lang/String;Ljava/lang/String;)V", id, state, jstr(env, ""), ssid);
    return id;
}

/* the caller passes the device's token as deviceName and its status as timeout */
JNIEXPORT jint JNICALL PASS(subOneDevice)(JNIEnv *env, jobject self, jstring deviceId, jstring deviceName, jint status) {
    report_device(env, deviceId, status);
    return 0;
}

JNIEXPORT jint JNICALL PASS(subDeviceList)(JNIEnv *env, jobject self, jobject devices) {
    if (devices == NULL) return -1;
    int count = list_size(env, devices);
    for (int i = 0; i < count; i++) {
        jobject device = list_get(env, devices, i);
        if (device == NULL) continue;
        jstring did = get_string(env, device, "did");
        report_device(env, did, get_int(env, device, "devstatus"));
        (*env)->DeleteLocalRef(env, did);
        (*env)->DeleteLocalRef(env, device);
    }
    return 0;
}
