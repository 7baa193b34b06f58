/* Stand-in for the HDiffPatch native library behind com.github.zenrono.HPatch.
 * It applies a zstd "patch-from" patch (made with `zstd --patch-from=OLD NEW -o PATCH`)
 * by decompressing it with the old file as prefix, using Debian's libzstd.
 * Returns 0 on success, 1 if the old file or the patch can't be read, 2 if the new
 * file can't be written, 3 if the patch is corrupt or incomplete. cacheSize is not used. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <zstd.h>

static void *read_all(const char *path, size_t *size)
{
    FILE *f = fopen(path, "rb");
    void *buf = NULL;
    long n = -1;

    if (f && fseek(f, 0, SEEK_END) == 0 && (n = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0)
        buf = malloc(n ? (size_t)n : 1);
    if (buf && fread(buf, 1, (size_t)n, f) != (size_t)n) {
        free(buf);
        buf = NULL;
    }
    if (f)
        fclose(f);
    *size = (size_t)n;
    return buf;
}

static int apply(const char *old_path, const char *new_path, const char *patch_path)
{
    size_t old_size, patch_size, cap = ZSTD_DStreamOutSize(), ret = 1;
    void *old = read_all(old_path, &old_size), *patch = read_all(patch_path, &patch_size);
    void *buf = malloc(cap);
    ZSTD_DCtx *dctx = ZSTD_createDCtx();
    ZSTD_inBuffer in = { patch, patch_size, 0 };
    ZSTD_outBuffer out;
    FILE *f = NULL;
    int rc = 1;

    if (!old || !patch)
        goto done;
    rc = 2;
    if (!(f = fopen(new_path, "wb")))
        goto done;
    rc = 3;
    if (!buf || !dctx
        || ZSTD_isError(ZSTD_DCtx_setParameter(dctx, ZSTD_d_windowLogMax,
                                               ZSTD_dParam_getBounds(ZSTD_d_windowLogMax).upperBound))
        || ZSTD_isError(ZSTD_DCtx_refPrefix(dctx, old, old_size)))
        goto done;
    do {
        out = (ZSTD_outBuffer){ buf, cap, 0 };
        ret = ZSTD_decompressStream(dctx, &out, &in);
        if (ZSTD_isError(ret))
            goto done;
        if (fwrite(buf, 1, out.pos, f) != out.pos) {
            rc = 2;
            goto done;
        }
    } while (in.pos < in.size || out.pos == out.size);
    rc = ret == 0 ? 0 : 3;
done:
    if (f && fclose(f) != 0 && rc == 0)
        rc = 2;
    if (f && rc != 0)
        remove(new_path);
    ZSTD_freeDCtx(dctx);
    free(buf);
    free(patch);
    free(old);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_github_zenrono_HPatch_patch(JNIEnv *env, jobject thiz, jstring oldPath,
                                                            jstring newPath, jstring patchPath, jlong cacheSize)
{
    const char *o = oldPath ? (*env)->GetStringUTFChars(env, oldPath, NULL) : NULL;
    const char *n = newPath ? (*env)->GetStringUTFChars(env, newPath, NULL) : NULL;
    const char *p = patchPath ? (*env)->GetStringUTFChars(env, patchPath, NULL) : NULL;
    jint rc = !o || !p ? 1 : !n ? 2 : apply(o, n, p);

    (void)thiz;
    (void)cacheSize;
    if (o)
        (*env)->ReleaseStringUTFChars(env, oldPath, o);
    if (n)
        (*env)->ReleaseStringUTFChars(env, newPath, n);
    if (p)
        (*env)->ReleaseStringUTFChars(env, patchPath, p);
    return rc;
}
