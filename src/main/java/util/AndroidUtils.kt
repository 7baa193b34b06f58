package util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Starts intent when an activity resolves it; answers whether it was started.
 */
fun startIfPossible(ctx: Context, intent: Intent): Boolean {
    // Without a resolving activity, startActivity would throw ActivityNotFoundException; this
    // answers false instead.
    if (intent.resolveActivity(ctx.packageManager) == null) return false
    ctx.startActivity(intent)
    return true
}

/**
 * This app's own package, so NameNotFoundException can't arise.
 */
fun Context.versionName(): String = packageManager.getPackageInfo(packageName, 0).versionName

object Toaster {
    @JvmStatic
    fun show(ctx: Context, message: String, duration: Int) = Toast.makeText(ctx, message, duration).show()
}

class UrlLauncher {
    companion object {
        /** Opens url in the browser, or whatever app handles it. */
        fun open(ctx: Context, url: String) = ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
