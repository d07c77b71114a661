/* Stand-in for what a device keeps of its detection, recording and notice settings (natives of
 * NativeCmd and NativeDevice): its inner IoT modules MOTION, RECORD, BUZZER and EVENT (IoT id 0,
 * supported), each with its prop and the buss it was last given (setInIoTBuss; setRecordProp sets
 * the RECORD module's switch and its record settings, which are that module's prop and buss), and
 * the alarm and timer policies it was given, kept as JSON copies (JsonSerializer) and read back as
 * new beans in the order first given. A command for no device (empty id) returns -1. */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "standin.h"

#define CMD(name) Java_com_hm_pass_nativeimpl_NativeCmd_##name
#define DEV(name) Java_com_hm_pass_nativeimpl_NativeDevice_##name
#define CFG "com/evlevio/smarthome/viewer/bean/config/"
#define JSON "com/evlevio/smarthome/viewer/util/JsonSerializer"
#define KEPT 256

enum { MOTION = 1000, RECORD = 1002, BUZZER = 1009, EVENT = 1013 };
static const int types[] = {MOTION, RECORD, BUZZER, EVENT};

/* what a module is before the device is given anything: its prop and buss (RECORD: both are its
 * record settings) */
static const char *default_prop(int type) {
    switch (type) {
        case MOTION: return "{\"MotionAbility\":1,\"TraceAbility\":3,\"HumanAbility\":1,\"FaceAbility\":0,"
                            "\"DetectAreaAbility\":1,\"Motion\":{\"Sensitive\":\"50\",\"Trace\":\"0\"}}";
        case RECORD: return "{\"RecordLoop\":\"1\",\"RecordFull\":\"1\",\"StreamID\":\"0\",\"Duration\":\"600\"}";
        default: return "{}";
    }
}

static const char *default_buss(int type) {
    switch (type) {
        case MOTION: return "{\"DetectAreaStatus\":\"1\",\"DetectAreaList\":[]}";
        case RECORD: return default_prop(RECORD);
        case EVENT: return "{\"EndTime\":\"86400\",\"Interval\":\"1\",\"PushFlag\":\"7\",\"SMSFlag\":\"1\","
                           "\"StartTime\":\"0\",\"Week\":\"127\"}";
        default: return "{}";
    }
}

/* a module's buss (key: IoT type, with its switch in `on`), an alarm policy (key: policy id, with
 * IoT type and id) or a timer policy (key: policy id) */
enum { BUSS, ALARM, TIMER };
typedef struct { char dev[128]; int kind, type, key, on; jlong iot; char *json; } kept_t;
static kept_t kept[KEPT];
static int kept_count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* call under lock */
static kept_t *find(const char *dev, int kind, int type, jlong iot, int key) {
    for (int i = 0; i < kept_count; i++) {
        kept_t *k = &kept[i];
        if (k->kind == kind && k->type == type && k->iot == iot && k->key == key && strcmp(k->dev, dev) == 0) return k;
    }
    return NULL;
}

/* the entry under the key, made (switched on) when missing; NULL when full; call under lock */
static kept_t *entry(const char *dev, int kind, int type, jlong iot, int key) {
    kept_t *k = find(dev, kind, type, iot, key);
    if (k == NULL && kept_count < KEPT) {
        k = &kept[kept_count++];
        *k = (kept_t) {.kind = kind, .type = type, .iot = iot, .key = key, .on = 1};
        snprintf(k->dev, sizeof k->dev, "%s", dev);
    }
    return k;
}

static char *copy(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *text = (*env)->GetStringUTFChars(env, s, NULL);
    char *out = strdup(text);
    (*env)->ReleaseStringUTFChars(env, s, text);
    return out;
}

static char *to_json(JNIEnv *env, jobject bean) {
    jclass c = (*env)->FindClass(env, JSON);
    jstring s = (*env)->CallStaticObjectMethod(env, c,
        (*env)->GetStaticMethodID(env, c, "serialize", "(Ljava/lang/Object;)Ljava/lang/String;"), bean);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    return copy(env, s);
}

static jobject from_json(JNIEnv *env, const char *json, const char *cls) {
    jclass c = (*env)->FindClass(env, JSON);
    return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "deSerialize",
        "(Ljava/lang/String;Ljava/lang/Class;)Ljava/lang/Object;"), jstr(env, json), (*env)->FindClass(env, cls));
}

/* keeps json (taken over) under the key, switching the entry on or off when on >= 0: a request
 * answered with onCommonResult, or -1 for no device, nothing to keep or no room */
static int keep(JNIEnv *env, jstring devId, int kind, int type, jlong iot, int key, int on, char *json) {
    char dev[128];
    if (cstr(env, devId, dev, sizeof dev)[0] == 0 || json == NULL) { free(json); return -1; }
    pthread_mutex_lock(&lock);
    kept_t *k = entry(dev, kind, type, iot, key);
    if (k != NULL) {
        free(k->json);
        k->json = json;
        if (on >= 0) k->on = on;
    }
    pthread_mutex_unlock(&lock);
    if (k == NULL) { free(json); return -1; }
    return common_request(env);
}

JNIEXPORT jint JNICALL CMD(setInIoTBuss)(JNIEnv *env, jobject self, jstring devId, jint ioTType, jlong ioTId, jstring buss) {
    return keep(env, devId, BUSS, ioTType, ioTId, 0, -1, copy(env, buss));
}

/* the RECORD module: its switch, loop and full-time recording (1 or 0) and stream */
JNIEXPORT jint JNICALL CMD(setRecordProp)(JNIEnv *env, jobject self, jstring devId, jint open, jint loop, jint full, jint streamId) {
    char json[160];
    snprintf(json, sizeof json, "{\"RecordLoop\":\"%d\",\"RecordFull\":\"%d\",\"StreamID\":\"%d\",\"Duration\":\"600\"}",
             loop, full, streamId);
    return keep(env, devId, BUSS, RECORD, 0, 0, open != 0, strdup(json));
}

JNIEXPORT jint JNICALL CMD(setAlarmPolicy)(JNIEnv *env, jobject self, jstring devId, jobject bean) {
    if (bean == NULL) return -1;
    jfieldID iot = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, bean), "IoTId", "J");
    return keep(env, devId, ALARM, get_int(env, bean, "IoTType"), (*env)->GetLongField(env, bean, iot),
                get_int(env, bean, "policyId"), -1, to_json(env, bean));
}

JNIEXPORT jint JNICALL CMD(setTimerPolicy)(JNIEnv *env, jobject self, jstring devId, jobject bean) {
    if (bean == NULL) return -1;
    return keep(env, devId, TIMER, 0, 0, get_int(env, bean, "policyId"), -1, to_json(env, bean));
}

JNIEXPORT jint JNICALL CMD(deleteTimerPolicy)(JNIEnv *env, jobject self, jstring devId, jint policyId) {
    char dev[128];
    if (cstr(env, devId, dev, sizeof dev)[0] == 0) return -1;
    pthread_mutex_lock(&lock);
    kept_t *k = find(dev, TIMER, 0, 0, policyId);
    if (k != NULL) {
        free(k->json);
        memmove(k, k + 1, (char *) &kept[--kept_count] - (char *) k);
    }
    pthread_mutex_unlock(&lock);
    return common_request(env);
}

/* the modules of the device, with what it was given */
JNIEXPORT jobject JNICALL DEV(getDevModuleList)(JNIEnv *env, jobject self, jstring devId) {
    char dev[128];
    cstr(env, devId, dev, sizeof dev);
    jobject list = new_list(env);
    for (size_t i = 0; i < sizeof types / sizeof types[0]; i++) {
        pthread_mutex_lock(&lock);
        kept_t *k = find(dev, BUSS, types[i], 0, 0);
        jstring buss = jstr(env, k != NULL ? k->json : default_buss(types[i]));
        int on = k != NULL ? k->on : 1;
        pthread_mutex_unlock(&lock);
        jobject bean = new_bean(env, CFG "InnerIoTBean"), nodes = new_list(env);
        set_int(env, bean, "IoTType", types[i]);
        set_bool(env, bean, "openFlag", on);
        set_bool(env, bean, "supportFlag", 1);
        set_string(env, bean, "prop", types[i] == RECORD ? buss : jstr(env, default_prop(types[i])));
        set_string(env, bean, "buss", buss);
        (*env)->SetObjectField(env, bean, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, bean),
                               "algorithmNodeList", "Ljava/util/List;"), nodes);
        list_add(env, list, bean);
        (*env)->DeleteLocalRef(env, nodes);
        (*env)->DeleteLocalRef(env, bean);
        (*env)->DeleteLocalRef(env, buss);
    }
    return list;
}

static jobject policies(JNIEnv *env, jstring devId, int kind, const char *cls) {
    char dev[128];
    cstr(env, devId, dev, sizeof dev);
    jobject list = new_list(env);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < kept_count; i++) {
        if (kept[i].kind != kind || strcmp(kept[i].dev, dev) != 0) continue;
        jobject bean = from_json(env, kept[i].json, cls);
        list_add(env, list, bean);
        (*env)->DeleteLocalRef(env, bean);
    }
    pthread_mutex_unlock(&lock);
    return list;
}

JNIEXPORT jobject JNICALL DEV(getAlarmPolicyInfo)(JNIEnv *env, jobject self, jstring devId) {
    return policies(env, devId, ALARM, CFG "AlarmPolicyBean");
}

JNIEXPORT jobject JNICALL DEV(getTimePolicyInfo)(JNIEnv *env, jobject self, jstring devId) {
    return policies(env, devId, TIMER, CFG "TimePolicyBean");
}
