/*
 * libNPSdk: the native half of com.netease.npsdk.utils.Security, loaded by NPSdkImpl.
 * encode/decode XOR the data with the key repeated over its length, so decode(encode(d, k), k) == d.
 * An empty or null key leaves the data unchanged; null data gives null.
 */
#include <jni.h>

static jbyteArray xor_with_key(JNIEnv *env, jbyteArray data, jbyteArray key)
{
    jsize len, klen, i;
    jbyteArray out;
    jbyte *src, *dst, *k = NULL;

    if (data == NULL) {
        return NULL;
    }
    len = (*env)->GetArrayLength(env, data);
    klen = key == NULL ? 0 : (*env)->GetArrayLength(env, key);
    out = (*env)->NewByteArray(env, len);
    if (out == NULL) {
        return NULL;
    }
    src = (*env)->GetByteArrayElements(env, data, NULL);
    dst = (*env)->GetByteArrayElements(env, out, NULL);
    if (klen > 0) {
        k = (*env)->GetByteArrayElements(env, key, NULL);
    }
    for (i = 0; i < len; i++) {
        dst[i] = klen > 0 ? (jbyte) (src[i] ^ k[i % klen]) : src[i];
    }
    if (k != NULL) {
        (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    }
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_netease_npsdk_utils_Security_encode(JNIEnv *env, jclass cls, jbyteArray data, jbyteArray key)
{
    return xor_with_key(env, data, key);
}

JNIEXPORT jbyteArray JNICALL
Java_com_netease_npsdk_utils_Security_decode(JNIEnv *env, jclass cls, jbyteArray data, jbyteArray key)
{
    return xor_with_key(env, data, key);
}
