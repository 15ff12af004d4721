/*
 * Stand-in for the native game engine, libAndroidApp. The real engine is not rebuilt: every
 * native method of PhoenixRenderer and PlatformSDK only logs its name and arguments through
 * android.util.Log under the tag "AndroidApp". The text input natives share one text buffer.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define RENDERER(name) Java_com_miterix_android_PhoenixRenderer_##name
#define PLATFORM(name) Java_com_miterix_platformsdk_PlatformSDK_##name

static char text[4096];

static void logLine(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
            "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "AndroidApp");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

static void logTouches(JNIEnv *env, const char *name, jintArray ids, jfloatArray xs, jfloatArray ys) {
    char line[1024];
    jsize count = (*env)->GetArrayLength(env, ids);
    jint *id = (*env)->GetIntArrayElements(env, ids, NULL);
    jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
    jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
    int n = snprintf(line, sizeof line, "%s", name);
    for (jsize i = 0; i < count && n < (int) sizeof line; i++) {
        n += snprintf(line + n, sizeof line - n, " %d:%.1f,%.1f", id[i], x[i], y[i]);
    }
    (*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
    logLine(env, line);
}

static void logFormat(JNIEnv *env, const char *format, ...) {
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    logLine(env, line);
}

JNIEXPORT jboolean JNICALL RENDERER(nativeKeyDown)(JNIEnv *env, jclass cls, jint keyCode) {
    logFormat(env, "nativeKeyDown %d", keyCode);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL RENDERER(nativeInsertText)(JNIEnv *env, jclass cls, jstring value) {
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    strncat(text, chars, sizeof text - strlen(text) - 1);
    logFormat(env, "nativeInsertText %s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL RENDERER(nativeDeleteBackward)(JNIEnv *env, jclass cls) {
    size_t n = strlen(text);
    /* step back over the continuation bytes of the last UTF-8 character */
    while (n > 0 && (text[--n] & 0xC0) == 0x80) {
    }
    text[n] = '\0';
    logLine(env, "nativeDeleteBackward");
}

JNIEXPORT jstring JNICALL RENDERER(nativeGetContentText)(JNIEnv *env, jclass cls) {
    logFormat(env, "nativeGetContentText %s", text);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT void JNICALL RENDERER(nativeStopInput)(JNIEnv *env, jclass cls) {
    logLine(env, "nativeStopInput");
}

JNIEXPORT void JNICALL RENDERER(nativeInit)(JNIEnv *env, jclass cls, jint w, jint h) {
    logFormat(env, "nativeInit %d %d", w, h);
}

JNIEXPORT void JNICALL RENDERER(nativeSurfaceChange)(JNIEnv *env, jclass cls, jint w, jint h) {
    logFormat(env, "nativeSurfaceChange %d %d", w, h);
}

JNIEXPORT void JNICALL RENDERER(nativeRender)(JNIEnv *env, jclass cls) {
    logLine(env, "nativeRender");
}

JNIEXPORT void JNICALL RENDERER(nativeTouchesBegan)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) {
    logFormat(env, "nativeTouchesBegan %d:%.1f,%.1f", id, x, y);
}

JNIEXPORT void JNICALL RENDERER(nativeTouchesEnded)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) {
    logFormat(env, "nativeTouchesEnded %d:%.1f,%.1f", id, x, y);
}

JNIEXPORT void JNICALL RENDERER(nativeTouchesMoved)(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys) {
    logTouches(env, "nativeTouchesMoved", ids, xs, ys);
}

JNIEXPORT void JNICALL RENDERER(nativeTouchesCancelled)(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys) {
    logTouches(env, "nativeTouchesCancelled", ids, xs, ys);
}

JNIEXPORT void JNICALL RENDERER(nativeOnPause)(JNIEnv *env, jclass cls) {
    logLine(env, "nativeOnPause");
}

JNIEXPORT void JNICALL RENDERER(nativeOnResume)(JNIEnv *env, jclass cls) {
    logLine(env, "nativeOnResume");
}

/* Reads one of PlatformSDK's static String fields, or "" when it is null. */
static void readField(JNIEnv *env, jclass cls, const char *name, char *out, size_t size) {
    jfieldID field = (*env)->GetStaticFieldID(env, cls, name, "Ljava/lang/String;");
    jstring value = (jstring) (*env)->GetStaticObjectField(env, cls, field);
    out[0] = '\0';
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(out, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

JNIEXPORT void JNICALL PLATFORM(onLoginSuccess)(JNIEnv *env, jclass cls) {
    char name[256], id[256];
    readField(env, cls, "m_UserName", name, sizeof name);
    readField(env, cls, "m_PlatformUserID", id, sizeof id);
    logFormat(env, "onLoginSuccess %s %s", name, id);
}

#define PLATFORM_EVENT(name) \
    JNIEXPORT void JNICALL PLATFORM(name)(JNIEnv *env, jclass cls) { logLine(env, #name); }

PLATFORM_EVENT(onSdkInit)
PLATFORM_EVENT(onLoginFailture)
PLATFORM_EVENT(onUserInfoSuccess)
PLATFORM_EVENT(onUserInfoFailture)
PLATFORM_EVENT(onFriendListSuccess)
PLATFORM_EVENT(onFriendListFailture)
PLATFORM_EVENT(onShareSuccess)
PLATFORM_EVENT(onShareFailture)
PLATFORM_EVENT(onPayReturnGame)
PLATFORM_EVENT(onPlatformLogout)
