/* Stand-in for the game's native side (the cocos2d-x engine and the game's scripts are not rebuilt
 * here): CommonActivity's two native methods, which print what they receive to Android's log. */
#include <jni.h>

static void print(JNIEnv *env, const char *method, jstring value) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, method), value);
}

JNIEXPORT void JNICALL Java_com_pridetra_CommonActivity_uploadUserHeadImage(JNIEnv *env, jclass cls, jstring path) {
    print(env, "uploadUserHeadImage", path);
}

JNIEXPORT void JNICALL Java_com_pridetra_CommonActivity_submitUserHead(JNIEnv *env, jclass cls, jstring url) {
    print(env, "submitUserHead", url);
}
