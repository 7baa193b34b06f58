/*
 * Exposes a static, Java-callable entry point for sign-in, account, payment, quest, update and
 * store actions, all backed by the shared object returned by ApiConfig.get. Sign-in, sign-up and
 * logout hand off to AuthCallbackActivity; login and signup first store the chosen locale in the
 * config. Most loaders share one pattern: run the ApiConfig call on Dispatchers.IO, catch any
 * exception, then report to a Listener on the scope from getCoroutineScope. Call init with the
 * client id before anything that needs it.
 */
package com.calteria.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calteria.auth.model.PaymentInfo
import com.calteria.auth.model.QuestData
import com.calteria.auth.ui.ApiIssueDialog
import com.calteria.auth.ui.AuthCallbackActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.Listener
import util.ApiConfig
import core.ApiException
import util.startIfPossible
import util.versionName
import java.util.Locale

@Keep
object CalteriaAuth {
    private const val TAG = "CalteriaAuth"

    /**
     * Public compile-time constants, so Java code and `when` branches can use them directly.
     */
    const val REQUEST_CODE_AUTH = 256
    const val REQUEST_CODE_LOGOUT = 257
    const val EXTRA_USER = "com.calteria.android.auth.extra.USER"
    const val EXTRA_ERROR = "com.calteria.android.auth.extra.ERROR"

    @JvmStatic
    fun init(
        ctx: Context,
        clientId: String
    ) {
        Log.i(TAG, "v2.0.3")
        // The id is trimmed, so surrounding whitespace from config files or resources never
        // reaches the stored client id.
        ApiConfig.get(ctx).setClientId(clientId.trim())
    }

    @JvmStatic
    fun getUser(ctx: Context) = ApiConfig.get(ctx).cachedUser

    @JvmStatic
    fun getToken(ctx: Context) = ApiConfig.get(ctx).cachedToken

    @JvmStatic
    fun getWhitelabel(ctx: Context) = ApiConfig.get(ctx).cachedWhitelabel

    @JvmStatic
    fun loadPaymentInfo(ctx: Context, paymentId: String, listener: Listener<PaymentInfo?>) {
        // The scope is the activity's lifecycleScope when ctx is an AppCompatActivity, so the
        // coroutine and its callback are cancelled if that activity is destroyed first. Otherwise
        // it is a main-thread scope. Either way the listener is called on the main thread, not on
        // IO.
        getCoroutineScope(ctx).launch {
            var e: Throwable? = null
            val pi = withContext(Dispatchers.IO) {
                val ac = ApiConfig.get(ctx)
                try {
                    ac.getPaymentInfo(paymentId)
                } catch (x: Exception) {
                    Log.e(TAG, "loadPaymentInfo", x)
                    e = x
                    null
                }
            }
            // onError receives the caught exception. If getPaymentInfo returns null without
            // throwing, e is still null and onError(null) is called.
            pi?.let {
                listener.onSuccess(it)
            } ?: listener.onError(e)
        }
    }

    @JvmStatic
    fun getLoginIntent(ctx: Context, locale: Locale = Locale.ENGLISH): Intent {
        // The locale is written to the shared config before the intent is built. Callers relying
        // on the default get Locale.ENGLISH.
        ApiConfig.get(ctx).setLocale(locale)
        return AuthCallbackActivity.loginIntent(ctx)
    }

    @JvmStatic
    fun getSignupIntent(ctx: Context, locale: Locale = Locale.ENGLISH): Intent {
        ApiConfig.get(ctx).setLocale(locale)
        return AuthCallbackActivity.signupIntent(ctx)
    }

    @JvmStatic
    fun getLogoutIntent(ctx: Activity, clearCache: Boolean = false) =
        AuthCallbackActivity.logoutIntent(ctx, clearCache)

    @JvmStatic
    fun login(ctx: Activity, locale: Locale = Locale.ENGLISH) {
        ApiConfig.get(ctx).setLocale(locale)
        AuthCallbackActivity.login(ctx)
    }

    @JvmStatic
    @JvmOverloads
    fun logout(ctx: Activity, clearCache: Boolean = false) =
        AuthCallbackActivity.logout(ctx, clearCache)

    @JvmStatic
    fun signup(ctx: Activity, locale: Locale = Locale.ENGLISH) {
        ApiConfig.get(ctx).setLocale(locale)
        AuthCallbackActivity.signup(ctx)
    }

    @JvmStatic
    fun reloadUser(ctx: Context, listener: Listener<Void?>) {
        getCoroutineScope(ctx).launch {
            var e: Throwable? = null
            val u = withContext(Dispatchers.IO) {
                try {
                    ApiConfig.get(ctx).reloadUser()
                } catch (x: Exception) {
                    Log.e(TAG, "reloadUser", x)
                    e = x
                    null
                }
            }
            u?.let {
                // The reloaded value is only used as a non-null check; success is reported with
                // null, and callers read the result through getUser.
                listener.onSuccess(null)
            } ?: listener.onError(e)
        }
    }

    @JvmStatic
    fun hasUpdate(ctx: Context, listener: Listener<Boolean?>) {
        getCoroutineScope(ctx).launch {
            var e: Throwable? = null
            val f = withContext(Dispatchers.IO) {
                val ac = ApiConfig.get(ctx)
                try {
                    // The check is keyed by this app's package name and its installed version
                    // name.
                    ac.hasUpdate(ctx.packageName, ctx.versionName())
                } catch (x: Exception) {
                    Log.e(TAG, "hasUpdate", x)
                    e = x
                    null
                }
            }
            f?.let {
                listener.onSuccess(it)
            } ?: listener.onError(e)
        }
    }

    @JvmStatic
    fun refreshToken(ctx: Context, listener: Listener<Void?>) {
        getCoroutineScope(ctx).launch {
            var e: Throwable? = null
            val t = withContext(Dispatchers.IO) {
                try {
                    ApiConfig.get(ctx).refreshToken()
                } catch (x: Exception) {
                    Log.e(TAG, "refreshToken", x)
                    e = x
                    null
                }
            }
            t?.let {
                listener.onSuccess(null)
            } ?: listener.onError(e)
        }
    }

    @JvmStatic
    fun proceedPayment(ctx: Context, paymentId: String?, amount: Int?, listener: Listener<Void?>) {
        getCoroutineScope(ctx).launch {
            var e: Throwable? = null
            val s = withContext(Dispatchers.IO) {
                val ac = ApiConfig.get(ctx)
                try {
                    ac.proceedPayment(paymentId, amount)
                } catch (x: Exception) {
                    Log.e(TAG, "proceedPayment", x)
                    e = x
                    null
                }
            }
            s?.let {
                listener.onSuccess(null)
            } ?: listener.onError(e)
        }
    }

    /**
     * Opens the game in the app store, falling back to the game page of the whitelabel site.
     */
    @JvmStatic
    fun openInAppStore(ctx: Context, listener: Listener<Boolean?>) {
        var error: Throwable? = null
        val ac = ApiConfig.get(ctx)
        getCoroutineScope(ctx).launch {
            try {
                val wl = ac.getWhitelabel()
                val uri = Uri.parse(
                    (wl.androidAppStoreId ?: "com.calteria.app") +
                        "://details?id=" + ctx.packageName
                )
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                // If an activity handles the store URI, success is reported and the web fallback
                // is skipped.
                if (startIfPossible(ctx, intent)) {
                    listener.onSuccess(true)
                    return@launch
                }
                // The fallback needs the game entry for this package. A missing entry throws,
                // which the catch below turns into the reported error.
                val gl = ac.getGameItem(ctx.packageName)
                    ?: throw Exception("GameItem (" + ctx.packageName + ") not found.")
                // A leading slash is dropped so appendEncodedPath does not add a second one:
                // "/games/x" becomes "games/x". A null gamePage becomes an empty path.
                val path = (gl.gamePage ?: "").let { path ->
                    if (path.startsWith("/")) path.drop(1) else path
                }
                val gameUri = Uri.parse(wl.url).buildUpon().appendEncodedPath(path).build()
                val gameIntent = Intent(Intent.ACTION_VIEW, gameUri).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                if (!startIfPossible(ctx, gameIntent)) {
                    // This failure is recorded, not thrown, so both failure routes end in the same
                    // single onError call.
                    error = Exception("Can neither launch game appstore nor open '" + gameUri + "'")
                }
            } catch (e: Exception) {
                error = e
            }
            // Exactly one callback fires per run: onError with the recorded throwable, otherwise
            // onSuccess(true).
            error?.let {
                listener.onError(it)
            } ?: listener.onSuccess(true)
        }
    }

    @JvmStatic
    fun loadWhitelabel(ctx: Context, listener: Listener<Void?>) {
        getCoroutineScope(ctx).launch {
            var e: Throwable? = null
            val wl = withContext(Dispatchers.IO) {
                try {
                    ApiConfig.get(ctx).loadWhitelabel()
                } catch (x: Exception) {
                    Log.e(TAG, "loadWhitelabel", x)
                    e = x
                    null
                }
            }
            // A null result covers both a thrown exception and a plain null return. Only an
            // ApiException also shows ApiIssueDialog, before onError is called.
            if (wl == null) {
                if (e is ApiException) {
                    // show is reached through the dialog's companion object, so the companion is
                    // brought into scope with `with`.
                    with(ApiIssueDialog.Companion) { show(ctx, false) }
                }
                listener.onError(e)
            } else {
                listener.onSuccess(null)
            }
        }
    }

    @JvmStatic
    fun loadCurrentQuest(ctx: Context, listener: Listener<QuestData?>) {
        getCoroutineScope(ctx).launch {
            var e: Throwable? = null
            val qd = withContext(Dispatchers.IO) {
                val ac = ApiConfig.get(ctx)
                try {
                    ac.getCurrentQuestData()
                } catch (x: Exception) {
                    Log.e(TAG, "loadCurrentQuest", x)
                    e = x
                    null
                }
            }
            // A missing quest and a failed request both arrive as onError; they differ only in
            // whether the argument is null.
            qd?.let {
                listener.onSuccess(it)
            } ?: listener.onError(e)
        }
    }

    // Activity-bound scope when possible, otherwise a main-thread scope.
    private fun getCoroutineScope(context: Context): CoroutineScope =
        (context as? AppCompatActivity)?.lifecycleScope
            ?: CoroutineScope(Dispatchers.Main)
}
