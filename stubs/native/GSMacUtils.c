/* Stand-in (stubs/) for the GSMacUtils JNI library: the macOS calls done the plain way on Linux.
 * The root file system is the boot volume BOOT, /Volumes/<name> the other volumes, HFS paths are
 * Volume:dir:file, sizes come from statvfs. The Dock is a list of "path<TAB>name" lines in
 * <user.home>/Library/Preferences/Dock.txt; desktop items are symbolic links in
 * <user.home>/Desktop. */
#include <jni.h>
#include <dirent.h>
#include <grp.h>
#include <libgen.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <unistd.h>

#define BOOT "Macintosh HD"
#define VOLUMES "/Volumes/"
#define MAX_NAMES 256

static void throwIOException(JNIEnv *env, const char *msg, const char *path)
{
    char buf[1024];
    snprintf(buf, sizeof buf, "%s: %s", msg, path);
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), buf);
}

static jobjectArray toStringArray(JNIEnv *env, char names[][256], int n)
{
    jobjectArray array = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, array, i, (*env)->NewStringUTF(env, names[i]));
    return array;
}

/* The boot volume, then each folder of /Volumes. */
static int volumeNames(char names[][256])
{
    DIR *dir = opendir(VOLUMES);
    struct dirent *e;
    int n = 0;
    strcpy(names[n++], BOOT);
    while (dir && n < MAX_NAMES && (e = readdir(dir)) != NULL)
        if (e->d_name[0] != '.')
            snprintf(names[n++], 256, "%s", e->d_name);
    if (dir)
        closedir(dir);
    return n;
}

JNIEXPORT jobjectArray JNICALL Java_com_bellano_macutils_MacUtils_listVolumes(JNIEnv *env, jclass cls)
{
    char names[MAX_NAMES][256];
    return toStringArray(env, names, volumeNames(names));
}

JNIEXPORT jobjectArray JNICALL Java_com_bellano_macutils_MacUtils_getAllVolumeInfos(JNIEnv *env, jclass cls)
{
    char names[MAX_NAMES][256], mount[512];
    int n = volumeNames(names);
    jclass info = (*env)->FindClass(env, "com/bellano/macutils/VolumeInfo");
    jmethodID init = (*env)->GetMethodID(env, info, "<init>", "(Ljava/lang/String;JJ)V");
    jobjectArray array = (*env)->NewObjectArray(env, n, info, NULL);
    for (int i = 0; i < n; i++) {
        struct statvfs fs;
        memset(&fs, 0, sizeof fs);
        snprintf(mount, sizeof mount, "%s%s", VOLUMES, names[i]);
        statvfs(i == 0 ? "/" : mount, &fs);
        (*env)->SetObjectArrayElement(env, array, i, (*env)->NewObject(env, info, init,
            (*env)->NewStringUTF(env, names[i]), (jlong)fs.f_blocks * fs.f_frsize, (jlong)fs.f_bavail * fs.f_frsize));
    }
    return array;
}

/* Appends src to dst, swapping the separators from and to: a '/' in an HFS name is a ':' in a
 * Unix name, and the other way round. */
static void appendSwapped(char *dst, const char *src, char from, char to)
{
    dst += strlen(dst);
    for (; *src; src++)
        *dst++ = *src == from ? to : *src == to ? from : *src;
    *dst = 0;
}

JNIEXPORT jstring JNICALL Java_com_bellano_macutils_MacUtils_toUnxStylePath(JNIEnv *env, jclass cls, jstring jpath)
{
    const char *hfs = (*env)->GetStringUTFChars(env, jpath, NULL);
    const char *colon = strchr(hfs, ':');
    size_t volume = colon ? (size_t)(colon - hfs) : strlen(hfs);
    char *unx = calloc(strlen(hfs) + sizeof VOLUMES + 2, 1);
    jstring result;
    if (volume != strlen(BOOT) || strncmp(hfs, BOOT, volume) != 0) {
        strcpy(unx, VOLUMES);
        strncat(unx, hfs, volume);
    }
    if (colon) {
        strcat(unx, "/");
        appendSwapped(unx, colon + 1, ':', '/');
    }
    size_t len = strlen(unx);
    if (len > 1 && unx[len - 1] == '/')
        unx[len - 1] = 0;
    result = (*env)->NewStringUTF(env, *unx ? unx : "/");
    (*env)->ReleaseStringUTFChars(env, jpath, hfs);
    free(unx);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_bellano_macutils_MacUtils_toHfsStylePath(JNIEnv *env, jclass cls, jstring jpath)
{
    const char *unx = (*env)->GetStringUTFChars(env, jpath, NULL);
    const char *tail = unx;
    char *hfs = calloc(strlen(unx) + sizeof BOOT + 2, 1);
    jstring result;
    if (strncmp(unx, VOLUMES, strlen(VOLUMES)) == 0) {
        const char *volume = unx + strlen(VOLUMES);
        tail = strchr(volume, '/');
        if (tail)
            strncat(hfs, volume, tail - volume);
        else
            strcat(hfs, volume);
    } else {
        strcpy(hfs, BOOT);
    }
    strcat(hfs, ":");
    if (tail && *tail)
        appendSwapped(hfs, tail + 1, '/', ':');
    result = (*env)->NewStringUTF(env, hfs);
    (*env)->ReleaseStringUTFChars(env, jpath, unx);
    free(hfs);
    return result;
}

/* <user.home>/rel into buf, creating the folders on the way. */
static void homeFile(JNIEnv *env, const char *rel, char *buf, size_t size)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring jhome = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "user.home"));
    const char *home = (*env)->GetStringUTFChars(env, jhome, NULL);
    size_t start = strlen(home) + 1;
    snprintf(buf, size, "%s/%s", home, rel);
    (*env)->ReleaseStringUTFChars(env, jhome, home);
    for (char *p = buf + start; (p = strchr(p, '/')) != NULL; p++) {
        *p = 0;
        mkdir(buf, 0755);
        *p = '/';
    }
}

#define DOCK "Library/Preferences/Dock.txt"

/* The Dock's lines other than those of path, in order. */
static char *readDock(const char *file, const char *path, char **lines, int *n)
{
    FILE *f = fopen(file, "r");
    long size = 0;
    char *buf;
    size_t len = strlen(path);
    if (f) {
        fseek(f, 0, SEEK_END);
        size = ftell(f);
        rewind(f);
    }
    buf = calloc(size + 1, 1);
    if (f) {
        size = fread(buf, 1, size, f);
        fclose(f);
    }
    *n = 0;
    for (char *line = strtok(buf, "\n"); line && *n < MAX_NAMES; line = strtok(NULL, "\n"))
        if (strncmp(line, path, len) != 0 || line[len] != '\t')
            lines[(*n)++] = line;
    return buf;
}

static void writeDock(JNIEnv *env, const char *file, char **lines, int n, int at, const char *path, const char *name)
{
    FILE *f = fopen(file, "w");
    if (!f) {
        throwIOException(env, "Cannot write the Dock", file);
        return;
    }
    for (int i = 0; i <= n; i++) {
        if (i == at)
            fprintf(f, "%s\t%s\n", path, name);
        if (i < n)
            fprintf(f, "%s\n", lines[i]);
    }
    fclose(f);
}

/* Inserts path at position counted from the beginning (1) or the end (2) of the Dock. */
JNIEXPORT void JNICALL Java_com_bellano_macutils_MacUtils_registerFileAsDockIcon(JNIEnv *env, jclass cls,
    jstring jpath, jstring jname, jint positionMethod, jint position)
{
    char file[4096], *lines[MAX_NAMES], *buf;
    const char *path, *name;
    int n, at;
    if (positionMethod != 1 && positionMethod != 2) {
        throwIOException(env, "Invalid dock icon position method", "");
        return;
    }
    homeFile(env, DOCK, file, sizeof file);
    path = (*env)->GetStringUTFChars(env, jpath, NULL);
    name = (*env)->GetStringUTFChars(env, jname, NULL);
    buf = readDock(file, path, lines, &n);
    at = positionMethod == 1 ? position : n - position;
    writeDock(env, file, lines, n, at < 0 ? 0 : at > n ? n : at, path, name);
    free(buf);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

JNIEXPORT void JNICALL Java_com_bellano_macutils_MacUtils_unregisterFileAsDockIcon(JNIEnv *env, jclass cls, jstring jpath)
{
    char file[4096], *lines[MAX_NAMES], *buf;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    int n;
    homeFile(env, DOCK, file, sizeof file);
    buf = readDock(file, path, lines, &n);
    writeDock(env, file, lines, n, -1, NULL, NULL);
    free(buf);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

JNIEXPORT jobject JNICALL Java_com_bellano_macutils_MacUtils_getDesktopFolder(JNIEnv *env, jclass cls)
{
    char dir[4096];
    jclass file = (*env)->FindClass(env, "java/io/File");
    homeFile(env, "Desktop/", dir, sizeof dir);
    return (*env)->NewObject(env, file, (*env)->GetMethodID(env, file, "<init>", "(Ljava/lang/String;)V"),
        (*env)->NewStringUTF(env, dir));
}

/* <user.home>/Desktop/<last name of path> into item. */
static const char *desktopItem(JNIEnv *env, jstring jpath, char *item, size_t size)
{
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char *copy = strdup(path), dir[4096];
    homeFile(env, "Desktop/", dir, sizeof dir);
    snprintf(item, size, "%s%s", dir, basename(copy));
    free(copy);
    return path;
}

JNIEXPORT void JNICALL Java_com_bellano_macutils_MacUtils_createDesktopItem(JNIEnv *env, jclass cls, jstring jpath, jstring jtype)
{
    char item[4096];
    const char *path = desktopItem(env, jpath, item, sizeof item);
    if (symlink(path, item) != 0)
        throwIOException(env, "Cannot create the desktop item", item);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

JNIEXPORT void JNICALL Java_com_bellano_macutils_MacUtils_removeDesktopItem(JNIEnv *env, jclass cls, jstring jpath)
{
    char item[4096];
    const char *path = desktopItem(env, jpath, item, sizeof item);
    if (unlink(item) != 0)
        throwIOException(env, "Cannot remove the desktop item", item);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
}

JNIEXPORT jobjectArray JNICALL Java_com_bellano_macutils_MacUtils_getCurrentProcessGroups(JNIEnv *env, jclass cls)
{
    gid_t gids[MAX_NAMES];
    char names[MAX_NAMES][256];
    int n = getgroups(MAX_NAMES - 1, gids);
    if (n < 0)
        n = 0;
    gids[n++] = getegid();
    for (int i = 0; i < n; i++) {
        struct group *g = getgrgid(gids[i]);
        if (g)
            snprintf(names[i], 256, "%s", g->gr_name);
        else
            snprintf(names[i], 256, "%d", (int)gids[i]);
    }
    return toStringArray(env, names, n);
}
