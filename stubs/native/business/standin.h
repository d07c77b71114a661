/* Stand-in for libbusiness, the native client of the cameras and the cloud (a device and a cloud
 * that can't be had here): shared helpers of the stand-in's JNI functions.
 *
 * A command returns a new request id (>= 0) and answers at once (where noted, a moment later from
 * a thread of its own) through the matching private NativeInternal.onXxx(requestId, ...,
 * errorCode); NativeInternal posts every answer to the main looper, so it reaches the task that
 * BaseTask registers after the command returns. */
#ifndef STANDIN_H
#define STANDIN_H

#include <jni.h>

#define SUCCESS 0

/* a new request id, 1, 2, 3, ... */
int next_request_id(void);

/* NativeInternal.getInstance().<method>(args) with the given JNI signature */
void answer(JNIEnv *env, const char *method, const char *sig, ...);

/* a new request id, answered with onCommonResult(id, SUCCESS) (20 ms later from another thread when
 * the caller is off the main thread) */
int common_request(JNIEnv *env);

/* objects: a bean of the class (no-arg constructor), an ArrayList, a Java string */
jobject new_bean(JNIEnv *env, const char *cls);
jobject new_list(JNIEnv *env);
void list_add(JNIEnv *env, jobject list, jobject item);
int list_size(JNIEnv *env, jobject list);
jobject list_get(JNIEnv *env, jobject list, int index);
jstring jstr(JNIEnv *env, const char *text);

/* the UTF-8 text of s in buf ("" for null); text reduced to letters, digits, '-' and '_' */
char *cstr(JNIEnv *env, jstring s, char *buf, size_t size);
char *safe(const char *text, char *buf, size_t size);

/* creates every folder above the file path */
void make_parents(const char *path);

/* fields of a bean, by name; a field the bean lacks is skipped */
void set_int(JNIEnv *env, jobject obj, const char *field, int value);
void set_long(JNIEnv *env, jobject obj, const char *field, jlong value);
void set_bool(JNIEnv *env, jobject obj, const char *field, int value);
void set_string(JNIEnv *env, jobject obj, const char *field, jstring value);
int get_int(JNIEnv *env, jobject obj, const char *field);
jstring get_string(JNIEnv *env, jobject obj, const char *field);

/* the cache folder that NativeSystem.init was given ("" before) */
const char *cache_path(void);
/* appends one line to <cache>/sdk.log */
void sdk_log(const char *text);

/* the event of each moment of a day that has something (face, 200002, 108300): a device's event
 * lists carry them and its algorithms report them (native_cmd.c) */
#define DAY_EVENTS 3
extern const int day_event_ids[DAY_EVENTS];

#endif
