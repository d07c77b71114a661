/* Stand-in for NativeDevice, the device configuration read from the cached device config: each
 * getter answers a fresh bean of the asked device (its id, camera, module ids set from the call)
 * with the bean's defaults, null strings as "" and null lists as empty lists, so callers that
 * iterate or read them don't meet null. The device has one camera (camid 0). The firmware version,
 * the cameras' IR mode and inversion, an NVR's channels, its alarm and timer policies, protection
 * mode, scene parameters and fences, its presets and watch point, and the buss and switch of its
 * inner IoT modules (MOTION, RECORD, BUZZER, EVENT; defaults until given any) are what the device
 * was last given through NativeCmd (native_cmd.c). Every camera can play voice; a battery camera
 * (native_low_power.c) reports its wake abilities in its work-mode module. */
#include <stdio.h>
#include "standin.h"

#define DEV(name) Java_com_hm_pass_nativeimpl_NativeDevice_##name
#define CFG "com/evlevio/smarthome/viewer/bean/config/"
#define PASSB "com/hm/pass/bean/"

/* native_cmd.c */
void device_firmware(const char *id, char *buf, size_t size);
void camera_state(const char *id, int cam, int *ir, int *inversion);
int nvr_channel(const char *id, int channel, char *dev, size_t size);
jobject device_policies(JNIEnv *env, const char *id, int timer);
jstring device_scene(JNIEnv *env, const char *id, int *mode);
jobject device_fences(JNIEnv *env, const char *id);

/* null String fields become "", null List / ArrayList fields an empty ArrayList (own and
 * inherited instance fields) */
static void fill_nulls(JNIEnv *env, jobject obj) {
    if (obj == NULL) return;
    jclass class_class = (*env)->FindClass(env, "java/lang/Class");
    jclass field_class = (*env)->FindClass(env, "java/lang/reflect/Field");
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jclass list_class = (*env)->FindClass(env, "java/util/List");
    jclass array_list_class = (*env)->FindClass(env, "java/util/ArrayList");
    jclass object_class = (*env)->FindClass(env, "java/lang/Object");
    jmethodID declared = (*env)->GetMethodID(env, class_class, "getDeclaredFields", "()[Ljava/lang/reflect/Field;");
    jmethodID superclass = (*env)->GetMethodID(env, class_class, "getSuperclass", "()Ljava/lang/Class;");
    jmethodID type_of = (*env)->GetMethodID(env, field_class, "getType", "()Ljava/lang/Class;");
    jmethodID modifiers = (*env)->GetMethodID(env, field_class, "getModifiers", "()I");
    jclass cls = (*env)->GetObjectClass(env, obj);
    while (cls != NULL && !(*env)->IsSameObject(env, cls, object_class)) {
        jobjectArray fields = (jobjectArray) (*env)->CallObjectMethod(env, cls, declared);
        jsize count = fields ? (*env)->GetArrayLength(env, fields) : 0;
        for (jsize i = 0; i < count; i++) {
            jobject f = (*env)->GetObjectArrayElement(env, fields, i);
            jclass type = (jclass) (*env)->CallObjectMethod(env, f, type_of);
            int is_string = (*env)->IsSameObject(env, type, string_class);
            int is_list = (*env)->IsSameObject(env, type, list_class) || (*env)->IsSameObject(env, type, array_list_class);
            if ((is_string || is_list) && ((*env)->CallIntMethod(env, f, modifiers) & 8) == 0) {
                jfieldID id = (*env)->FromReflectedField(env, f);
                jobject value = (*env)->GetObjectField(env, obj, id);
                if (value == NULL) {
                    jobject empty = is_string ? (jobject) jstr(env, "") : new_list(env);
                    (*env)->SetObjectField(env, obj, id, empty);
                    (*env)->DeleteLocalRef(env, empty);
                }
                (*env)->DeleteLocalRef(env, value);
            }
            (*env)->DeleteLocalRef(env, type);
            (*env)->DeleteLocalRef(env, f);
        }
        (*env)->DeleteLocalRef(env, fields);
        jclass next = (jclass) (*env)->CallObjectMethod(env, cls, superclass);
        (*env)->DeleteLocalRef(env, cls);
        cls = next;
    }
}

/* a bean of cls for the device devId */
static jobject device_bean(JNIEnv *env, const char *cls, jstring devId) {
    jobject bean = new_bean(env, cls);
    set_string(env, bean, "deviceId", devId);
    set_string(env, bean, "devId", devId);
    fill_nulls(env, bean);
    return bean;
}

static jobject camera(JNIEnv *env, jstring devId, int camId) {
    char id[128];
    int ir, inversion;
    camera_state(cstr(env, devId, id, sizeof id), camId, &ir, &inversion);
    jobject bean = new_bean(env, CFG "CameraBean");
    set_int(env, bean, "camid", camId);
    set_int(env, bean, "curIRWorkMode", ir);
    set_int(env, bean, "curInversionType", inversion);
    fill_nulls(env, bean);
    return bean;
}

#define MODULE(name, cls) \
    JNIEXPORT jobject JNICALL DEV(name)(JNIEnv *env, jobject self, jstring devId) { return device_bean(env, cls, devId); }

JNIEXPORT jint JNICALL DEV(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL DEV(destroy)(JNIEnv *env, jobject self) { return 0; }

MODULE(getPowerModule, PASSB "PowerInfo")
MODULE(getStatusLedModule, PASSB "LedStatusInfo")
MODULE(getMotionModule, PASSB "MotionInfo")
MODULE(getCloudRecordModule, PASSB "CloudRecordInfo")
MODULE(getCloudSnapModule, PASSB "CloudSnapInfo")
MODULE(getEventStoreModule, PASSB "EventStoreInfo")
MODULE(getTfCardModule, PASSB "TFCardInfo")
MODULE(getAudioModule, PASSB "AudioMng")
MODULE(getDNSetModule, PASSB "DnSetInfo")
MODULE(getOTAModule, PASSB "OtaInfo")
MODULE(getNetWorkModule, PASSB "DevNetInfo")
MODULE(getAIInfo, CFG "AIInfoBean")
MODULE(getBulbModule, PASSB "BulbInfo")
MODULE(getIoTHubInfo, CFG "IoTHubInfo")
MODULE(getNvrStorage, CFG "NvrStorageBean")

/* the events of the device's day (day_event_ids), each turned on */
JNIEXPORT jobject JNICALL DEV(getAlgorithmEvents)(JNIEnv *env, jobject self, jstring devId) {
    jobject bean = device_bean(env, CFG "AlgorithmInfoBean", devId);
    jclass cls = (*env)->GetObjectClass(env, bean);
    jobject list = (*env)->GetObjectField(env, bean, (*env)->GetFieldID(env, cls, "eventIdList", "Ljava/util/List;"));
    for (int i = 0; i < DAY_EVENTS; i++) {
        jobject event = new_bean(env, CFG "EventInfBean");
        set_int(env, event, "eventId", day_event_ids[i]);
        set_int(env, event, "openFlag", 1);
        list_add(env, list, event);
        (*env)->DeleteLocalRef(env, event);
    }
    (*env)->DeleteLocalRef(env, cls);
    return bean;
}

/* every camera can play voice */
JNIEXPORT jobject JNICALL DEV(getBuzzerModule)(JNIEnv *env, jobject self, jstring devId) {
    jobject bean = device_bean(env, PASSB "BuzzerMng", devId);
    set_int(env, bean, "voicePlayAbility", 1);
    return bean;
}

/* native_low_power.c: a battery camera can be woken locally and remotely */
int battery_awake_ability(const char *id);

JNIEXPORT jobject JNICALL DEV(getWorkModeModule)(JNIEnv *env, jobject self, jstring devId) {
    char id[128];
    jobject bean = device_bean(env, PASSB "WorkModeInfo", devId);
    set_int(env, bean, "uiAwakeAbility", battery_awake_ability(cstr(env, devId, id, sizeof id)));
    return bean;
}

/* the policies the device was given (native_cmd.c) */
static jobject policies(JNIEnv *env, jstring devId, int timer) {
    char id[128];
    jobject list = device_policies(env, cstr(env, devId, id, sizeof id), timer);
    for (int i = 0, n = list_size(env, list); i < n; i++) fill_nulls(env, list_get(env, list, i));
    return list;
}

JNIEXPORT jobject JNICALL DEV(getAlarmPolicyInfo)(JNIEnv *env, jobject self, jstring devId) {
    return policies(env, devId, 0);
}

JNIEXPORT jobject JNICALL DEV(getTimePolicyInfo)(JNIEnv *env, jobject self, jstring devId) {
    return policies(env, devId, 1);
}

/* the protection mode and the scene parameters (JSON, "{}" when none) the device was given */
JNIEXPORT jobject JNICALL DEV(getProtectionParam)(JNIEnv *env, jobject self, jstring devId) {
    char id[128];
    int mode;
    jobject bean = new_bean(env, "com/evlevio/smarthome/viewer/internal/bean/ProtectionParamInternal");
    set_string(env, bean, "param", device_scene(env, cstr(env, devId, id, sizeof id), &mode));
    set_int(env, bean, "curMode", mode);
    return bean;
}

/* the fences the device was given */
JNIEXPORT jobject JNICALL DEV(getFenceInfo)(JNIEnv *env, jobject self, jstring devId) {
    char id[128];
    jobject bean = device_bean(env, CFG "FenceBean", devId);
    (*env)->SetObjectField(env, bean, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, bean), "fenceList", "Ljava/util/List;"),
                           device_fences(env, cstr(env, devId, id, sizeof id)));
    return bean;
}

JNIEXPORT jobject JNICALL DEV(getCameraMng)(JNIEnv *env, jobject self, jstring devId) {
    jobject bean = device_bean(env, CFG "CamMngBean", devId);
    jobject cameras = new_list(env);
    list_add(env, cameras, camera(env, devId, 0));
    set_int(env, bean, "cameraCount", 1);
    (*env)->SetObjectField(env, bean, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, bean), "cameraList", "Ljava/util/List;"), cameras);
    return bean;
}

JNIEXPORT jobject JNICALL DEV(getCamInfo)(JNIEnv *env, jobject self, jstring devId, jint camId) {
    return camera(env, devId, camId);
}

JNIEXPORT jobject JNICALL DEV(getDeviceInfo)(JNIEnv *env, jobject self, jstring devId) {
    char id[128], version[32];
    device_firmware(cstr(env, devId, id, sizeof id), version, sizeof version);
    jobject bean = new_bean(env, CFG "DeviceBean");
    set_string(env, bean, "deviceId", devId);
    set_string(env, bean, "deviceVersion", jstr(env, version));
    set_int(env, bean, "sdkVersion", 0x03080000);  /* device SDK 3.8.0.0 */
    fill_nulls(env, bean);
    return bean;
}

/* every device can collect its log */
JNIEXPORT jobject JNICALL DEV(getLogModule)(JNIEnv *env, jobject self, jstring devId) {
    jobject bean = device_bean(env, PASSB "LogInfo", devId);
    set_int(env, bean, "logCollectAbility", 1);
    return bean;
}

/* every channel of the NVR, with the camera bound to it */
JNIEXPORT jobject JNICALL DEV(getNvrChannelConfig)(JNIEnv *env, jobject self, jstring devId) {
    char id[128], cam[128];
    cstr(env, devId, id, sizeof id);
    jobject bean = new_bean(env, CFG "NvrChannelConfigBean"), infos = new_list(env);
    int count = nvr_channel(id, 0, cam, sizeof cam);
    for (int ch = 1; ch <= count; ch++) {
        nvr_channel(id, ch, cam, sizeof cam);
        jobject info = new_bean(env, CFG "NvrChannelInfoBean");
        set_int(env, info, "channelID", ch);
        set_string(env, info, "deviceID", jstr(env, cam));
        set_int(env, info, "isBind", cam[0] != 0);
        list_add(env, infos, info);
        (*env)->DeleteLocalRef(env, info);
    }
    set_int(env, bean, "maxChannels", count);
    (*env)->SetObjectField(env, bean, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, bean), "channelInfos", "Ljava/util/List;"), infos);
    return bean;
}

/* one sub-device a bound channel */
JNIEXPORT jobject JNICALL DEV(getSubDeviceInfos)(JNIEnv *env, jobject self, jstring devId) {
    char id[128], cam[128];
    cstr(env, devId, id, sizeof id);
    jobject list = new_list(env);
    int count = nvr_channel(id, 0, cam, sizeof cam);
    for (int ch = 1; ch <= count; ch++) {
        nvr_channel(id, ch, cam, sizeof cam);
        if (cam[0]) list_add(env, list, new_bean(env, CFG "NvrSubDevInfoBean"));
    }
    return list;
}

/* a request: the guide of product devId in language guideType, as JSON */
JNIEXPORT jint JNICALL DEV(getDeviceInstallGuide)(JNIEnv *env, jobject self, jstring devId, jint guideType) {
    int id = next_request_id();
    char pid[256] = "", info[400];
    if (devId != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, devId, NULL);
        size_t n = 0;
        for (const char *c = text; *c && n + 1 < sizeof pid; c++) {
            if (*c != '"' && *c != '\\') pid[n++] = *c;
        }
        pid[n] = 0;
        (*env)->ReleaseStringUTFChars(env, devId, text);
    }
    snprintf(info, sizeof info, "{\"pid\":\"%s\",\"language\":%d,\"steps\":[]}", pid, guideType);
    answer(env, "onGetDeviceInstallGuide", "(ILjava/lang/String;I)V", id, jstr(env, info), SUCCESS);
    return id;
}

/* native_cmd.c: presets and watch point, the inner modules and the buss and switch each was last
 * given */
void ptz_preset_info(JNIEnv *env, jstring devId, jobject info);
extern const int inner_types[];
extern const int inner_count;
int inner_buss(const char *dev, int type, jlong id, char *buf, size_t size, int *on);

JNIEXPORT jobject JNICALL DEV(getPresetInfo)(JNIEnv *env, jobject self, jstring devId) {
    jobject bean = device_bean(env, CFG "PresetInfo", devId);
    ptz_preset_info(env, devId, bean);
    return bean;
}

/* the device's own modules before they are given anything: MOTION (1000) has its abilities as
 * prop, RECORD (1002) records in a loop, full time, as its buss, EVENT (1013) has notices pushed
 * at interval 1, all day, every day as its buss; the rest is "" */
static const char *default_text(int type, int buss) {
    switch (type) {
        case 1000: return buss ? "" : "{\"MotionAbility\":1,\"TraceAbility\":3,\"HumanAbility\":1,\"FaceAbility\":0,"
                                      "\"DetectAreaAbility\":1,\"Motion\":{\"Sensitive\":\"50\",\"Trace\":\"0\"}}";
        case 1002: return buss ? "{\"RecordLoop\":\"1\",\"RecordFull\":\"1\",\"StreamID\":\"0\",\"Duration\":\"600\"}" : "";
        case 1013: return buss ? "{\"EndTime\":\"86400\",\"Interval\":\"1\",\"PushFlag\":\"7\",\"SMSFlag\":\"1\","
                                 "\"StartTime\":\"0\",\"Week\":\"127\"}" : "";
        default: return "";
    }
}

/* a module of the device with the buss it was last given (else its default); the device's own
 * modules are supported and on until switched off; RECORD's prop is its buss (its settings) */
static jobject inner_module(JNIEnv *env, jstring devId, int type, jlong id) {
    char dev[128], buss[2048];
    int own = 0, on = 1;
    for (int i = 0; i < inner_count; i++) own |= inner_types[i] == type && id == 0;
    if (!inner_buss(cstr(env, devId, dev, sizeof dev), type, id, buss, sizeof buss, &on))
        snprintf(buss, sizeof buss, "%s", own ? default_text(type, 1) : "");
    jobject bean = new_bean(env, CFG "InnerIoTBean");
    set_int(env, bean, "IoTType", type);
    set_long(env, bean, "IoTId", id);
    set_string(env, bean, "buss", jstr(env, buss));
    set_string(env, bean, "prop", jstr(env, type == 1002 ? buss : own ? default_text(type, 0) : ""));
    set_bool(env, bean, "openFlag", own && on);
    set_bool(env, bean, "supportFlag", own);
    fill_nulls(env, bean);
    return bean;
}

JNIEXPORT jobject JNICALL DEV(getDevModuleList)(JNIEnv *env, jobject self, jstring devId) {
    jobject list = new_list(env);
    for (int i = 0; i < inner_count; i++) {
        jobject bean = inner_module(env, devId, inner_types[i], 0);
        list_add(env, list, bean);
        (*env)->DeleteLocalRef(env, bean);
    }
    return list;
}

JNIEXPORT jobject JNICALL DEV(getDevModuleConfig)(JNIEnv *env, jobject self, jstring devId, jint ioTType, jlong ioTId) {
    return inner_module(env, devId, ioTType, ioTId);
}
