/* Stand-in for NativeMedia, the pictures and files of devices and the cloud: every image it
 * delivers is a small valid grey JPEG (its size from the call where the call gives one, a comment
 * naming device and picture), written at the path the caller gives; PTZ preset pictures are kept
 * in a little cloud folder under the SDK cache; merging concatenates the source files. */
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>
#include "standin.h"

#define MEDIA(name) Java_com_hm_pass_nativeimpl_NativeMedia_##name
#define ERR (-1)
#define PATH 2048

/* the folder of the stand-in's own files: the SDK cache, or /tmp before NativeSystem.init */
static const char *base_dir(void) {
    return cache_path()[0] ? cache_path() : "/tmp";
}

static int write_file(const char *path, const void *data, size_t size) {
    if (path[0] == 0) return ERR;
    make_parents(path);
    FILE *file = fopen(path, "wb");
    if (file == NULL) return ERR;
    size_t written = fwrite(data, 1, size, file);
    return fclose(file) == 0 && written == size ? SUCCESS : ERR;
}

/* appends the file at path to out */
static int append_file(FILE *out, const char *path) {
    FILE *in = path[0] ? fopen(path, "rb") : NULL;
    if (in == NULL) return ERR;
    char buf[65536];
    size_t n;
    int result = SUCCESS;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        if (fwrite(buf, 1, n, out) != n) result = ERR;
    }
    fclose(in);
    return result;
}

static int copy_file(const char *from, const char *to) {
    if (to[0] == 0 || access(from, R_OK) != 0) return ERR;
    make_parents(to);
    FILE *out = fopen(to, "wb");
    if (out == NULL) return ERR;
    int result = append_file(out, from);
    return fclose(out) == 0 ? result : ERR;
}

/* a baseline grey JPEG of width x height (one component, every 8x8 block DC 0 and end of block,
 * one 1-bit Huffman code each) with a comment; malloc'ed, its size in *size */
static unsigned char *make_jpeg(int width, int height, const char *comment, size_t *size) {
    if (width <= 0 || width > 4096) width = 64;
    if (height <= 0 || height > 4096) height = 48;
    size_t blocks = (size_t) ((width + 7) / 8) * (size_t) ((height + 7) / 8);
    size_t text = strlen(comment) > 200 ? 200 : strlen(comment);
    size_t cap = 256 + text + blocks / 4 + 1;
    unsigned char *j = calloc(1, cap), *p = j;
    static const unsigned char head[] = {
        0xFF, 0xD8, 0xFF, 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0};
    memcpy(p, head, sizeof head), p += sizeof head;
    *p++ = 0xFF, *p++ = 0xFE, *p++ = (unsigned char) ((text + 2) >> 8), *p++ = (unsigned char) (text + 2);
    memcpy(p, comment, text), p += text;
    *p++ = 0xFF, *p++ = 0xDB, *p++ = 0, *p++ = 67, *p++ = 0;
    memset(p, 1, 64), p += 64;
    *p++ = 0xFF, *p++ = 0xC0, *p++ = 0, *p++ = 11, *p++ = 8;
    *p++ = (unsigned char) (height >> 8), *p++ = (unsigned char) height;
    *p++ = (unsigned char) (width >> 8), *p++ = (unsigned char) width;
    *p++ = 1, *p++ = 1, *p++ = 0x11, *p++ = 0;
    for (int table = 0; table < 2; table++) {
        *p++ = 0xFF, *p++ = 0xC4, *p++ = 0, *p++ = 20, *p++ = (unsigned char) (table << 4), *p++ = 1;
        p += 15;  /* no codes of 2..16 bits (zeroed) */
        *p++ = 0;  /* DC: difference 0; AC: end of block */
    }
    static const unsigned char scan[] = {0xFF, 0xDA, 0, 8, 1, 1, 0, 0, 63, 0};
    memcpy(p, scan, sizeof scan), p += sizeof scan;
    size_t bits = blocks * 2;
    p += bits / 8;  /* whole bytes of 0 bits (zeroed) */
    if (bits % 8) *p++ = (unsigned char) (0xFF >> (bits % 8));
    *p++ = 0xFF, *p++ = 0xD9;
    *size = (size_t) (p - j);
    return j;
}

static int write_jpeg(const char *path, int width, int height, const char *comment) {
    size_t size;
    unsigned char *jpeg = make_jpeg(width, height, comment, &size);
    int result = write_file(path, jpeg, size);
    free(jpeg);
    return result;
}

/* a request answered with onDownloadImage(id, path, result) */
static jint image_answer(JNIEnv *env, const char *path, int result) {
    int id = next_request_id();
    answer(env, "onDownloadImage", "(ILjava/lang/String;I)V", id, jstr(env, path), result);
    return id;
}

static jint common_answer(JNIEnv *env, int result) {
    int id = next_request_id();
    answer(env, "onCommonResult", "(II)V", id, result);
    return id;
}

JNIEXPORT jint JNICALL MEDIA(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL MEDIA(destroy)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL MEDIA(cancelDownloadCloudImage)(JNIEnv *env, jobject self, jint requestId) { return 0; }
JNIEXPORT jint JNICALL MEDIA(cancelDownloadLocalImage)(JNIEnv *env, jobject self, jint requestId) { return 0; }

/* the output is the input, as it is already playable */
JNIEXPORT jint JNICALL MEDIA(formatMp4MJpegToH264)(JNIEnv *env, jobject self, jstring srcPath, jstring dstPath) {
    char from[PATH], to[PATH];
    return copy_file(cstr(env, srcPath, from, PATH), cstr(env, dstPath, to, PATH));
}

JNIEXPORT jint JNICALL MEDIA(resampleMp4File)(JNIEnv *env, jobject self, jstring filePath, jint width, jint height) {
    char path[PATH];
    return access(cstr(env, filePath, path, PATH), R_OK) == 0 ? SUCCESS : ERR;
}

/* a request: the device's log, written as <savePath>/<deviceId>.log */
JNIEXPORT jint JNICALL MEDIA(collectPeerLogFile)(JNIEnv *env, jobject self, jstring devId, jstring savePath) {
    char dev[256], name[256], dir[PATH], path[PATH + 300], log[600];
    cstr(env, devId, dev, sizeof dev);
    cstr(env, savePath, dir, PATH);
    snprintf(path, sizeof path, "%s/%s.log", dir, safe(dev, name, sizeof name));
    int length = snprintf(log, sizeof log, "device %s: log collected\n", dev);
    return common_answer(env, dir[0] ? write_file(path, log, (size_t) length) : ERR);
}

/* the cloud's copy of PTZ picture fileId */
static char *cloud_ptz_path(const char *fileId, char *path, size_t size) {
    char name[256];
    snprintf(path, size, "%s/cloud/ptz/%s.jpg", base_dir(), safe(fileId, name, sizeof name));
    return path;
}

/* a request answered with onUploadFile(id, fileId): the cloud keeps a copy of the picture under
 * the new id <deviceId>_<request id> */
JNIEXPORT jint JNICALL MEDIA(uploadPTZImageToCloud)(JNIEnv *env, jobject self, jstring devId, jstring filePath) {
    int id = next_request_id();
    char dev[256], name[256], file_id[300], from[PATH], to[PATH + 400];
    snprintf(file_id, sizeof file_id, "%s_%d", safe(cstr(env, devId, dev, sizeof dev), name, sizeof name), id);
    int result = copy_file(cstr(env, filePath, from, PATH), cloud_ptz_path(file_id, to, sizeof to));
    answer(env, "onUploadFile", "(ILjava/lang/String;I)V", id, jstr(env, result == SUCCESS ? file_id : ""), result);
    return id;
}

/* a request answered with onDownloadImage: the picture (the cloud's copy when it has one) saved
 * as <cache>/ptz/<deviceId>/<fileId>.jpg */
JNIEXPORT jint JNICALL MEDIA(downloadPtzJpg)(JNIEnv *env, jobject self, jstring devId, jstring fileName) {
    char dev[256], file[256], a[256], b[256], cloud[PATH + 400], path[PATH + 600], comment[600];
    cstr(env, devId, dev, sizeof dev);
    cstr(env, fileName, file, sizeof file);
    snprintf(path, sizeof path, "%s/ptz/%s/%s.jpg", base_dir(), safe(dev, a, sizeof a), safe(file, b, sizeof b));
    snprintf(comment, sizeof comment, "PTZ picture %s of %s", file, dev);
    int result = copy_file(cloud_ptz_path(file, cloud, sizeof cloud), path) == SUCCESS
                 ? SUCCESS : write_jpeg(path, 320, 180, comment);
    return image_answer(env, path, result);
}

JNIEXPORT jint JNICALL MEDIA(deletePtzPresetJpg)(JNIEnv *env, jobject self, jstring devId, jstring fileName) {
    char file[256], cloud[PATH + 400];
    unlink(cloud_ptz_path(cstr(env, fileName, file, sizeof file), cloud, sizeof cloud));
    return common_answer(env, SUCCESS);
}

/* a request answered with onDownloadImage: the picture written at savePath (by default under
 * <cache>/<folder>/) */
static jint download_image(JNIEnv *env, const char *folder, jstring devId, const char *imageId, jstring savePath) {
    char dev[256], a[256], b[256], path[PATH], comment[600];
    cstr(env, devId, dev, sizeof dev);
    if (cstr(env, savePath, path, PATH)[0] == 0) {
        snprintf(path, PATH, "%s/%s/%s_%s.jpg", base_dir(), folder, safe(dev, a, sizeof a), safe(imageId, b, sizeof b));
    }
    snprintf(comment, sizeof comment, "%s picture %s of %s", folder, imageId, dev);
    return image_answer(env, path, write_jpeg(path, 320, 180, comment));
}

JNIEXPORT jint JNICALL MEDIA(downloadCloudImage)(JNIEnv *env, jobject self, jstring devId, jstring imageId, jstring savePath) {
    char image[256];
    return download_image(env, "cloud_image", devId, cstr(env, imageId, image, sizeof image), savePath);
}

/* fileName is a path to save at, or a bare name: the card's picture of that name (from its image
 * list), saved under <cache>/local_image/ */
JNIEXPORT jint JNICALL MEDIA(downloadLocalImage)(JNIEnv *env, jobject self, jstring devId, jint camId, jstring fileName) {
    char image[256];
    if (strchr(cstr(env, fileName, image, sizeof image), '/') == NULL && image[0] != 0) {
        return download_image(env, "local_image", devId, image, NULL);
    }
    snprintf(image, sizeof image, "cam%d", camId);
    return download_image(env, "local_image", devId, image, fileName);
}

/* a request answered with onGetLiveImage: a snapshot of the camera, width x height when both are
 * given (640 x 360 otherwise) */
JNIEXPORT jint JNICALL MEDIA(getLiveStreamImage)(JNIEnv *env, jobject self, jstring devId, jint camId, jint width, jint height) {
    int id = next_request_id();
    char dev[256], comment[400];
    snprintf(comment, sizeof comment, "live picture of %s camera %d", cstr(env, devId, dev, sizeof dev), camId);
    int known = width > 0 && height > 0;
    size_t size;
    unsigned char *jpeg = make_jpeg(known ? width : 640, known ? height : 360, comment, &size);
    jbyteArray data = (*env)->NewByteArray(env, (jsize) size);
    (*env)->SetByteArrayRegion(env, data, 0, (jsize) size, (const jbyte *) jpeg);
    free(jpeg);
    answer(env, "onGetLiveImage", "(I[BI)V", id, data, SUCCESS);
    return id;
}

/* dstFile is the concatenation of srcFiles (MediaFileBean keeps its path in fileName) */
JNIEXPORT jint JNICALL MEDIA(mergeMediaFile)(JNIEnv *env, jobject self, jobject srcFiles, jobject dstFile) {
    char to[PATH], from[PATH];
    int count = srcFiles != NULL ? list_size(env, srcFiles) : 0;
    if (count == 0 || cstr(env, get_string(env, dstFile, "fileName"), to, PATH)[0] == 0) return ERR;
    make_parents(to);
    FILE *out = fopen(to, "wb");
    if (out == NULL) return ERR;
    int result = SUCCESS;
    for (int i = 0; i < count && result == SUCCESS; i++) {
        jobject item = list_get(env, srcFiles, i);
        result = append_file(out, cstr(env, get_string(env, item, "fileName"), from, PATH));
        (*env)->DeleteLocalRef(env, item);
    }
    if (fclose(out) != 0) result = ERR;
    return result;
}
