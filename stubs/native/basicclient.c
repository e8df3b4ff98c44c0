/*
 * Stand-in for the native video engine libbasicclient (com.mibevo.basicclient.Application). It
 * does not encode, send or render video: it keeps the engine state (constructed, secure, joined
 * conference, video sources, window size, mirror, frames taken) and calls the Java callbacks the
 * way the engine does: messageBox(text) when a join cannot be made, callEndedCallback() when the
 * conference is left. The engine object lives in native memory; its pointer is the Java field
 * "address" that Construct returns.
 * Built by the Maven build (process-classes) into target/native/libbasicclient.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <stdio.h>
#include <string.h>

typedef struct {
    char server[512];
    char caption[256];
    char token[512];
    int secure;
    int video_source;
    int joined;
    char host[256];
    char port[32];
    char conference[128];
    char name[256];
    int sources;
    int width, height;
    int mirror;
    int rendering;
    long frames;
    int frame_width, frame_height;
} engine;

/* The engine constructed last and not yet disposed: the one the tests read. */
static engine *current;

static void copy_string(JNIEnv *env, jstring s, char *out, size_t size)
{
    const char *c;

    out[0] = '\0';
    if (s == NULL) {
        return;
    }
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c != NULL) {
        strncpy(out, c, size - 1);
        out[size - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

/* The engine behind this Application object, or NULL before Construct / after Dispose. */
static engine *get_engine(JNIEnv *env, jobject thiz)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID fid = (*env)->GetFieldID(env, cls, "address", "J");
    if (fid == NULL) {
        return NULL;
    }
    return (engine *) (intptr_t) (*env)->GetLongField(env, thiz, fid);
}

static void callback(JNIEnv *env, jobject thiz, const char *method, const char *text)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID mid;

    if (text != NULL) {
        mid = (*env)->GetMethodID(env, cls, method, "(Ljava/lang/String;)V");
        if (mid != NULL) {
            (*env)->CallVoidMethod(env, thiz, mid, (*env)->NewStringUTF(env, text));
        }
    } else {
        mid = (*env)->GetMethodID(env, cls, method, "()V");
        if (mid != NULL) {
            (*env)->CallVoidMethod(env, thiz, mid);
        }
    }
}

JNIEXPORT jlong JNICALL Java_com_mibevo_basicclient_Application_Construct(JNIEnv *env, jobject thiz,
        jstring serverHost, jstring caption, jboolean secure, jstring appToken, jint videoSource)
{
    engine *e;

    /* the engine needs its certificate/server argument */
    if (serverHost == NULL || (*env)->GetStringUTFLength(env, serverHost) == 0) {
        return 0;
    }
    e = calloc(1, sizeof(engine));
    if (e == NULL) {
        return 0;
    }
    copy_string(env, serverHost, e->server, sizeof(e->server));
    copy_string(env, caption, e->caption, sizeof(e->caption));
    copy_string(env, appToken, e->token, sizeof(e->token));
    e->secure = secure ? 1 : 0;
    e->video_source = videoSource;
    current = e;
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_Render(JNIEnv *env, jobject thiz)
{
    engine *e = get_engine(env, thiz);
    if (e != NULL) {
        e->rendering = 1;
    }
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_RenderRelease(JNIEnv *env, jobject thiz)
{
    engine *e = get_engine(env, thiz);
    if (e != NULL) {
        e->rendering = 0;
    }
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_Dispose(JNIEnv *env, jobject thiz)
{
    /* Application.release clears "address" right after this */
    engine *e = get_engine(env, thiz);
    if (e == current) {
        current = NULL;
    }
    free(e);
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_SetSecure(JNIEnv *env, jobject thiz, jboolean turnOn)
{
    engine *e = get_engine(env, thiz);
    if (e != NULL) {
        e->secure = turnOn ? 1 : 0;
    }
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_TouchEvent(JNIEnv *env, jobject thiz,
        jint x, jint y, jint uid, jint type)
{
    /* no view to touch */
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_Resize(JNIEnv *env, jobject thiz, jint w, jint h)
{
    engine *e = get_engine(env, thiz);
    if (e != NULL) {
        e->width = w;
        e->height = h;
    }
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_Join(JNIEnv *env, jobject thiz,
        jstring url, jstring displayName, jstring resourceId, jstring pin)
{
    engine *e = get_engine(env, thiz);

    if (e == NULL || e->joined) {
        return;
    }
    /* Java passes host, port, conference id, display name */
    copy_string(env, url, e->host, sizeof(e->host));
    copy_string(env, displayName, e->port, sizeof(e->port));
    copy_string(env, resourceId, e->conference, sizeof(e->conference));
    copy_string(env, pin, e->name, sizeof(e->name));
    if (e->host[0] == '\0' || e->conference[0] == '\0') {
        callback(env, thiz, "messageBox", "Unable to join the video conference");
        return;
    }
    e->joined = 1;
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_Leave(JNIEnv *env, jobject thiz)
{
    engine *e = get_engine(env, thiz);

    if (e == NULL || !e->joined) {
        return;
    }
    e->joined = 0;
    e->conference[0] = '\0';
    callback(env, thiz, "callEndedCallback", NULL);
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_AddVideoSource(JNIEnv *env, jobject thiz)
{
    engine *e = get_engine(env, thiz);
    if (e != NULL) {
        e->sources++;
    }
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_RemoveVideoSource(JNIEnv *env, jobject thiz)
{
    engine *e = get_engine(env, thiz);
    if (e != NULL && e->sources > 0) {
        e->sources--;
    }
}

JNIEXPORT jint JNICALL Java_com_mibevo_basicclient_Application_SendVideoFrame(JNIEnv *env, jobject thiz,
        jbyteArray data, jstring contentType, jint width, jint height, jint rotation, jboolean isMirr)
{
    engine *e = get_engine(env, thiz);

    /* a frame is taken only in a conference with a video source added */
    if (e == NULL || !e->joined || e->sources == 0 || data == NULL) {
        return -1;
    }
    e->frames++;
    e->frame_width = width;
    e->frame_height = height;
    return 0;
}

JNIEXPORT void JNICALL Java_com_mibevo_basicclient_Application_MirrorPreview(JNIEnv *env, jobject thiz, jboolean mirr)
{
    engine *e = get_engine(env, thiz);
    if (e != NULL) {
        e->mirror = mirr ? 1 : 0;
    }
}

/*
 * The current engine's state as the tests read it (com.mibevo.basicclient.EngineProbe in
 * src/test/java): "joined=1 conference=ID name=NAME sources=1 frames=3 size=640x480 mirror=0", or
 * null when no engine is constructed.
 */
JNIEXPORT jstring JNICALL Java_com_mibevo_basicclient_EngineProbe_state(JNIEnv *env, jclass clazz)
{
    char out[1024];
    engine *e = current;

    if (e == NULL) {
        return NULL;
    }
    snprintf(out, sizeof(out), "joined=%d conference=%s name=%s sources=%d frames=%ld size=%dx%d mirror=%d",
        e->joined, e->conference, e->name, e->sources, e->frames, e->frame_width, e->frame_height, e->mirror);
    return (*env)->NewStringUTF(env, out);
}
