/* Stand-in for libbusiness (see standin.h): the shared helpers, the SDK's system calls and the log
 * file. */
#include <ctype.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <sys/stat.h>
#include <unistd.h>
#include "standin.h"

static int last_request_id;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char cache[1024];

int next_request_id(void) {
    pthread_mutex_lock(&lock);
    int id = ++last_request_id;
    pthread_mutex_unlock(&lock);
    return id;
}

void answer(JNIEnv *env, const char *method, const char *sig, ...) {
    jclass cls = (*env)->FindClass(env, "com/evlevio/smarthome/viewer/business/impl/NativeInternal");
    jmethodID get = (*env)->GetStaticMethodID(env, cls, "getInstance",
                                              "()Lcom/evlevio/smarthome/viewer/business/impl/NativeInternal;");
    jobject internal = (*env)->CallStaticObjectMethod(env, cls, get);
    jmethodID m = (*env)->GetMethodID(env, cls, method, sig);
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, internal, m, args);
    va_end(args);
}

/* an answer delivered from a thread of its own */
typedef struct { JavaVM *vm; jobject internal; jmethodID method; int id; } later_t;

static void *deliver_later(void *arg) {
    later_t *later = arg;
    JNIEnv *env;
    usleep(20000);
    (*later->vm)->AttachCurrentThread(later->vm, (void **) &env, NULL);
    (*env)->CallVoidMethod(env, later->internal, later->method, later->id, SUCCESS);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteGlobalRef(env, later->internal);
    (*later->vm)->DetachCurrentThread(later->vm);
    free(later);
    return NULL;
}

static int off_main_thread(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "android/os/Looper");
    jobject mine = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "myLooper", "()Landroid/os/Looper;"));
    jobject main_looper = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "getMainLooper", "()Landroid/os/Looper;"));
    return !(*env)->IsSameObject(env, mine, main_looper);
}

/* a caller off the main thread registers its task only after the command returns, while the main
 * thread may already run the answer: such a caller is answered 20 ms later from another thread */
int common_request(JNIEnv *env) {
    int id = next_request_id();
    if (!off_main_thread(env)) {
        answer(env, "onCommonResult", "(II)V", id, SUCCESS);
        return id;
    }
    later_t *later = malloc(sizeof *later);
    jclass cls = (*env)->FindClass(env, "com/evlevio/smarthome/viewer/business/impl/NativeInternal");
    (*env)->GetJavaVM(env, &later->vm);
    later->internal = (*env)->NewGlobalRef(env, (*env)->CallStaticObjectMethod(env, cls,
        (*env)->GetStaticMethodID(env, cls, "getInstance", "()Lcom/evlevio/smarthome/viewer/business/impl/NativeInternal;")));
    later->method = (*env)->GetMethodID(env, cls, "onCommonResult", "(II)V");
    later->id = id;
    pthread_t thread;
    pthread_create(&thread, NULL, deliver_later, later);
    pthread_detach(thread);
    return id;
}

jobject new_bean(JNIEnv *env, const char *cls) {
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}

jobject new_list(JNIEnv *env) {
    return new_bean(env, "java/util/ArrayList");
}

void list_add(JNIEnv *env, jobject list, jobject item) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z"), item);
}

int list_size(JNIEnv *env, jobject list) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, c, "size", "()I"));
}

jobject list_get(JNIEnv *env, jobject list, int index) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, c, "get", "(I)Ljava/lang/Object;"), index);
}

jstring jstr(JNIEnv *env, const char *text) {
    return (*env)->NewStringUTF(env, text);
}

char *cstr(JNIEnv *env, jstring s, char *buf, size_t size) {
    buf[0] = 0;
    if (s != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", text);
        (*env)->ReleaseStringUTFChars(env, s, text);
    }
    return buf;
}

char *safe(const char *text, char *buf, size_t size) {
    size_t n = 0;
    for (; *text && n + 1 < size; text++) {
        if (isalnum((unsigned char) *text) || *text == '-' || *text == '_') buf[n++] = *text;
    }
    buf[n] = 0;
    return buf;
}

void make_parents(const char *path) {
    char dir[2048];
    snprintf(dir, sizeof dir, "%s", path);
    for (char *p = dir + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(dir, 0777);
            *p = '/';
        }
    }
}

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    if (obj == NULL) {
        return NULL;
    }
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
    if (f == NULL) {
        (*env)->ExceptionClear(env);
    }
    return f;
}

void set_int(JNIEnv *env, jobject obj, const char *name, int value) {
    jfieldID f = field(env, obj, name, "I");
    if (f) (*env)->SetIntField(env, obj, f, value);
}

void set_long(JNIEnv *env, jobject obj, const char *name, jlong value) {
    jfieldID f = field(env, obj, name, "J");
    if (f) (*env)->SetLongField(env, obj, f, value);
}

void set_bool(JNIEnv *env, jobject obj, const char *name, int value) {
    jfieldID f = field(env, obj, name, "Z");
    if (f) (*env)->SetBooleanField(env, obj, f, value ? JNI_TRUE : JNI_FALSE);
}

void set_string(JNIEnv *env, jobject obj, const char *name, jstring value) {
    jfieldID f = field(env, obj, name, "Ljava/lang/String;");
    if (f) (*env)->SetObjectField(env, obj, f, value);
}

int get_int(JNIEnv *env, jobject obj, const char *name) {
    jfieldID f = field(env, obj, name, "I");
    return f ? (*env)->GetIntField(env, obj, f) : 0;
}

jstring get_string(JNIEnv *env, jobject obj, const char *name) {
    jfieldID f = field(env, obj, name, "Ljava/lang/String;");
    return f ? (jstring) (*env)->GetObjectField(env, obj, f) : NULL;
}

const char *cache_path(void) {
    return cache;
}

void write_log(const char *text) {
    if (cache[0] == 0) {
        return;
    }
    char path[1100];
    snprintf(path, sizeof path, "%s/sdk.log", cache);
    pthread_mutex_lock(&lock);
    FILE *file = fopen(path, "a");
    if (file) {
        fprintf(file, "%s\n", text);
        fclose(file);
    }
    pthread_mutex_unlock(&lock);
}

/* NativeClient: one line a call, appended to <cache>/sdk.log */
JNIEXPORT void JNICALL
Java_com_evlevio_smarthome_viewer_business_impl_NativeClient_writeLogToFile(JNIEnv *env, jclass cls, jstring line) {
    if (line == NULL) {
        return;
    }
    const char *text = (*env)->GetStringUTFChars(env, line, NULL);
    write_log(text);
    (*env)->ReleaseStringUTFChars(env, line, text);
}

/* NativeSystem: keeps the cache path; the rest are settings that the stand-in takes and answers 0 */
JNIEXPORT jint JNICALL
Java_com_hm_pass_nativeimpl_NativeSystem_init(JNIEnv *env, jobject self, jstring logPath, jstring filePath) {
    const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
    snprintf(cache, sizeof cache, "%s", path);
    (*env)->ReleaseStringUTFChars(env, filePath, path);
    return 0;
}
