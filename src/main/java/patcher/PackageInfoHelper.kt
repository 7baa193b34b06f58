package patcher

import android.content.Context
import android.content.pm.PackageInfo

/**
 * flags pass through unchanged; 0 asks for the basic fields only.
 */
object PackageInfoHelper {
    /** Throws NameNotFoundException for a package that is not installed. */
    fun getPackageInfo(ctx: Context, packageName: String, flags: Int): PackageInfo =
        ctx.packageManager.getPackageInfo(packageName, flags)
}
