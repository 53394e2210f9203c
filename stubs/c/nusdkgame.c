/*
 * Stand-in for the native game library (a host) that com.netease.nusdk.base.NENativeAdapter's static natives
 * call into. Each call is what the game would receive: it is printed through System.out as "[native] <line>"
 * and kept, so the run playing the game reads it back with com.netease.nusdk.game.NativeGame.received().
 * Lines are "<native>(<arguments>)", e.g. "onPayResponse(key, msg)"; a null string reads "null".
 * Built into target/native/libnusdkgame.so; loaded by NativeGame.load().
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *kept;
static size_t kept_len;

static char *str(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;

    if (s == NULL)
        return strdup("null");
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void say(JNIEnv *env, const char *line)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID field = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, field);
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);

    (*env)->CallVoidMethod(env, out, println, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, stream);
    (*env)->DeleteLocalRef(env, out);
    (*env)->DeleteLocalRef(env, system);
}

static void receive(JNIEnv *env, const char *format, ...)
{
    va_list args;
    int n;
    char *line;

    va_start(args, format);
    n = vsnprintf(NULL, 0, format, args);
    va_end(args);
    line = malloc(n + 10);
    strcpy(line, "[native] ");
    va_start(args, format);
    vsnprintf(line + 9, n + 1, format, args);
    va_end(args);

    pthread_mutex_lock(&lock);
    kept = realloc(kept, kept_len + n + 2);
    memcpy(kept + kept_len, line + 9, n);
    kept_len += n;
    kept[kept_len++] = '\n';
    kept[kept_len] = '\0';
    pthread_mutex_unlock(&lock);

    say(env, line);
    free(line);
}

static char *user_str(JNIEnv *env, jobject user, jclass cls, const char *getter)
{
    jmethodID method = (*env)->GetMethodID(env, cls, getter, "()Ljava/lang/String;");
    jstring value = (*env)->CallObjectMethod(env, user, method);
    char *copy = str(env, value);

    (*env)->DeleteLocalRef(env, value);
    return copy;
}

JNIEXPORT jstring JNICALL Java_com_netease_nusdk_game_NativeGame_received(JNIEnv *env, jclass cls)
{
    jstring result;

    pthread_mutex_lock(&lock);
    result = (*env)->NewStringUTF(env, kept ? kept : "");
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_initNative(JNIEnv *env, jclass cls)
{
    receive(env, "initNative()");
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onInitResponse(JNIEnv *env, jclass cls,
        jstring key, jstring msg)
{
    char *k = str(env, key), *m = str(env, msg);

    receive(env, "onInitResponse(%s, %s)", k, m);
    free(k);
    free(m);
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onLogout(JNIEnv *env, jclass cls, jstring msg)
{
    char *m = str(env, msg);

    receive(env, "onLogout(%s)", m);
    free(m);
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onSuccess(JNIEnv *env, jclass cls, jstring remain)
{
    char *r = str(env, remain);

    receive(env, "onSuccess(%s)", r);
    free(r);
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onFailed(JNIEnv *env, jclass cls, jstring remain)
{
    char *r = str(env, remain);

    receive(env, "onFailed(%s)", r);
    free(r);
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onLoginSuccess(JNIEnv *env, jclass cls,
        jobject user, jstring customParams)
{
    char *c = str(env, customParams);

    if (user == NULL) {
        receive(env, "onLoginSuccess(null, %s)", c);
    } else {
        jclass userClass = (*env)->GetObjectClass(env, user);
        jlong id = (*env)->CallLongMethod(env, user, (*env)->GetMethodID(env, userClass, "getId", "()J"));
        char *channelId = user_str(env, user, userClass, "getChannelId");
        char *channelUserId = user_str(env, user, userClass, "getChannelUserId");
        char *userName = user_str(env, user, userClass, "getUserName");
        char *token = user_str(env, user, userClass, "getToken");
        char *productCode = user_str(env, user, userClass, "getProductCode");

        receive(env, "onLoginSuccess({id=%lld, channelId=%s, channelUserId=%s, userName=%s, token=%s, productCode=%s}, %s)",
                (long long) id, channelId, channelUserId, userName, token, productCode, c);
        free(channelId);
        free(channelUserId);
        free(userName);
        free(token);
        free(productCode);
        (*env)->DeleteLocalRef(env, userClass);
    }
    free(c);
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onLoginFailed(JNIEnv *env, jclass cls,
        jstring msg, jstring customParams)
{
    char *m = str(env, msg), *c = str(env, customParams);

    receive(env, "onLoginFailed(%s, %s)", m, c);
    free(m);
    free(c);
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onSDKExit(JNIEnv *env, jclass cls, jboolean isExit)
{
    receive(env, "onSDKExit(%s)", isExit ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onOderNo(JNIEnv *env, jclass cls, jstring orderNo)
{
    char *o = str(env, orderNo);

    receive(env, "onOderNo(%s)", o);
    free(o);
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onPayResponse(JNIEnv *env, jclass cls,
        jstring key, jstring msg)
{
    char *k = str(env, key), *m = str(env, msg);

    receive(env, "onPayResponse(%s, %s)", k, m);
    free(k);
    free(m);
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onExtendResponse(JNIEnv *env, jclass cls,
        jint number, jstring key, jstring extend)
{
    char *k = str(env, key), *e = str(env, extend);

    receive(env, "onExtendResponse(%d, %s, %s)", (int) number, k, e);
    free(k);
    free(e);
}

JNIEXPORT void JNICALL Java_com_netease_nusdk_base_NENativeAdapter_onNoExiterProvide(JNIEnv *env, jclass cls)
{
    receive(env, "onNoExiterProvide()");
}
