/* Stand-in (stubs/) for the ModuleUpdater JNI library: dest is written from the new module
 * `to`; the installed module `from` stays untouched as the backup. */
#include <jni.h>
#include <stdio.h>

static void throwIOException(JNIEnv *env, const char *msg, const char *path)
{
    char buf[1024];
    snprintf(buf, sizeof buf, "%s: %s", msg, path);
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), buf);
}

static void writeModule(JNIEnv *env, jstring jto, jstring jdest)
{
    const char *to = (*env)->GetStringUTFChars(env, jto, NULL);
    const char *dest = (*env)->GetStringUTFChars(env, jdest, NULL);
    FILE *in = fopen(to, "rb");
    FILE *out = in ? fopen(dest, "wb") : NULL;
    char buf[8192];
    size_t n;
    int ok = in && out;

    while (ok && (n = fread(buf, 1, sizeof buf, in)) > 0)
        ok = fwrite(buf, 1, n, out) == n;
    if (in && ferror(in))
        ok = 0;
    if (out && fclose(out) != 0)
        ok = 0;
    if (in)
        fclose(in);
    if (!ok)
        throwIOException(env, in ? "Could not write module" : "Could not read module", in ? dest : to);
    (*env)->ReleaseStringUTFChars(env, jto, to);
    (*env)->ReleaseStringUTFChars(env, jdest, dest);
}

JNIEXPORT void JNICALL Java_com_bellano_ishield_services_ModuleUpdater_update
    (JNIEnv *env, jclass cls, jstring from, jstring to, jstring dest)
{
    writeModule(env, to, dest);
}

JNIEXPORT void JNICALL Java_com_bellano_ishield_services_ModuleUpdater_updatePlotMaker
    (JNIEnv *env, jclass cls, jstring from, jstring to, jstring dest)
{
    writeModule(env, to, dest);
}
