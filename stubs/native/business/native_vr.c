/* Stand-in for NativeVRLibrary, the VR (fisheye) renderer behind VRController: each object keeps
 * a view into the fisheye picture (projection mode, yaw, pitch, zoom) that touch drags (with
 * inertia after the finger lifts), taps, double taps, pinches, the virtual joystick and auto cruise
 * move, and the texture it was last given. There is no GL here: drawing a frame (display) writes
 * the view it shows to <cache>/sdk.log whenever that view changed, as
 * "vr display mode=M yaw=Y pitch=P zoom=Z texture=WxH". */
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "standin.h"

#define VR(name) Java_com_evlevio_smarthome_viewer_business_impl_NativeVRLibrary_##name
#define FIELD_OF_VIEW 90.0f  /* degrees across the view at zoom 1 */
#define JOYSTICK_STEP 5.0f   /* degrees a joystick push turns the view */
#define CRUISE_STEP 0.5f     /* degrees a frame while cruising */
#define INERTIA 0.9f         /* what is left of the fling speed after a frame */
#define FRAME_S (1.0f / 25)  /* the seconds a frame stands for */
#define MIN_ZOOM 0.5f
#define MAX_ZOOM 8.0f
#define BEGAN 0
#define MOVE 1
#define END 2

typedef struct {
    int mode, cruise, tex_w, tex_h, crop_x, crop_y, crop_r;
    float view_w, view_h, yaw, pitch, zoom, last_x, last_y, fling_x, fling_y;
    char shown[160];
} vr_t;

static jfieldID handle_field(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "nativeHandle", "J");
}

static vr_t *vr(JNIEnv *env, jobject self) {
    return (vr_t *) (intptr_t) (*env)->GetLongField(env, self, handle_field(env, self));
}

/* degrees of view per pixel of the view */
static float degrees_per_pixel(vr_t *v) {
    return FIELD_OF_VIEW / v->zoom / (v->view_w > 0 ? v->view_w : 1000);
}

/* the view turns by yaw and pitch degrees: yaw goes round, pitch stops at the poles */
static float clamp(float value, float low, float high) {
    return value < low ? low : value > high ? high : value;
}

static void turn(vr_t *v, float yaw, float pitch) {
    v->yaw += yaw;
    while (v->yaw >= 360.0f) v->yaw -= 360.0f;
    while (v->yaw < 0.0f) v->yaw += 360.0f;
    v->pitch = clamp(v->pitch + pitch, -90.0f, 90.0f);
}

static void zoom_to(vr_t *v, float zoom) {
    v->zoom = clamp(zoom, MIN_ZOOM, MAX_ZOOM);
}

JNIEXPORT void JNICALL VR(ZaldaZoManager)(JNIEnv *env, jobject self, jint mode) {
    vr_t *v = vr(env, self);
    if (v == NULL) {
        v = calloc(1, sizeof *v);
        (*env)->SetLongField(env, self, handle_field(env, self), (jlong) (intptr_t) v);
    }
    v->mode = mode;
    v->zoom = 1;
}

JNIEXPORT void JNICALL VR(destroy)(JNIEnv *env, jobject self) {
    free(vr(env, self));
    (*env)->SetLongField(env, self, handle_field(env, self), 0);
}

JNIEXPORT void JNICALL VR(setProjectionMode)(JNIEnv *env, jobject self, jint mode) {
    vr_t *v = vr(env, self);
    if (v) v->mode = mode;
}

JNIEXPORT void JNICALL VR(setSize)(JNIEnv *env, jobject self, jfloat width, jfloat height) {
    vr_t *v = vr(env, self);
    if (v) v->view_w = width, v->view_h = height;
}

/* a drag turns the view against the finger; the speed at the lift goes on as a fling */
JNIEXPORT void JNICALL VR(handleTouch)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat vx, jfloat vy, jint state) {
    vr_t *v = vr(env, self);
    if (v == NULL) return;
    if (state == BEGAN) {
        v->fling_x = v->fling_y = 0;
    } else if (state == MOVE) {
        float dpp = degrees_per_pixel(v);
        turn(v, -(x - v->last_x) * dpp, (y - v->last_y) * dpp);
    } else if (state == END) {
        v->fling_x = vx;
        v->fling_y = vy;
    }
    v->last_x = x;
    v->last_y = y;
}

JNIEXPORT void JNICALL VR(handlePinScale)(JNIEnv *env, jobject self, jfloat scale) {
    vr_t *v = vr(env, self);
    if (v && scale > 0) zoom_to(v, scale);
}

/* 1 up, 2 down, 3 left, 4 right, 5 zoom in, 6 zoom out */
JNIEXPORT void JNICALL VR(handleSimulatorVirtualJoysticControl)(JNIEnv *env, jobject self, jint direction) {
    vr_t *v = vr(env, self);
    if (v == NULL) return;
    switch (direction) {
        case 1: turn(v, 0, JOYSTICK_STEP); break;
        case 2: turn(v, 0, -JOYSTICK_STEP); break;
        case 3: turn(v, -JOYSTICK_STEP, 0); break;
        case 4: turn(v, JOYSTICK_STEP, 0); break;
        case 5: zoom_to(v, v->zoom * 1.1f); break;
        case 6: zoom_to(v, v->zoom / 1.1f); break;
        default: break;
    }
}

/* a tap turns the view to the tapped point */
JNIEXPORT void JNICALL VR(handleClick)(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    vr_t *v = vr(env, self);
    if (v == NULL) return;
    float dpp = degrees_per_pixel(v);
    turn(v, (x - v->view_w / 2) * dpp, -(y - v->view_h / 2) * dpp);
}

/* a double tap zooms in to 2, or back out to 1 */
static void double_tap(vr_t *v) {
    if (v) zoom_to(v, v->zoom < 2 ? 2 : 1);
}

JNIEXPORT void JNICALL VR(handleDoubleClick)(JNIEnv *env, jobject self, jfloat x, jfloat y) {
    double_tap(vr(env, self));
}

JNIEXPORT void JNICALL VR(doubleClick)(JNIEnv *env, jobject self) {
    double_tap(vr(env, self));
}

JNIEXPORT void JNICALL VR(enableAutoCruise)(JNIEnv *env, jobject self, jboolean enable) {
    vr_t *v = vr(env, self);
    if (v) v->cruise = enable;
}

JNIEXPORT void JNICALL VR(updateTexture)(JNIEnv *env, jobject self, jint width, jint height, jint blend, jfloat ratio,
                                         jbyteArray y, jbyteArray u, jbyteArray v_plane, jfloat fx, jfloat fy, jfloat fa,
                                         jfloat fb, jfloat scale, jint crop_x, jint crop_y, jint crop_r) {
    vr_t *v = vr(env, self);
    if (v == NULL || y == NULL || (*env)->GetArrayLength(env, y) < width * height) return;
    v->tex_w = width;
    v->tex_h = height;
    v->crop_x = crop_x;
    v->crop_y = crop_y;
    v->crop_r = crop_r;
}

/* a frame passes: the fling slows down, cruising turns the view */
JNIEXPORT void JNICALL VR(update)(JNIEnv *env, jobject self) {
    vr_t *v = vr(env, self);
    if (v == NULL) return;
    float dpp = degrees_per_pixel(v);
    turn(v, -v->fling_x * FRAME_S * dpp + (v->cruise ? CRUISE_STEP : 0), v->fling_y * FRAME_S * dpp);
    v->fling_x *= INERTIA;
    v->fling_y *= INERTIA;
    if (v->fling_x * v->fling_x + v->fling_y * v->fling_y < 1) v->fling_x = v->fling_y = 0;
}

JNIEXPORT void JNICALL VR(display)(JNIEnv *env, jobject self) {
    vr_t *v = vr(env, self);
    if (v == NULL || v->tex_w == 0) return;
    char shown[160];
    snprintf(shown, sizeof shown, "vr display mode=%d yaw=%.1f pitch=%.1f zoom=%.2f texture=%dx%d",
             v->mode, v->yaw, v->pitch, v->zoom, v->tex_w, v->tex_h);
    if (strcmp(shown, v->shown) != 0) {
        snprintf(v->shown, sizeof v->shown, "%s", shown);
        sdk_log(shown);
    }
}
