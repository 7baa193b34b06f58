/*
 * Singleton that exposes one native patch method, taking three file paths and a cache size.
 */
package com.github.zenrono;

public final class HPatch {
    public static final HPatch INSTANCE = new HPatch();
    private HPatch() {}

    public final native int patch(String oldApkPath, String newApkPath, String patchPath, long cacheSize);
}
