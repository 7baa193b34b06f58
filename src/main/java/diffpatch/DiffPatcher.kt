package diffpatch

import com.github.zenrono.HPatch

/**
 * Writes outFile from oldFile and the patch diffFile through the native HPatch library; answers its
 * result, 0 on success.
 */
object DiffPatcher {
    /**
     * Loaded once, on first use of the object, before any patch.
     */
    init {
        System.loadLibrary("hpatch")
    }

    /**
     * HPatch takes the output path before the patch path.
     */
    fun patch(oldFile: String, diffFile: String, outFile: String, cacheMemory: Int): Int =
        HPatch.INSTANCE.patch(oldFile, outFile, diffFile, cacheMemory.toLong())
}
