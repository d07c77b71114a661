/* Stand-in for the native side of com.hm.pass.nativeimpl.NativeCmd: the commands sent to a camera
 * (settings, PTZ, IoT hub, NVR, sounds, upgrade) and the record/event/image/album queries. Every
 * command answers at once through NativeInternal; lists are made up for the day, start or range
 * the caller asks about. Each device keeps the Wi-Fi, time zone, IR mode and inversion it was last
 * given, its firmware (one newer version to upgrade to), its card (empty once formatted), for an
 * NVR the cameras bound to its channels, the alarm and timer policies, protection mode, scene
 * parameters and fences it was given, its PTZ presets, watch point and motion, and the buss each
 * inner IoT module was last given (setRecordProp: the RECORD module's switch and settings). A
 * command for no device (empty id) can't be sent: it returns -1 (ErrorEnum.ERR). */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <pthread.h>
#include "standin.h"

#define NI "com/evlevio/smarthome/viewer/business/impl/NativeInternal"
#define CFG "com/evlevio/smarthome/viewer/bean/config/"
#define CMD(name, ...) JNIEXPORT jint JNICALL \
    Java_com_hm_pass_nativeimpl_NativeCmd_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
/* a command whose result is a plain IResultCallback */
#define COMMON(name, ...) CMD(name, ##__VA_ARGS__) { return common_request(env); }
/* a command for a device: -1 when there is no device id, else a plain IResultCallback */
#define DEVICE(name, ...) CMD(name, jstring devId, ##__VA_ARGS__) { return no_device(env, devId) ? -1 : common_request(env); }
/* a setting whose int result is the status itself */
#define STATUS(name, ...) CMD(name, ##__VA_ARGS__) { return 0; }

/* ---------- small helpers ---------- */

int device_linked(const char *id); /* native_pass.c: the device's P2P link is up */

static int no_device(JNIEnv *env, jstring devId) {
    return devId == NULL || (*env)->GetStringUTFLength(env, devId) == 0;
}

static unsigned hash(const char *s) {
    unsigned h = 5381;
    while (*s) h = h * 33 + (unsigned char) *s++;
    return h;
}

/* the last 4 characters of a device id, for names made for that device */
static const char *suffix(const char *id) {
    size_t n = strlen(id);
    return n == 0 ? "dev" : id + (n > 4 ? n - 4 : 0);
}

static void set_obj(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject value) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
    if (f == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->SetObjectField(env, obj, f, value);
}

static void sets(JNIEnv *env, jobject obj, const char *field, const char *value) {
    set_string(env, obj, field, jstr(env, value));
}

static jobject box(JNIEnv *env, int value) {
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;"), value);
}

/* NativeInternal.<method>(args) one main-looper turn later than answer() would: for callers that
 * register their task only in a message posted after the command returns (RetryTask). The bound
 * private method is wrapped into a Runnable and posted to NativeInternal.mainHandler. Falls back
 * to returning 0 (the caller then answers at once) if anything fails. */
static int answer_later(JNIEnv *env, const char *method, const char *sig, jobjectArray args) {
#define CHECK if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
    jclass ni = (*env)->FindClass(env, NI); CHECK
    jobject inst = (*env)->CallStaticObjectMethod(env, ni, (*env)->GetStaticMethodID(env, ni, "getInstance", "()L" NI ";"));
    CHECK
    jmethodID m = (*env)->GetMethodID(env, ni, method, sig); CHECK
    jobject refl = (*env)->ToReflectedMethod(env, ni, m, JNI_FALSE); CHECK
    jclass ao = (*env)->FindClass(env, "java/lang/reflect/AccessibleObject");
    (*env)->CallVoidMethod(env, refl, (*env)->GetMethodID(env, ao, "setAccessible", "(Z)V"), JNI_TRUE); CHECK
    jclass mhs = (*env)->FindClass(env, "java/lang/invoke/MethodHandles");
    jclass lk = (*env)->FindClass(env, "java/lang/invoke/MethodHandles$Lookup");
    jclass mhc = (*env)->FindClass(env, "java/lang/invoke/MethodHandle");
    jobject lookup = (*env)->CallStaticObjectMethod(env, mhs,
        (*env)->GetStaticMethodID(env, mhs, "publicLookup", "()Ljava/lang/invoke/MethodHandles$Lookup;")); CHECK
    jobject mh = (*env)->CallObjectMethod(env, lookup, (*env)->GetMethodID(env, lk, "unreflect",
        "(Ljava/lang/reflect/Method;)Ljava/lang/invoke/MethodHandle;"), refl); CHECK
    mh = (*env)->CallObjectMethod(env, mh, (*env)->GetMethodID(env, mhc, "bindTo",
        "(Ljava/lang/Object;)Ljava/lang/invoke/MethodHandle;"), inst); CHECK
    mh = (*env)->CallStaticObjectMethod(env, mhs, (*env)->GetStaticMethodID(env, mhs, "insertArguments",
        "(Ljava/lang/invoke/MethodHandle;I[Ljava/lang/Object;)Ljava/lang/invoke/MethodHandle;"), mh, 0, args); CHECK
    jclass px = (*env)->FindClass(env, "java/lang/invoke/MethodHandleProxies");
    jobject run = (*env)->CallStaticObjectMethod(env, px, (*env)->GetStaticMethodID(env, px, "asInterfaceInstance",
        "(Ljava/lang/Class;Ljava/lang/invoke/MethodHandle;)Ljava/lang/Object;"),
        (*env)->FindClass(env, "java/lang/Runnable"), mh); CHECK
    jfieldID hf = (*env)->GetFieldID(env, ni, "mainHandler", "Landroid/os/Handler;"); CHECK
    jobject handler = (*env)->GetObjectField(env, inst, hf);
    jclass hc = (*env)->FindClass(env, "android/os/Handler"); CHECK
    (*env)->CallBooleanMethod(env, handler, (*env)->GetMethodID(env, hc, "post", "(Ljava/lang/Runnable;)Z"), run); CHECK
    return 1;
#undef CHECK
}

static jobjectArray objects(JNIEnv *env, int n) {
    return (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/Object"), NULL);
}

/* ---------- the devices: what they were last given ---------- */

#define CAMS 4
#define NVR_CHANNELS 8

typedef struct {
    char id[128];
    char ssid[128];
    char zone[64];
    int offset;
    int has_zone;
    int upgraded;                           /* runs the newer firmware */
    int formatted;                          /* its card was formatted */
    int protection;                         /* its protection (scene) mode */
    int ir[CAMS], inversion[CAMS];          /* per camera */
    char channel[NVR_CHANNELS + 1][128];    /* NVR: the camera bound to channel 1..8 */
} device_t;

static device_t devices[64];
static int device_count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* the record of a device, or one with nothing given yet (not kept); call under lock */
static const device_t *known(const char *id) {
    static const device_t none;
    for (int i = 0; i < device_count; i++) {
        if (strcmp(devices[i].id, id) == 0) return &devices[i];
    }
    return &none;
}

/* the record of a device (made on first use; the oldest is reused when full); call under lock */
static device_t *device(const char *id) {
    for (int i = 0; i < device_count; i++) {
        if (strcmp(devices[i].id, id) == 0) return &devices[i];
    }
    device_t *d = &devices[device_count < 64 ? device_count++ : (int) (hash(id) % 64)];
    memset(d, 0, sizeof *d);
    snprintf(d->id, sizeof d->id, "%s", id);
    return d;
}

/* the firmware device id runs: 1.<model>.<0 or 1 once upgraded>, the model taken from the id */
static void firmware_text(const char *id, int upgraded, char *buf, size_t size) {
    snprintf(buf, size, "1.%u.%d", hash(id) % 9, upgraded);
}

/* for NativeDevice (native_device.c): the firmware, camera settings and NVR channels of a device */
void device_firmware(const char *id, char *buf, size_t size) {
    pthread_mutex_lock(&lock);
    int upgraded = known(id)->upgraded;
    pthread_mutex_unlock(&lock);
    firmware_text(id, upgraded, buf, size);
}

void camera_state(const char *id, int cam, int *ir, int *inversion) {
    *ir = *inversion = 0;
    if (cam < 0 || cam >= CAMS) return;
    pthread_mutex_lock(&lock);
    const device_t *d = known(id);
    *ir = d->ir[cam];
    *inversion = d->inversion[cam];
    pthread_mutex_unlock(&lock);
}

/* the camera bound to channel of NVR id into dev ("" when none); the channel count */
int nvr_channel(const char *id, int channel, char *dev, size_t size) {
    dev[0] = 0;
    if (channel < 1 || channel > NVR_CHANNELS) return NVR_CHANNELS;
    pthread_mutex_lock(&lock);
    snprintf(dev, size, "%s", known(id)->channel[channel]);
    pthread_mutex_unlock(&lock);
    return NVR_CHANNELS;
}

/* ---------- dates ---------- */

typedef struct { int y, m, d; } date_t;

static int month_days(int y, int m) {
    static const int days[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    if (m == 2 && ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0)) return 29;
    return days[(m - 1) % 12];
}

/* "yyyy-MM-dd[ ...]" or "yyyy-MM"; today when the text is none of these */
static date_t parse_date(const char *text) {
    date_t t = {0, 0, 1};
    if (sscanf(text, "%d-%d-%d", &t.y, &t.m, &t.d) < 2 || t.m < 1 || t.m > 12) {
        time_t now = time(NULL);
        struct tm tm;
        localtime_r(&now, &tm);
        t.y = tm.tm_year + 1900; t.m = tm.tm_mon + 1; t.d = tm.tm_mday;
    }
    if (t.d < 1 || t.d > month_days(t.y, t.m)) t.d = 1;
    return t;
}

static void next_day(date_t *t) {
    if (++t->d > month_days(t->y, t->m)) {
        t->d = 1;
        if (++t->m > 12) { t->m = 1; t->y++; }
    }
}

static int date_cmp(date_t a, date_t b) {
    return (a.y - b.y) * 10000 + (a.m - b.m) * 100 + (a.d - b.d);
}

static void day_text(date_t t, char *buf, size_t size) {
    snprintf(buf, size, "%04d-%02d-%02d", t.y, t.m, t.d);
}

/* the days from..to (at most a year of them) as "yyyy-MM-dd" */
static jobject day_list(JNIEnv *env, date_t from, date_t to) {
    jobject list = new_list(env);
    char day[16];
    for (int n = 0; n < 366 && date_cmp(from, to) <= 0; n++, next_day(&from)) {
        day_text(from, day, sizeof day);
        jstring s = jstr(env, day);
        list_add(env, list, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return list;
}

/* the days a device holds records for: from the given date (its first day asked for) up to
 * today, no more than the last year's */
static jobject calendar_list(JNIEnv *env, jstring start) {
    char text[64];
    cstr(env, start, text, sizeof text);
    date_t from = parse_date(text), to = parse_date(""), year_ago = to;
    year_ago.y--;
    if (year_ago.d > month_days(year_ago.y, year_ago.m)) year_ago.d = month_days(year_ago.y, year_ago.m);
    next_day(&year_ago);
    if (date_cmp(from, year_ago) < 0) from = year_ago;
    return day_list(env, from, to);
}

/* the moments of a day that have something: a recording, an event, a picture */
static const struct { int h, m, len; } slots[] = {{8, 0, 600}, {12, 30, 900}, {18, 45, 300}};
#define SLOTS 3
const int day_event_ids[DAY_EVENTS] = {100002, 200002, 108300};

static void clock_text(date_t t, int seconds, char *buf, size_t size) {
    snprintf(buf, size, "%04d-%02d-%02d %02d:%02d:%02d", t.y, t.m, t.d, seconds / 3600, seconds / 60 % 60, seconds % 60);
}

static int slot_start(int i) {
    return slots[i].h * 3600 + slots[i].m * 60;
}

/* ---------- records, events, pictures ---------- */

/* the recordings of the day of `when` that end after its time of day ("yyyy-MM-dd[ HH:mm:ss]") */
static jobject record_list(JNIEnv *env, jstring when) {
    char text[64], buf[32];
    cstr(env, when, text, sizeof text);
    date_t day = parse_date(text);
    int h = 0, m = 0, s = 0;
    const char *space = strchr(text, ' ');
    if (space) sscanf(space + 1, "%d:%d:%d", &h, &m, &s);
    int after = h * 3600 + m * 60 + s;
    jobject list = new_list(env);
    for (int i = 0; i < SLOTS; i++) {
        if (slot_start(i) + slots[i].len <= after) continue;
        jobject bean = new_bean(env, CFG "RecordBean");
        clock_text(day, slot_start(i), buf, sizeof buf);
        sets(env, bean, "startTime", buf);
        clock_text(day, slot_start(i) + slots[i].len, buf, sizeof buf);
        sets(env, bean, "endTime", buf);
        set_int(env, bean, "duration", slots[i].len);
        list_add(env, list, bean);
    }
    return list;
}

/* the events of the day, newest first, as a device lists them */
static jobject event_list(JNIEnv *env, jstring devId, jstring date, int cloud) {
    char id[128], text[64], buf[192];
    cstr(env, devId, id, sizeof id);
    cstr(env, date, text, sizeof text);
    date_t day = parse_date(text);
    jobject list = new_list(env);
    for (int i = SLOTS - 1; i >= 0; i--) {
        jobject bean = new_bean(env, CFG "EventBean");
        set_string(env, bean, "deviceId", devId);
        set_int(env, bean, "eventId", day_event_ids[i]);
        set_int(env, bean, "IoTType", i == 1 ? 1003 : 1000);
        clock_text(day, slot_start(i), buf, sizeof buf);
        sets(env, bean, "createTime", buf);
        clock_text(day, slot_start(i) + slots[i].len, buf, sizeof buf);
        sets(env, bean, "endTime", buf);
        set_int(env, bean, "duration", slots[i].len);
        snprintf(buf, sizeof buf, "%s_%04d%02d%02d_%d", id, day.y, day.m, day.d, i + 1);
        sets(env, bean, "picFileID", buf);
        sets(env, bean, cloud ? "cloudEid" : "localEid", buf);
        list_add(env, list, bean);
    }
    return list;
}

/* pictures of the day, from index `start`, at most `count` (all when count <= 0) */
static jobject image_list(JNIEnv *env, jstring date, int start, int count) {
    char text[64], buf[64];
    cstr(env, date, text, sizeof text);
    date_t day = parse_date(text);
    jobject list = new_list(env);
    for (int i = start < 0 ? 0 : start; i < SLOTS && (count <= 0 || i - start < count); i++) {
        jobject bean = new_bean(env, CFG "ImageBean");
        clock_text(day, slot_start(i), buf, sizeof buf);
        sets(env, bean, "imageTime", buf);
        snprintf(buf, sizeof buf, "%04d%02d%02d%02d%02d00.jpg", day.y, day.m, day.d, slots[i].h, slots[i].m);
        sets(env, bean, "imageName", buf);
        list_add(env, list, bean);
    }
    return list;
}

static int answer_list(JNIEnv *env, const char *method, jobject list) {
    int id = next_request_id();
    answer(env, method, "(ILjava/util/List;I)V", id, list, SUCCESS);
    return id;
}

static jobject album_pics(JNIEnv *env, const char *owner, date_t day, int n) {
    char buf[256];
    jobject list = new_list(env);
    for (int i = 0; i < n; i++) {
        jobject pic = new_bean(env, CFG "AIAlbumPicBean");
        snprintf(buf, sizeof buf, "%s_p%d", owner, i + 1);
        sets(env, pic, "fileId", buf);
        clock_text(day, slot_start(i % SLOTS) + 5 * i, buf, sizeof buf);
        sets(env, pic, "startTime", buf);
        list_add(env, list, pic);
    }
    return list;
}

/* ---------- init / destroy ---------- */

STATUS(init)
STATUS(destroy)

/* ---------- camera settings, PTZ ---------- */

COMMON(setTimerBuzzer, jstring devId, jint value)
COMMON(setCamOSDInfo, jstring devId, jstring osdInfo, jint camId)
COMMON(setDeviceName, jstring devId, jstring name)
COMMON(setPTZSelfCheck, jstring devId)
COMMON(addPtzCruise, jstring devId, jobject cruiseBean)
COMMON(deletePtzCruise, jstring devId, jint cruiseId)
COMMON(ctrlPtzToCruise, jstring devId, jint cruiseId)
COMMON(setCamStatus, jstring devId, jint camId, jint status)
COMMON(setCamMirrorType, jstring devId, jint camId, jint type)
COMMON(switchCamLens, jstring devId, jint lensId)
COMMON(setLenFocalLenth, jstring devId, jint camId, jint lensId, jint step, jdouble focalLength)
COMMON(setDeviceCameraWDR, jstring devId, jint camId, jboolean open)
COMMON(setAutoInputFaceFlag, jstring devId, jboolean flag)
DEVICE(stopUpgrade)
COMMON(setAcceptDevCallStatus, jstring devId, jint status)
COMMON(setPromptSetFlag, jstring devId, jint flag)
COMMON(setApPassWd, jstring devId, jstring password)
COMMON(setEnergyModelParam, jstring devId, jobject energyModelBean)
COMMON(setRelayWorkMode, jstring devId, jboolean enable)
COMMON(setDefaultLensId, jstring devId, jint lensId, jboolean isDefault)
COMMON(ctrlDeviceFunc, jstring devId, jobject propResourceBean, jstring param)
DEVICE(rebootDevice)
COMMON(setChannelName, jstring devId, jstring name)
COMMON(startPeer3DPosition, jstring devId, jint x, jint y, jint scale)
COMMON(startRelatePositionCorrect, jstring devId, jint camId)
COMMON(setRelatePositionAxis, jstring devId, jint camId, jint x, jint y)
COMMON(setMicStatus, jstring devId, jint micId, jint status)
COMMON(sendCustomData, jstring devId, jstring data, jint length)
COMMON(setPeerEnergyWorkType, jstring devId, jint workType, jint value)

/* a camera setting the device keeps: its IR mode, or its inversion */
static int set_camera(JNIEnv *env, jstring devId, int camId, int inversion, int value) {
    char id[128];
    if (no_device(env, devId)) return -1;
    if (camId >= 0 && camId < CAMS) {
        pthread_mutex_lock(&lock);
        device_t *d = device(cstr(env, devId, id, sizeof id));
        (inversion ? d->inversion : d->ir)[camId] = value;
        pthread_mutex_unlock(&lock);
    }
    return common_request(env);
}

CMD(setCamIRMode, jstring devId, jint camId, jint mode) {
    return set_camera(env, devId, camId, 0, mode);
}

CMD(setCamInversionType, jstring devId, jint camId, jint type) {
    return set_camera(env, devId, camId, 1, type);
}

/* ---------- PTZ: each device's presets (slots 1..16), watch point and motion ---------- */

#define PRESETS 16

typedef struct {
    int used;
    char name[128], pic[256];
    double z;
} preset_t;

typedef struct {
    char id[128];
    int moving;
    int watch_id, watch_time;  /* watch_id 0: none */
    preset_t preset[PRESETS];
} ptz_t;

static ptz_t ptzs[32];
static int ptz_count;

/* the PTZ of devId, locked (made on first use; the oldest is reused when full); ptz_done unlocks */
static ptz_t *ptz_lock(JNIEnv *env, jstring devId) {
    char id[128];
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < ptz_count; i++) {
        if (strcmp(ptzs[i].id, id) == 0) return &ptzs[i];
    }
    ptz_t *p = &ptzs[ptz_count < 32 ? ptz_count++ : (int) (hash(id) % 32)];
    memset(p, 0, sizeof *p);
    snprintf(p->id, sizeof p->id, "%s", id);
    return p;
}

/* unlocks and answers onCommonResult: SUCCESS when the device could do it, else ERR (-1) */
static int ptz_done(JNIEnv *env, int ok) {
    pthread_mutex_unlock(&lock);
    int rid = next_request_id();
    answer(env, "onCommonResult", "(II)V", rid, ok ? SUCCESS : -1);
    return rid;
}

/* the preset pointId (NULL outside the slots; only a used one when used is set) */
static preset_t *preset(ptz_t *p, int pointId, int used) {
    preset_t *s = pointId >= 1 && pointId <= PRESETS ? &p->preset[pointId - 1] : NULL;
    return s && (s->used || !used) ? s : NULL;
}

CMD(startCtrlPtz, jstring devId, jint direction, jint speed) {
    ptz_lock(env, devId)->moving = 1;
    return ptz_done(env, 1);
}

CMD(stopCtrlPtz, jstring devId) {
    ptz_lock(env, devId)->moving = 0;
    return ptz_done(env, 1);
}

/* 1 while the PTZ moves, else 0 */
CMD(getPTZStatus, jstring devId) {
    int moving = ptz_lock(env, devId)->moving;
    pthread_mutex_unlock(&lock);
    int rid = next_request_id();
    answer(env, "onGetPTZStatus", "(III)V", rid, moving, SUCCESS);
    return rid;
}

/* a preset is kept in its slot (a slot outside 1..16 is refused) */
CMD(addPtzPresetPointWithZ, jstring devId, jint pointId, jstring name, jstring picName, jdouble zoom) {
    preset_t *s = preset(ptz_lock(env, devId), pointId, 0);
    if (s) {
        s->used = 1;
        s->z = zoom;
        cstr(env, name, s->name, sizeof s->name);
        cstr(env, picName, s->pic, sizeof s->pic);
    }
    return ptz_done(env, s != NULL);
}

/* the commands below fail for a preset the device does not have */
CMD(setPtzPresetPointName, jstring devId, jint pointId, jstring name, jstring picName) {
    preset_t *s = preset(ptz_lock(env, devId), pointId, 1);
    if (s) {
        cstr(env, name, s->name, sizeof s->name);
        cstr(env, picName, s->pic, sizeof s->pic);
    }
    return ptz_done(env, s != NULL);
}

/* a deleted preset is no longer the watch point */
CMD(deletePtzPresetPoint, jstring devId, jint pointId) {
    ptz_t *p = ptz_lock(env, devId);
    preset_t *s = preset(p, pointId, 1);
    if (s) s->used = 0;
    if (s && p->watch_id == pointId) p->watch_id = p->watch_time = 0;
    return ptz_done(env, s != NULL);
}

CMD(ctrlPtzToPresetPoint, jstring devId, jint pointId) {
    return ptz_done(env, preset(ptz_lock(env, devId), pointId, 1) != NULL);
}

CMD(setPtzWatchPoint, jstring devId, jint pointId, jint waitTime) {
    ptz_t *p = ptz_lock(env, devId);
    int ok = preset(p, pointId, 1) != NULL;
    if (ok) p->watch_id = pointId, p->watch_time = waitTime;
    return ptz_done(env, ok);
}

CMD(deletePtzWatchPoint, jstring devId) {
    ptz_t *p = ptz_lock(env, devId);
    p->watch_id = p->watch_time = 0;
    return ptz_done(env, 1);
}

/* for NativeDevice.getPresetInfo (native_device.c): the presets of devId in ascending slot order
 * and its watch point, into the PresetInfo info; every device supports presets and cruises */
void ptz_preset_info(JNIEnv *env, jstring devId, jobject info) {
    ptz_t p = *ptz_lock(env, devId);
    pthread_mutex_unlock(&lock);
    jobject list = new_list(env);
    jclass point_class = (*env)->FindClass(env, CFG "PresetPointBean");
    for (int i = 0; i < PRESETS; i++) {
        if (!p.preset[i].used) continue;
        jobject bean = new_bean(env, CFG "PresetBean"), point = new_bean(env, CFG "PresetPointBean");
        (*env)->SetDoubleField(env, point, (*env)->GetFieldID(env, point_class, "z", "D"), p.preset[i].z);
        set_int(env, bean, "presetId", i + 1);
        sets(env, bean, "name", p.preset[i].name);
        sets(env, bean, "picId", p.preset[i].pic);
        set_obj(env, bean, "presetPoint", "L" CFG "PresetPointBean;", point);
        list_add(env, list, bean);
        (*env)->DeleteLocalRef(env, point);
        (*env)->DeleteLocalRef(env, bean);
    }
    set_bool(env, info, "supportPreset", 1);
    set_int(env, info, "cruiseAbility", 1);
    set_int(env, info, "watchPresetId", p.watch_id);
    set_int(env, info, "watchTime", p.watch_time);
    set_obj(env, info, "presetList", "Ljava/util/List;", list);
}

/* native_low_power.c: a battery camera's wake and keep-alive */
void battery_keep_awake(JNIEnv *env, const char *id, int wake);

/* a sleeping device wakes up: the request succeeds and the device reports itself online */
CMD(awakeDevice, jstring devId) {
    char dev[128];
    battery_keep_awake(env, cstr(env, devId, dev, sizeof dev), 1);
    int id = common_request(env);
    if (devId != NULL) answer(env, "onP2PStatus", "(Ljava/lang/String;II)V", devId, 1, SUCCESS);
    return id;
}

/* ---------- network, time, version ---------- */

/* in native_user.c */
void saas_code_for_device(JNIEnv *env, jstring code, jstring deviceId);

static int set_wifi(JNIEnv *env, jstring devId, jstring ssid) {
    char id[128];
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    device_t *d = device(id);
    cstr(env, ssid, d->ssid, sizeof d->ssid);
    pthread_mutex_unlock(&lock);
    return common_request(env);
}

CMD(setDeviceWiFi, jstring devId, jstring ssid, jstring password) {
    return set_wifi(env, devId, ssid);
}

/* the AP add flow passes its bind code as ipAddress: the device it reaches takes that code */
CMD(setDeviceWiFiEx, jstring devId, jstring ssid, jstring password, jstring ipAddress, jstring subnetMask,
    jstring gateway, jstring dns) {
    saas_code_for_device(env, ipAddress, devId);
    return set_wifi(env, devId, ssid);
}

/* the SSID the device is on: the one it was last given, else one named after the device */
static void current_ssid(JNIEnv *env, jstring devId, char *buf, size_t size) {
    char id[128];
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    snprintf(buf, size, "%s", known(id)->ssid);
    pthread_mutex_unlock(&lock);
    if (buf[0] == 0) snprintf(buf, size, "Net-%s", suffix(id));
}

CMD(getCurrNetInfo, jstring devId) {
    char id[128], buf[160];
    battery_keep_awake(env, cstr(env, devId, id, sizeof id), 0);
    jobject bean = new_bean(env, CFG "NetworkBean");
    snprintf(buf, sizeof buf, "192.168.1.%u", 2 + hash(id) % 250);
    sets(env, bean, "ipAddress", buf);
    current_ssid(env, devId, buf, sizeof buf);
    sets(env, bean, "wifiSSID", buf);
    int rid = next_request_id();
    answer(env, "onGetCurNetWorkInfo", "(IL" CFG "NetworkBean;I)V", rid, bean, SUCCESS);
    return rid;
}

/* the networks around the device, ERR while its P2P link is not up (the caller retries); the
 * caller registers its task a looper turn after this returns */
CMD(getWifiList, jstring devId) {
    char id[128], ssid[160], buf[192];
    if (!device_linked(cstr(env, devId, id, sizeof id))) return -1;
    current_ssid(env, devId, ssid, sizeof ssid);
    jobject list = new_list(env);
    for (int i = 0; i < 3; i++) {
        jobject bean = new_bean(env, CFG "WiFiBean");
        snprintf(buf, sizeof buf, "%s%s%s", i == 2 ? "Guest-" : "", i == 2 ? suffix(id) : ssid, i == 1 ? "-5G" : "");
        sets(env, bean, "wifiSSID", buf);
        set_int(env, bean, "signalStrength", 85 - 20 * i);
        set_bool(env, bean, "is5GHZ", i == 1);
        list_add(env, list, bean);
    }
    int rid = next_request_id();
    jobjectArray args = objects(env, 3);
    (*env)->SetObjectArrayElement(env, args, 0, box(env, rid));
    (*env)->SetObjectArrayElement(env, args, 1, list);
    (*env)->SetObjectArrayElement(env, args, 2, box(env, SUCCESS));
    if (!answer_later(env, "onGetWiFiList", "(ILjava/util/List;I)V", args)) {
        answer(env, "onGetWiFiList", "(ILjava/util/List;I)V", rid, list, SUCCESS);
    }
    return rid;
}

CMD(getZoneAndTime, jstring devId) {
    char id[128], zone[64] = "";
    int offset, has;
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    const device_t *d = known(id);
    has = d->has_zone;
    offset = d->offset;
    snprintf(zone, sizeof zone, "%s", d->zone);
    pthread_mutex_unlock(&lock);
    if (!has) {
        time_t now = time(NULL);
        struct tm tm;
        localtime_r(&now, &tm);
        offset = (int) tm.tm_gmtoff;
    }
    if (zone[0] == 0) {
        int a = offset < 0 ? -offset : offset;
        snprintf(zone, sizeof zone, "GMT%c%02d:%02d", offset < 0 ? '-' : '+', a / 3600, a / 60 % 60);
    }
    int rid = next_request_id();
    answer(env, "onGetTimeZone", "(ILjava/lang/String;IILjava/lang/String;Ljava/lang/String;I)V",
           rid, jstr(env, zone), offset, 1, jstr(env, ""), jstr(env, ""), SUCCESS);
    return rid;
}

CMD(setZoneAndTime, jstring devId, jstring timeZone, jint zoneOffset, jint syncFlag, jstring serverAddr, jint dstFlag) {
    char id[128];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    device_t *d = device(id);
    cstr(env, timeZone, d->zone, sizeof d->zone);
    d->offset = zoneOffset;
    d->has_zone = 1;
    pthread_mutex_unlock(&lock);
    return common_request(env);
}

/* a device has one newer firmware until it is upgraded: NEED_UPDATE (1) with that version, then
 * NO_UPDATE (0) with the one it runs */
CMD(checkVersion, jstring devId) {
    char id[128], version[32], info[64];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    int upgraded = known(id)->upgraded;
    pthread_mutex_unlock(&lock);
    firmware_text(id, 1, version, sizeof version);
    snprintf(info, sizeof info, upgraded ? "" : "firmware %s", version);
    int rid = next_request_id();
    answer(env, "onCheckVersion", "(IILjava/lang/String;Ljava/lang/String;I)V", rid, !upgraded,
           jstr(env, version), jstr(env, info), SUCCESS);
    return rid;
}

/* the upgrade starts; a device with a newer firmware reports its progress (DOWNLOADING 0 and 50,
 * DOWNLOADED, UPGRADING) and then runs it */
CMD(startUpgrade, jstring devId) {
    static const int steps[][2] = {{0, 0}, {0, 50}, {1, 100}, {2, 100}};
    char id[128];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    device_t *d = device(id);
    int pending = !d->upgraded;
    d->upgraded = 1;
    pthread_mutex_unlock(&lock);
    int rid = common_request(env);
    for (int i = 0; pending && i < 4; i++) {
        answer(env, "onUpgrateStatus", "(Ljava/lang/String;II)V", devId, steps[i][0], steps[i][1]);
    }
    return rid;
}

/* ---------- storage, sounds ---------- */

/* a card with some recordings on it, empty once formatted */
CMD(getTFCardInfo, jstring devId) {
    char id[128];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    int formatted = known(id)->formatted;
    pthread_mutex_unlock(&lock);
    int total = 29820, used = formatted ? 0 : 512 + (int) (hash(id) % 20000);
    int rid = next_request_id();
    answer(env, "onGetTFCardInfo", "(IIIIII)V", rid, total - used, used, total, 0, SUCCESS);
    return rid;
}

CMD(formatDisk, jstring devId, jstring diskId) {
    char id[128];
    if (no_device(env, devId)) return -1;
    pthread_mutex_lock(&lock);
    device(cstr(env, devId, id, sizeof id))->formatted = 1;
    pthread_mutex_unlock(&lock);
    return common_request(env);
}

COMMON(noticeDevDownloadSoundFile, jstring devId, jstring fileId, jstring fileName)
COMMON(playSound, jstring devId, jstring fileName)
COMMON(deleteSound, jstring devId, jstring fileName)
COMMON(modifyCloudSoundInfo, jstring fileId, jstring fileName)
COMMON(delCloudSoundFile, jobject soundFileIds)

static jobject sound_list(JNIEnv *env, const char *owner, int type) {
    char buf[192];
    jobject list = new_list(env);
    for (int i = 0; i < 2; i++) {
        jobject bean = new_bean(env, CFG "RingFileBn");
        snprintf(buf, sizeof buf, "%s_%d", owner, i + 1);
        sets(env, bean, "fileId", buf);
        snprintf(buf, sizeof buf, "sound_%d_%d", type, i + 1);
        sets(env, bean, "fileName", buf);
        set_int(env, bean, "soundType", type);
        list_add(env, list, bean);
    }
    return list;
}

CMD(getSoundList, jstring devId) {
    char id[128];
    cstr(env, devId, id, sizeof id);
    int rid = next_request_id();
    answer(env, "onGetSoundList", "(IIILjava/util/List;I)V", rid, 4096, 96, sound_list(env, id, 0), SUCCESS);
    return rid;
}

CMD(getCloudSoundList, jint soundType) {
    char owner[32];
    snprintf(owner, sizeof owner, "cloud_%d", soundType);
    return answer_list(env, "onGetCloudSoundList", sound_list(env, owner, soundType));
}

/* the uploaded file gets an id made of its type and name */
CMD(uploadSoundFile, jint soundType, jstring fileName, jstring filePath) {
    char name[256], buf[300];
    cstr(env, fileName, name, sizeof name);
    snprintf(buf, sizeof buf, "sound_%d_%s", soundType, name);
    int rid = next_request_id();
    answer(env, "onUploadFile", "(ILjava/lang/String;I)V", rid, jstr(env, buf), SUCCESS);
    return rid;
}

/* ---------- NVR ---------- */

COMMON(exchangeChannel, jstring devId, jint fromChannel, jint toChannel)
STATUS(setNVRIngnorePrompt, jstring devId, jint flag)
COMMON(setPeerStorage, jstring devId, jobject nvrStorageBean)

/* each pair of a channel 1..8 and a camera is bound (result 0), any other fails (result -1) */
CMD(bindNVRChannels, jstring devId, jobject channelPairs) {
    char id[128], cam[128];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    jobject list = new_list(env);
    int n = channelPairs ? list_size(env, channelPairs) : 0;
    for (int i = 0; i < n; i++) {
        jobject pair = list_get(env, channelPairs, i);
        if (pair == NULL) continue;
        int ch = get_int(env, pair, "channelID");
        cstr(env, get_string(env, pair, "deviceID"), cam, sizeof cam);
        int ok = ch >= 1 && ch <= NVR_CHANNELS && cam[0];
        if (ok) {
            pthread_mutex_lock(&lock);
            snprintf(device(id)->channel[ch], sizeof cam, "%s", cam);
            pthread_mutex_unlock(&lock);
        }
        set_int(env, pair, "result", ok ? SUCCESS : -1);
        list_add(env, list, pair);
    }
    return answer_list(env, "onNVRBindSubDevResult", list);
}

/* the target is "<nvr id>_<channel>": that channel is freed */
CMD(unbindNVRChannels, jstring target) {
    char id[128];
    cstr(env, target, id, sizeof id);
    char *sep = strrchr(id, '_');
    if (sep == NULL || sep == id) return -1;
    *sep = 0;
    int ch = atoi(sep + 1);
    if (ch >= 1 && ch <= NVR_CHANNELS) {
        pthread_mutex_lock(&lock);
        device(id)->channel[ch][0] = 0;
        pthread_mutex_unlock(&lock);
    }
    return common_request(env);
}

CMD(searchNVRSubDevice, jstring devId, jint searchFlag) {
    char id[128], buf[192];
    cstr(env, devId, id, sizeof id);
    jobject list = new_list(env);
    for (int i = 0; i < 2; i++) {
        jobject bean = new_bean(env, CFG "NvrSubDevInfoBean");
        snprintf(buf, sizeof buf, "%s_sub%d", id, i + 1);
        sets(env, bean, "deviceId", buf);
        sets(env, bean, "deviceID", buf);
        set_int(env, bean, "channel", i + 1);
        list_add(env, list, bean);
    }
    return answer_list(env, "onNVRSearchSubDevResult", list);
}

/* ---------- IoT hub ---------- */

COMMON(addIotDevToHub, jstring devId, jint ioTType, jlong ioTId)
COMMON(removeAllAIIoTFromHub, jstring devId)
COMMON(removeAIIoTFromHub, jstring devId, jint ioTType, jlong ioTId)
COMMON(setAIIoTNameInHub, jstring devId, jint ioTType, jlong ioTId, jstring name)
COMMON(setAIIoTOpenFlagInHub, jstring devId, jint ioTType, jlong ioTId, jint openFlag)
COMMON(searchAIIoT, jstring devId, jint ioTType)

/* answered a looper turn later too, as RetryTask registers its task only then; a BaseTask caller
 * is registered by that time as well */
CMD(ctrlAIIotDevice, jstring devId, jint ioTType, jlong ioTId, jstring ctrlParam) {
    int rid = next_request_id();
    jobjectArray args = objects(env, 2);
    (*env)->SetObjectArrayElement(env, args, 0, box(env, rid));
    (*env)->SetObjectArrayElement(env, args, 1, box(env, SUCCESS));
    if (!answer_later(env, "onCommonResult", "(II)V", args)) {
        answer(env, "onCommonResult", "(II)V", rid, SUCCESS);
    }
    return rid;
}

/* the inner modules of every device (AIIoTTypeEnum MOTION, RECORD, BUZZER, EVENT), each with IoT id
 * 0; NativeDevice (native_device.c) lists them */
const int inner_types[] = {1000, 1002, 1009, 1013};
const int inner_count = 4;

/* one status a module */
CMD(getAIIoTStatus, jstring devId) {
    jobject list = new_list(env);
    for (int i = 0; i < inner_count; i++) {
        jobject bean = new_bean(env, CFG "IoTStatusBean");
        set_int(env, bean, "IoTType", inner_types[i]);
        set_long(env, bean, "IoTId", 0);
        set_int(env, bean, "status", 1);
        list_add(env, list, bean);
    }
    return answer_list(env, "onGetIoTStatus", list);
}

/* the buss each module of a device was last given, and its switch */
typedef struct { char dev[128]; int type, on; jlong id; char buss[2048]; } buss_t;
static buss_t busses[64];
static int buss_count;

/* the entry of module type/id of dev (NULL when none; made, switched on, when create is set, an
 * entry chosen by the device's hash reused when full); call under lock */
static buss_t *buss_entry(const char *dev, int type, jlong id, int create) {
    for (int i = 0; i < buss_count; i++) {
        if (busses[i].type == type && busses[i].id == id && strcmp(busses[i].dev, dev) == 0) return &busses[i];
    }
    if (!create) return NULL;
    buss_t *b = &busses[buss_count < 64 ? buss_count++ : (int) (hash(dev) % 64)];
    *b = (buss_t) {.type = type, .id = id, .on = 1};
    snprintf(b->dev, sizeof b->dev, "%s", dev);
    return b;
}

/* keeps text as the buss of module type/id, switching it on or off when on >= 0 */
static int set_buss(JNIEnv *env, jstring devId, int type, jlong id, const char *text, int on) {
    char dev[128];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, dev, sizeof dev);
    pthread_mutex_lock(&lock);
    buss_t *b = buss_entry(dev, type, id, 1);
    snprintf(b->buss, sizeof b->buss, "%s", text);
    if (on >= 0) b->on = on;
    pthread_mutex_unlock(&lock);
    return common_request(env);
}

CMD(setInIoTBuss, jstring devId, jint ioTType, jlong ioTId, jstring buss) {
    char text[2048];
    return set_buss(env, devId, ioTType, ioTId, cstr(env, buss, text, sizeof text), -1);
}

/* the RECORD module (1002): its switch, and loop and full-time recording (1 or 0) and stream as
 * its buss */
CMD(setRecordProp, jstring devId, jint open, jint loop, jint full, jint streamId) {
    char text[160];
    snprintf(text, sizeof text, "{\"RecordLoop\":\"%d\",\"RecordFull\":\"%d\",\"StreamID\":\"%d\",\"Duration\":\"600\"}",
             loop, full, streamId);
    return set_buss(env, devId, 1002, 0, text, open != 0);
}

/* for NativeDevice (native_device.c): whether module type/id of dev was given a buss; if so its
 * buss in buf and its switch in *on */
int inner_buss(const char *dev, int type, jlong id, char *buf, size_t size, int *on) {
    pthread_mutex_lock(&lock);
    buss_t *b = buss_entry(dev, type, id, 0);
    if (b != NULL) snprintf(buf, size, "%s", b->buss), *on = b->on;
    pthread_mutex_unlock(&lock);
    return b != NULL;
}

/* ---------- events ---------- */

CMD(getCloudEventList, jstring devId, jstring date) {
    return answer_list(env, "onGetEventList", event_list(env, devId, date, 1));
}

CMD(getLocalEventList, jstring devId, jstring date) {
    return answer_list(env, "onGetEventList", event_list(env, devId, date, 0));
}

/* the callers' callback is an ICalendarCallback, served by onRecordCalendar */
CMD(getCloudEventCalender, jstring devId, jstring start) {
    return answer_list(env, "onRecordCalendar", calendar_list(env, start));
}

CMD(getLocalEventCalender, jstring devId, jstring start) {
    return answer_list(env, "onRecordCalendar", calendar_list(env, start));
}

COMMON(deleteCloudEventByDay, jstring devId, jstring date)
COMMON(setCloudEventCustomMsg, jstring devId, jstring customMsg, jobject events)
COMMON(deleteCloudEventList, jstring devId, jstring date, jobject events)
COMMON(deleteAllCloudEvent, jstring devId)

/* ---------- pictures ---------- */

CMD(getLocalImageCalendar, jstring devId, jint camId, jstring start) {
    return answer_list(env, "onImageCalendar", calendar_list(env, start));
}

CMD(getCloudImageCalendar, jstring devId, jstring start) {
    return answer_list(env, "onImageCalendar", calendar_list(env, start));
}

CMD(getLocalImageList, jstring devId, jint camId, jint startIndex, jstring date, jint count) {
    return answer_list(env, "onImageList", image_list(env, date, startIndex, count));
}

CMD(getCloudImageList, jstring devId, jstring date) {
    return answer_list(env, "onImageList", image_list(env, date, 0, 0));
}

/* ---------- recordings ---------- */

CMD(getLocalRecordCalendar, jstring devId, jint camId, jstring start) {
    return answer_list(env, "onRecordCalendar", calendar_list(env, start));
}

CMD(getCloudRecordCalendar, jstring devId, jint camId, jstring start) {
    return answer_list(env, "onRecordCalendar", calendar_list(env, start));
}

CMD(getLocalRecordList, jstring devId, jint camId, jstring date, jint streamId) {
    return answer_list(env, "onRecordList", record_list(env, date));
}

CMD(getCloudRecordList, jstring devId, jint camId, jstring date) {
    return answer_list(env, "onRecordList", record_list(env, date));
}

/* ---------- AI album ---------- */

CMD(getAIBumCanlender, jstring devId, jstring startDate, jstring endDate, jint type) {
    char a[64], b[64];
    cstr(env, startDate, a, sizeof a);
    cstr(env, endDate, b, sizeof b);
    date_t from = parse_date(a), to = b[0] ? parse_date(b) : from;
    return answer_list(env, "onRecordCalendar", day_list(env, from, to));
}

/* the pictures of one album (its id is the day the callers ask about), page by page */
CMD(getAIBumPicList, jstring devId, jstring bumId, jint type, jint order, jint pageNum, jint pageSize) {
    char owner[128];
    cstr(env, bumId, owner, sizeof owner);
    int n = pageSize > 0 && pageSize < 4 ? pageSize : 4;
    jobject list = album_pics(env, owner, parse_date(owner), n);
    int rid = next_request_id();
    answer(env, "onAIAlbumPicListResult", "(IILjava/util/List;)V", rid, SUCCESS, list);
    return rid;
}

/* the albums (a video with its pictures) of the day asked for */
CMD(getAIBumList, jstring devId, jstring date, jint type, jint startTime, jint endTime, jint pageNum, jint pageSize) {
    char id[128], text[64], day_s[16], buf[256];
    cstr(env, devId, id, sizeof id);
    cstr(env, date, text, sizeof text);
    date_t day = parse_date(text);
    day_text(day, day_s, sizeof day_s);
    int n = pageSize > 0 && pageSize < 2 ? pageSize : 2;
    jobject list = new_list(env);
    for (int i = 0; i < n; i++) {
        jobject bean = new_bean(env, CFG "AIAlbumVideoBean");
        sets(env, bean, "date", day_s);
        snprintf(buf, sizeof buf, "%s_%s_v%d", id, day_s, i + 1);
        sets(env, bean, "videoFileId", buf);
        set_obj(env, bean, "picList", "Ljava/util/List;", album_pics(env, buf, day, 2));
        set_int(env, bean, "videoDuration", slots[i].len);
        set_int(env, bean, "picTotalCount", 2);
        list_add(env, list, bean);
    }
    int rid = next_request_id();
    answer(env, "onAIAlbumVideoListResult", "(IILjava/util/List;)V", rid, SUCCESS, list);
    return rid;
}

COMMON(deleteAIBum, jstring devId, jint type, jstring bumId, jobject picIds)

/* ---------- policies and scenes: the device keeps a copy (JSON) of what it was given ---------- */

#define JSON "com/evlevio/smarthome/viewer/util/JsonSerializer"
#define KEPT 256
enum { ALARM, TIMER, SCENE };

/* an alarm policy is keyed by IoT type, IoT id and policy id, a timer policy by its policy id */
typedef struct { char dev[128]; int kind, type, key; jlong iot; char *json; } kept_t;
static kept_t kept[KEPT];
static int kept_count;

static jlong get_long(JNIEnv *env, jobject obj, const char *name) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "J");
    if (f == NULL) { (*env)->ExceptionClear(env); return 0; }
    return (*env)->GetLongField(env, obj, f);
}

/* a malloc'd copy of the text of s (NULL for null) */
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

/* call under lock */
static kept_t *find_kept(const char *id, int kind, int type, jlong iot, int key) {
    for (int i = 0; i < kept_count; i++) {
        kept_t *k = &kept[i];
        if (k->kind == kind && k->type == type && k->iot == iot && k->key == key && strcmp(k->dev, id) == 0) return k;
    }
    return NULL;
}

/* keeps json (taken over) in place of what the device kept under the key: a request id, or -1
 * when there is no device, nothing to keep or no room */
static int keep(JNIEnv *env, jstring devId, int kind, int type, jlong iot, int key, char *json) {
    char id[128];
    if (no_device(env, devId) || json == NULL) { free(json); return -1; }
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    kept_t *k = find_kept(id, kind, type, iot, key);
    if (k == NULL && kept_count < KEPT) {
        k = &kept[kept_count++];
        *k = (kept_t) {.kind = kind, .type = type, .iot = iot, .key = key};
        snprintf(k->dev, sizeof k->dev, "%s", id);
    }
    if (k != NULL) { free(k->json); k->json = json; }
    pthread_mutex_unlock(&lock);
    if (k == NULL) { free(json); return -1; }
    return common_request(env);
}

static int forget(JNIEnv *env, jstring devId, int kind, int type, jlong iot, int key) {
    char id[128];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    kept_t *k = find_kept(id, kind, type, iot, key);
    if (k != NULL) {
        free(k->json);
        memmove(k, k + 1, (char *) &kept[--kept_count] - (char *) k);
    }
    pthread_mutex_unlock(&lock);
    return common_request(env);
}

CMD(setAlarmPolicy, jstring devId, jobject bean) {
    if (bean == NULL) return -1;
    return keep(env, devId, ALARM, get_int(env, bean, "IoTType"), get_long(env, bean, "IoTId"),
                get_int(env, bean, "policyId"), to_json(env, bean));
}

CMD(deleteAlarmPolicy, jstring devId, jint ioTType, jlong ioTId, jint policyId) {
    return forget(env, devId, ALARM, ioTType, ioTId, policyId);
}

CMD(setTimerPolicy, jstring devId, jobject bean) {
    if (bean == NULL) return -1;
    return keep(env, devId, TIMER, 0, 0, get_int(env, bean, "policyId"), to_json(env, bean));
}

CMD(deleteTimerPolicy, jstring devId, jint policyId) {
    return forget(env, devId, TIMER, 0, 0, policyId);
}

CMD(setSceneModeParam, jstring devId, jstring param) {
    return keep(env, devId, SCENE, 0, 0, 0, copy(env, param));
}

CMD(setCurProtectionMode, jstring devId, jint mode) {
    char id[128];
    if (no_device(env, devId)) return -1;
    pthread_mutex_lock(&lock);
    device(cstr(env, devId, id, sizeof id))->protection = mode;
    pthread_mutex_unlock(&lock);
    return common_request(env);
}

/* for NativeDevice: the alarm (or timer) policies device id keeps, in the order first given */
jobject device_policies(JNIEnv *env, const char *id, int timer) {
    jobject list = new_list(env);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < kept_count; i++) {
        if (kept[i].kind != (timer ? TIMER : ALARM) || strcmp(kept[i].dev, id) != 0) continue;
        jobject bean = from_json(env, kept[i].json, timer ? CFG "TimePolicyBean" : CFG "AlarmPolicyBean");
        list_add(env, list, bean);
        (*env)->DeleteLocalRef(env, bean);
    }
    pthread_mutex_unlock(&lock);
    return list;
}

/* for NativeDevice: the protection mode of device id and its scene parameters ("{}" when none) */
jstring device_scene(JNIEnv *env, const char *id, int *mode) {
    pthread_mutex_lock(&lock);
    *mode = known(id)->protection;
    kept_t *k = find_kept(id, SCENE, 0, 0, 0);
    jstring param = jstr(env, k != NULL ? k->json : "{}");
    pthread_mutex_unlock(&lock);
    return param;
}

/* ---------- fences: each device keeps its fences, numbered from 1 ---------- */

#define FENCES 64
#define POINTS 16

typedef struct { char dev[128]; int id, direction, count, x[POINTS], y[POINTS]; } fence_t;
static fence_t fences[FENCES];
static int fence_count;

/* call under lock */
static fence_t *find_fence(const char *id, int fence) {
    for (int i = 0; i < fence_count; i++) {
        if (fences[i].id == fence && strcmp(fences[i].dev, id) == 0) return &fences[i];
    }
    return NULL;
}

static void set_points(JNIEnv *env, fence_t *f, int direction, jobject points) {
    f->direction = direction;
    f->count = 0;
    for (int i = 0, n = points ? list_size(env, points) : 0; i < n && f->count < POINTS; i++) {
        jobject p = list_get(env, points, i);
        f->x[f->count] = get_int(env, p, "x");
        f->y[f->count++] = get_int(env, p, "y");
        (*env)->DeleteLocalRef(env, p);
    }
}

/* a new fence of the device gets the next number; HMElectronicFenceManager passes the detect
 * ability (the direction) as the second argument */
CMD(addFenceCoordinate, jstring devId, jint direction, jobject points) {
    char id[128];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    fence_t *f = fence_count < FENCES ? &fences[fence_count++] : NULL;
    int fence = 0;
    if (f != NULL) {
        int last = 0;
        for (fence_t *o = fences; o < f; o++) if (strcmp(o->dev, id) == 0 && o->id > last) last = o->id;
        *f = (fence_t) {.id = last + 1};
        snprintf(f->dev, sizeof f->dev, "%s", id);
        set_points(env, f, direction, points);
        fence = f->id;
    }
    pthread_mutex_unlock(&lock);
    if (f == NULL) return -1;
    int rid = next_request_id();
    answer(env, "onModifyfenceResult", "(III)V", rid, fence, SUCCESS);
    return rid;
}

/* a fence the device doesn't have can't be changed: ErrorEnum.ERR */
CMD(changeFenceCoordinate, jstring devId, jint fenceId, jint fenceType, jobject points) {
    char id[128];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    pthread_mutex_lock(&lock);
    fence_t *f = find_fence(id, fenceId);
    if (f != NULL) set_points(env, f, fenceType, points);
    pthread_mutex_unlock(&lock);
    int rid = next_request_id();
    answer(env, "onCommonResult", "(II)V", rid, f != NULL ? SUCCESS : -1);
    return rid;
}

/* the fences named by the regionId of each entry are removed */
CMD(delFenceCoordinate, jstring devId, jobject infos) {
    char id[128];
    if (no_device(env, devId)) return -1;
    cstr(env, devId, id, sizeof id);
    for (int i = 0, n = infos ? list_size(env, infos) : 0; i < n; i++) {
        jobject info = list_get(env, infos, i);
        int fence = get_int(env, info, "regionId");
        (*env)->DeleteLocalRef(env, info);
        pthread_mutex_lock(&lock);
        fence_t *f = find_fence(id, fence);
        if (f != NULL) memmove(f, f + 1, (char *) &fences[--fence_count] - (char *) f);
        pthread_mutex_unlock(&lock);
    }
    return common_request(env);
}

/* for NativeDevice: the fences of device id as FenceInfoBeans */
jobject device_fences(JNIEnv *env, const char *id) {
    jobject list = new_list(env);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < fence_count; i++) {
        if (strcmp(fences[i].dev, id) != 0) continue;
        jobject info = new_bean(env, CFG "FenceInfoBean"), points = new_list(env);
        for (int p = 0; p < fences[i].count; p++) {
            jobject point = new_bean(env, CFG "FencePointBean");
            set_int(env, point, "x", fences[i].x[p]);
            set_int(env, point, "y", fences[i].y[p]);
            list_add(env, points, point);
            (*env)->DeleteLocalRef(env, point);
        }
        set_int(env, info, "regionId", fences[i].id);
        set_int(env, info, "direction", fences[i].direction);
        set_obj(env, info, "pointList", "Ljava/util/List;", points);
        list_add(env, list, info);
        (*env)->DeleteLocalRef(env, points);
        (*env)->DeleteLocalRef(env, info);
    }
    pthread_mutex_unlock(&lock);
    return list;
}
