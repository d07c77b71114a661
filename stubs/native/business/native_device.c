/* Stand-in for NativeDevice, the device configuration read from the cached device config: each
 * getter answers a fresh bean of the asked device (its id, camera, module ids set from the call)
 * with the bean's defaults, null strings as "" and null lists as empty lists, so callers that
 * iterate or read them don't meet null. The device has one camera (camid 0). The firmware version,
 * the cameras' IR mode and inversion and an NVR's channels are what the device was last given
 * through NativeCmd (native_cmd.c). */
#include <stdio.h>
#include "standin.h"

#define DEV(name) Java_com_hm_pass_nativeimpl_NativeDevice_##name
#define CFG "com/evlevio/smarthome/viewer/bean/config/"
#define PASSB "com/hm/pass/bean/"

/* native_cmd.c */
void device_firmware(const char *id, char *buf, size_t size);
void camera_state(const char *id, int cam, int *ir, int *inversion);
int nvr_channel(const char *id, int channel, char *dev, size_t size);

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
#define EMPTY_LIST(name) \
    JNIEXPORT jobject JNICALL DEV(name)(JNIEnv *env, jobject self, jstring devId) { return new_list(env); }

JNIEXPORT jint JNICALL DEV(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL DEV(destroy)(JNIEnv *env, jobject self) { return 0; }

MODULE(getPowerModule, PASSB "PowerInfo")
MODULE(getBuzzerModule, PASSB "BuzzerMng")
MODULE(getStatusLedModule, PASSB "LedStatusInfo")
MODULE(getMotionModule, PASSB "MotionInfo")
MODULE(getCloudRecordModule, PASSB "CloudRecordInfo")
MODULE(getCloudSnapModule, PASSB "CloudSnapInfo")
MODULE(getEventStoreModule, PASSB "EventStoreInfo")
MODULE(getTfCardModule, PASSB "TFCardInfo")
MODULE(getAudioModule, PASSB "AudioMng")
MODULE(getWorkModeModule, PASSB "WorkModeInfo")
MODULE(getPresetInfo, CFG "PresetInfo")
MODULE(getFenceInfo, CFG "FenceBean")
MODULE(getAlgorithmEvents, CFG "AlgorithmInfoBean")
MODULE(getDNSetModule, PASSB "DnSetInfo")
MODULE(getOTAModule, PASSB "OtaInfo")
MODULE(getNetWorkModule, PASSB "DevNetInfo")
MODULE(getAIInfo, CFG "AIInfoBean")
MODULE(getBulbModule, PASSB "BulbInfo")
MODULE(getIoTHubInfo, CFG "IoTHubInfo")
MODULE(getNvrStorage, CFG "NvrStorageBean")

/* the protection parameters are JSON: none set is "{}" */
JNIEXPORT jobject JNICALL DEV(getProtectionParam)(JNIEnv *env, jobject self, jstring devId) {
    jobject bean = new_bean(env, "com/evlevio/smarthome/viewer/internal/bean/ProtectionParamInternal");
    set_string(env, bean, "param", jstr(env, "{}"));
    fill_nulls(env, bean);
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

JNIEXPORT jobject JNICALL DEV(getDevModuleConfig)(JNIEnv *env, jobject self, jstring devId, jint ioTType, jlong ioTId) {
    jobject bean = new_bean(env, CFG "InnerIoTBean");
    set_int(env, bean, "IoTType", ioTType);
    set_long(env, bean, "IoTId", ioTId);
    fill_nulls(env, bean);
    return bean;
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
