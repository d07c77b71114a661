/* Stand-in for the battery (low-power) cameras behind NativeCmd and NativeDevice: a device whose id
 * starts with "lp-" is one. It can be woken locally and remotely (its work-mode module reports
 * both abilities) and sleeps until woken (awakeDevice); once awake it falls asleep again, reporting
 * its status SLEEP, when it has had no keep-alive (a wake or a network-info query) for
 * SLEEP_AFTER_MS. */
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include "standin.h"

#define SLEEP_AFTER_MS 4000
#define STATUS_SLEEP 3
#define AWAKE_ABILITY 3 /* LOCAL_AWAKE | REMOTE_AWAKE */
#define CAMERAS 16

typedef struct { char id[128]; long long last; } awake_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static awake_t awake[CAMERAS];
static JavaVM *vm;
static jobject internal;
static jmethodID status_changed;
static int watching;

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

int battery_camera(const char *id) {
    return strncmp(id, "lp-", 3) == 0;
}

int battery_awake_ability(const char *id) {
    return battery_camera(id) ? AWAKE_ABILITY : 0;
}

/* every 100 ms: the awake cameras without a keep-alive for SLEEP_AFTER_MS fall asleep */
static void *watch(void *arg) {
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    for (;;) {
        usleep(100000);
        char asleep[CAMERAS][128];
        int count = 0;
        pthread_mutex_lock(&lock);
        for (int i = 0; i < CAMERAS; i++) {
            if (awake[i].id[0] && now_ms() - awake[i].last > SLEEP_AFTER_MS) {
                strcpy(asleep[count++], awake[i].id);
                awake[i].id[0] = 0;
            }
        }
        pthread_mutex_unlock(&lock);
        for (int i = 0; i < count; i++) {
            jstring id = jstr(env, asleep[i]);
            (*env)->CallVoidMethod(env, internal, status_changed, id, STATUS_SLEEP);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
            (*env)->DeleteLocalRef(env, id);
        }
    }
    return NULL;
}

/* a wake or keep-alive of device id: a battery camera stays awake SLEEP_AFTER_MS from now; only
 * a wake (wake != 0) makes a sleeping one awake */
void battery_keep_awake(JNIEnv *env, const char *id, int wake) {
    if (!battery_camera(id)) return;
    pthread_mutex_lock(&lock);
    int at = -1, free_slot = -1;
    for (int i = 0; i < CAMERAS; i++) {
        if (awake[i].id[0] == 0) { if (free_slot < 0) free_slot = i; }
        else if (strcmp(awake[i].id, id) == 0) at = i;
    }
    if (at < 0 && wake && free_slot >= 0) {
        at = free_slot;
        snprintf(awake[at].id, sizeof awake[at].id, "%s", id);
    }
    if (at >= 0) awake[at].last = now_ms();
    int start = at >= 0 && !watching;
    if (start) {
        watching = 1;
        jclass cls = (*env)->FindClass(env, "com/evlevio/smarthome/viewer/business/impl/NativeInternal");
        (*env)->GetJavaVM(env, &vm);
        internal = (*env)->NewGlobalRef(env, (*env)->CallStaticObjectMethod(env, cls,
            (*env)->GetStaticMethodID(env, cls, "getInstance", "()Lcom/evlevio/smarthome/viewer/business/impl/NativeInternal;")));
        status_changed = (*env)->GetMethodID(env, cls, "onSaasDeviceStatusChanged", "(Ljava/lang/String;I)V");
    }
    pthread_mutex_unlock(&lock);
    if (start) {
        pthread_t thread;
        pthread_create(&thread, NULL, watch, NULL);
        pthread_detach(thread);
    }
}
