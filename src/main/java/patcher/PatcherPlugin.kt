/*
 * Exposes two calls to Dart over the "com.calteria.flutter.patcher" method channel: one looks up
 * an installed package's version name and source directory, the other applies a diff file to an
 * old file through DiffPatcher. The application context is stored on attach and cleared on detach,
 * and package lookups depend on it. Patching runs off the main thread in a coroutine scope owned
 * by the plugin, and the reply is posted back on the main dispatcher.
 */
package patcher

import android.content.Context
import android.content.pm.PackageInfo
import android.util.Log
import diffpatch.DiffPatcher
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PatcherPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {
  private lateinit var channel : MethodChannel
  private var context: Context? = null
  /**
   * SupervisorJob keeps one failed launch from cancelling later ones, and Dispatchers.Main makes
   * every result call run on the main thread.
   */
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main);

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    this.context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.calteria.flutter.patcher")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "getAppBasicInfo" -> {
        // Answered synchronously. A null reply means the package name was missing, there was no
        // context, the package was not found, or the lookup threw.
        result.success(getAppBasicInfo2(call))
      }
      "patch" -> {
        // The patch runs on the IO dispatcher and the reply is sent from the main dispatcher,
        // exactly once, as success or error.
        scope.launch {
          try {
            result.success(withContext(Dispatchers.IO) { patch(call) })
          } catch (e: Exception) {
            result.error("error", "PatcherPlugin error: " + e.message, null)
          }
        }
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // From here on, package lookups see a null context and return null.
    this.context = null;
    channel.setMethodCallHandler(null)
  }

  private fun getAppBasicInfo2(call: MethodCall): Map<String, String?>? {
    val packageName: String? = call.argument("packageName")
    if (packageName.isNullOrEmpty()) {
      Log.w("PatcherPlugin", "packageName can't be null or empty.")
      return null
    }

    try {
      // Before attach or after detach the context is null, so packageInfo stays null and the
      // method falls through to return null.
      var packageInfo: PackageInfo? = context?.let { PackageInfoHelper.getPackageInfo(it, packageName, 0) }
      if (packageInfo != null) {
        var version = packageInfo!!.versionName
        var srcDir: String = packageInfo.applicationInfo.sourceDir;
        val arr :Map<String, String?> = mapOf(
                "version" to  version,
                "sourceDir" to  srcDir
        )
        return arr;
      }
    } catch (e: Exception) {
      Log.w("PatcherPlugin", "getAppBasicInfo($packageName)", e)
    }
    return null
  }

  private fun patch(call: MethodCall): Int {
    // A missing argument becomes an empty path or a cache memory of -1, passed on unchanged. An
    // exception from DiffPatcher reaches the catch in onMethodCall.
    val oldFile: String = call.argument<String>("arg_old_file_path") ?: ""
    val diffFile: String = call.argument<String>("arg_diff_file_path") ?: ""
    val outFile: String = call.argument<String>("arg_out_file_path") ?: ""
    val cacheMemory: Int = call.argument<Int>("arg_cache_memory") ?: -1
    return DiffPatcher.patch(oldFile, diffFile, outFile, cacheMemory)
  }
}
