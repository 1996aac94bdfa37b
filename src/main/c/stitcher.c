/*
 * stitcher-lib: the native side of com.prirara.module.screenshot.capture.StitcherUtils.
 * It keeps one stitched image (ARGB ints, row by row). stitchImg appends a frame below the rows
 * that it shares with the end of the image and returns the stitched height; mat2Bitmap copies the
 * image into a bitmap; release frees it. Bitmaps are read and written through their Java methods
 * getWidth, getHeight, getPixels and setPixels.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jint *image;
static int width, height, capacity;

static uint32_t row_hash(const jint *row, int w) {
    uint32_t h = 2166136261u;
    for (int x = 0; x < w; x++) h = (h ^ (uint32_t) row[x]) * 16777619u;
    return h;
}

/* The most rows at the top of frame that equal the same number of rows at the end of image. */
static int overlap_rows(const jint *frame, int rows) {
    int max = rows < height ? rows : height;
    uint32_t *top = malloc(sizeof(uint32_t) * (max + 1)), *end = malloc(sizeof(uint32_t) * (max + 1));
    if (!top || !end) { free(top); free(end); return 0; }
    for (int y = 0; y < max; y++) {
        top[y] = row_hash(frame + (size_t) y * width, width);
        end[y] = row_hash(image + (size_t) (height - max + y) * width, width);
    }
    int found = 0;
    for (int k = max; k > 0 && !found; k--) {
        int same = 1;
        for (int y = 0; y < k && same; y++) same = top[y] == end[max - k + y];
        if (same && memcmp(frame, image + (size_t) (height - k) * width, sizeof(jint) * k * width) == 0) found = k;
    }
    free(top);
    free(end);
    return found;
}

static jint int_call(JNIEnv *env, jobject bitmap, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    return (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, name, "()I"));
}

JNIEXPORT jint JNICALL Java_com_prirara_module_screenshot_capture_StitcherUtils_stitchImg(JNIEnv *env, jclass clazz, jobject bitmap) {
    int w = int_call(env, bitmap, "getWidth"), h = int_call(env, bitmap, "getHeight");
    if ((*env)->ExceptionCheck(env) || w <= 0 || h <= 0) return height;
    jintArray array = (*env)->NewIntArray(env, w * h);
    if (array == NULL) return height;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"), array, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return height;
    jint *frame = (*env)->GetIntArrayElements(env, array, NULL);
    pthread_mutex_lock(&lock);
    if (image == NULL || w != width) {
        free(image);
        image = NULL;
        width = w;
        height = capacity = 0;
    }
    int skip = overlap_rows(frame, h);
    int rows = height + h - skip;
    if (rows > capacity) {
        int grown = rows > capacity * 2 ? rows : capacity * 2;
        jint *bigger = realloc(image, sizeof(jint) * (size_t) grown * w);
        if (bigger != NULL) image = bigger, capacity = grown;
    }
    if (rows <= capacity) {
        memcpy(image + (size_t) height * w, frame + (size_t) skip * w, sizeof(jint) * (size_t) (h - skip) * w);
        height = rows;
    }
    jint result = height;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseIntArrayElements(env, array, frame, JNI_ABORT);
    (*env)->DeleteLocalRef(env, array);
    return result;
}

JNIEXPORT void JNICALL Java_com_prirara_module_screenshot_capture_StitcherUtils_mat2Bitmap(JNIEnv *env, jclass clazz, jobject dst) {
    int w = int_call(env, dst, "getWidth"), h = int_call(env, dst, "getHeight");
    if ((*env)->ExceptionCheck(env)) return;
    jmethodID set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, dst), "setPixels", "([IIIIIII)V");
    pthread_mutex_lock(&lock);
    if (w > width) w = width;
    if (h > height) h = height;
    const int chunk = 256;
    jintArray array = w > 0 ? (*env)->NewIntArray(env, w * chunk) : NULL;
    for (int y = 0; array != NULL && y < h && !(*env)->ExceptionCheck(env); y += chunk) {
        int n = h - y < chunk ? h - y : chunk;
        for (int r = 0; r < n; r++)
            (*env)->SetIntArrayRegion(env, array, r * w, w, image + (size_t) (y + r) * width);
        (*env)->CallVoidMethod(env, dst, set, array, 0, w, 0, y, w, n);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_prirara_module_screenshot_capture_StitcherUtils_release(JNIEnv *env, jclass clazz) {
    pthread_mutex_lock(&lock);
    free(image);
    image = NULL;
    width = height = capacity = 0;
    pthread_mutex_unlock(&lock);
}
