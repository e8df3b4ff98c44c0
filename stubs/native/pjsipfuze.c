/*
 * Stand-in for the native SIP library libpjsipfuze (the real one wraps pjsip). It is not a SIP
 * stack: it keeps the state of one call (active, muted, the dialled URI) and calls back
 * com.mirovel.fuze.android.control.PjsipJni.onCallStateChanged(int) with the pjsip invite states
 * the Java side maps: 1 calling, 5 confirmed, 6 disconnected. Like the library, it reports them
 * from its own thread shortly after the call that caused them returns. No audio, no network.
 * Built by the Maven build (process-classes) into target/native/libpjsipfuze.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <unistd.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int call_active;
static int muted;
static int local_mute;
static char call_uri[512];

typedef struct {
    JavaVM *vm;
    jclass clazz;       /* global reference to PjsipJni */
    int states[2];
    int count;
} notice;

/* Calls the static Java callback PjsipJni.onCallStateChanged(int) for each state, in order. */
static void *notify_states(void *arg)
{
    notice *n = arg;
    JNIEnv *env;
    jmethodID mid;
    int i;

    usleep(50000);
    if ((*n->vm)->AttachCurrentThread(n->vm, (void **) &env, NULL) == 0) {
        mid = (*env)->GetStaticMethodID(env, n->clazz, "onCallStateChanged", "(I)V");
        for (i = 0; mid != NULL && i < n->count; i++) {
            (*env)->CallStaticVoidMethod(env, n->clazz, mid, (jint) n->states[i]);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
        }
        (*env)->DeleteGlobalRef(env, n->clazz);
        (*n->vm)->DetachCurrentThread(n->vm);
    }
    free(n);
    return NULL;
}

/* Reports one or two call states from a new thread; clazz is PjsipJni itself. */
static void call_state_changed(JNIEnv *env, jclass clazz, int first, int second)
{
    pthread_t thread;
    notice *n = calloc(1, sizeof(notice));

    if (n == NULL || (*env)->GetJavaVM(env, &n->vm) != 0) {
        free(n);
        return;
    }
    n->clazz = (*env)->NewGlobalRef(env, clazz);
    n->states[n->count++] = first;
    if (second >= 0) {
        n->states[n->count++] = second;
    }
    if (pthread_create(&thread, NULL, notify_states, n) == 0) {
        pthread_detach(thread);
    } else {
        (*env)->DeleteGlobalRef(env, n->clazz);
        free(n);
    }
}

JNIEXPORT jboolean JNICALL Java_com_mirovel_fuze_android_control_PjsipJni_MakeSipCall(JNIEnv *env, jclass clazz,
        jstring meetingUrl, jstring uname, jstring pword, jstring domain, jstring fromStr, jstring proxy)
{
    const char *uri;
    int ok = 0;

    if (meetingUrl == NULL) {
        return JNI_FALSE;
    }
    uri = (*env)->GetStringUTFChars(env, meetingUrl, NULL);
    pthread_mutex_lock(&lock);
    /* one call at a time, and a call needs somewhere to go */
    if (!call_active && uri != NULL && uri[0] != '\0') {
        strncpy(call_uri, uri, sizeof(call_uri) - 1);
        call_uri[sizeof(call_uri) - 1] = '\0';
        call_active = 1;
        muted = 0;
        local_mute = 0;
        ok = 1;
    }
    pthread_mutex_unlock(&lock);
    if (uri != NULL) {
        (*env)->ReleaseStringUTFChars(env, meetingUrl, uri);
    }
    if (ok) {
        call_state_changed(env, clazz, 1, 5);
    }
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_mirovel_fuze_android_control_PjsipJni_StopCall(JNIEnv *env, jclass clazz)
{
    int was_active;

    pthread_mutex_lock(&lock);
    was_active = call_active;
    call_active = 0;
    muted = 0;
    local_mute = 0;
    call_uri[0] = '\0';
    pthread_mutex_unlock(&lock);
    if (was_active) {
        call_state_changed(env, clazz, 6, -1);
    }
}

JNIEXPORT jboolean JNICALL Java_com_mirovel_fuze_android_control_PjsipJni_IsCallActive(JNIEnv *env, jclass clazz)
{
    int active;

    pthread_mutex_lock(&lock);
    active = call_active;
    pthread_mutex_unlock(&lock);
    return active ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_mirovel_fuze_android_control_PjsipJni_MuteUnmute(JNIEnv *env, jclass clazz,
        jboolean mute, jboolean localMute)
{
    pthread_mutex_lock(&lock);
    /* only a call in progress has a microphone to mute */
    if (call_active) {
        muted = mute ? 1 : 0;
        local_mute = localMute ? 1 : 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_mirovel_fuze_android_control_PjsipJni_IsMuted(JNIEnv *env, jclass clazz)
{
    int m;

    pthread_mutex_lock(&lock);
    m = muted;
    pthread_mutex_unlock(&lock);
    return m ? JNI_TRUE : JNI_FALSE;
}
