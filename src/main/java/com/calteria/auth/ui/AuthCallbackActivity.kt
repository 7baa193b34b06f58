/*
 * Runs one authentication round trip per launch. A login or signup intent makes authorize open the
 * whitelabel's authorize page with a PKCE challenge and keep the verifier; the redirect arrives
 * later with data, and receive trades its code and that verifier for a token, then loads the user.
 * A logout intent clears the session at once.
 */
package com.calteria.auth.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.calteria.auth.CalteriaAuth
import core.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.ApiConfig
import util.UrlLauncher
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Signs in or up through the whitelabel's pages in the browser (OAuth code flow with PKCE) and
 * receives their redirect, or signs out. The user or the error goes back to the starting activity
 * as RESULT_OK; backing out leaves RESULT_CANCELED.
 */
class AuthCallbackActivity : AppCompatActivity() {
    /**
     * Set in authorize and used by receive on a later intent; saved in the instance state so a
     * recreated activity still has it.
     */
    private var codeVerifier: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        codeVerifier = savedInstanceState?.getString(KEY_CODE_VERIFIER)
        // After recreation the launch intent is not handled again, which would reopen the browser
        // or reuse a spent code.
        if (savedInstanceState == null) handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CODE_VERIFIER, codeVerifier)
    }

    private fun handle(intent: Intent) {
        val redirect = intent.data
        // Data is checked first, so a redirect is received whatever its action; any other intent
        // that is not a logout, login included, authorizes.
        when {
            redirect != null -> receive(redirect)
            intent.action == ACTION_LOGOUT -> signOut(intent.getBooleanExtra(EXTRA_CLEAR_CACHE, false))
            else -> authorize(intent.action == ACTION_SIGNUP)
        }
    }

    private fun authorize(signup: Boolean) = lifecycleScope.launch {
        val repository = ApiConfig.get(this@AuthCallbackActivity).repository
        val whitelabel = try {
            withContext(Dispatchers.IO) { repository.getWhitelabel() }
        } catch (e: ApiException) {
            // An ApiException shows the API issue dialog and returns without setting a result; any
            // other failure finishes with its message.
            with(ApiIssueDialog.Companion) { show(this@AuthCallbackActivity, true) }
            return@launch
        } catch (e: Exception) {
            return@launch finishWithError(e.message)
        }
        // 32 random bytes give a 43-character verifier: 256 bits at 6 bits a character, unpadded.
        val verifier = encode(ByteArray(32).also { SecureRandom().nextBytes(it) })
        codeVerifier = verifier
        // The SHA-256 of the verifier, encoded the same way, as code_challenge_method S256
        // announces.
        val challenge = encode(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        // The locale goes as its language only, so Locale.GERMANY sends de.
        val uri = Uri.parse(whitelabel.authorizeUrl).buildUpon()
            .appendQueryParameter("client_id", repository.getClientId())
            .appendQueryParameter("redirect_uri", REDIRECT_URI)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("code_challenge", challenge)
            .appendQueryParameter("code_challenge_method", "S256")
            .appendQueryParameter("locale", repository.getLocale().language)
        if (signup) uri.appendQueryParameter("signup", "1")
        UrlLauncher.open(this@AuthCallbackActivity, uri.build().toString())
    }

    private fun receive(redirect: Uri) {
        // Without a code, error_description is preferred over error, so
        // error=access_denied&error_description=Denied+by+user finishes with Denied by user.
        val code = redirect.getQueryParameter("code")
            ?: return finishWithError(redirect.getQueryParameter("error_description") ?: redirect.getQueryParameter("error"))
        lifecycleScope.launch {
            val repository = ApiConfig.get(this@AuthCallbackActivity).repository
            val user = try {
                withContext(Dispatchers.IO) {
                    // The token is loaded before the user in one IO block; either failing finishes
                    // with its message.
                    repository.loadToken(code, codeVerifier.orEmpty(), REDIRECT_URI, "authorization_code")
                    repository.loadUser()
                }
            } catch (e: Exception) {
                return@launch finishWithError(e.message)
            }
            setResult(RESULT_OK, Intent().putExtra(CalteriaAuth.EXTRA_USER, user))
            finish()
        }
    }

    /** The sign-in site's own session ends only when clearCache is set. */
    private fun signOut(clearCache: Boolean) {
        val repository = ApiConfig.get(this).repository
        val whitelabel = repository.getCachedWhitelabel()
        repository.clearSession()
        if (clearCache && whitelabel != null) UrlLauncher.open(this, "${whitelabel.url}/logout")
        // No result is set, so the caller gets RESULT_CANCELED with no data.
        finish()
    }

    /**
     * Errors return as RESULT_OK too, so callers tell them from a user by the extra, not the code;
     * the message may be null.
     */
    private fun finishWithError(message: String?) {
        setResult(RESULT_OK, Intent().putExtra(CalteriaAuth.EXTRA_ERROR, message))
        finish()
    }

    companion object {
        /**
         * The same value goes to the authorize page and to the token exchange.
         */
        const val REDIRECT_URI = "com.calteria.auth://callback"
        private const val ACTION_LOGIN = "com.calteria.auth.action.LOGIN"
        private const val ACTION_SIGNUP = "com.calteria.auth.action.SIGNUP"
        private const val ACTION_LOGOUT = "com.calteria.auth.action.LOGOUT"
        private const val EXTRA_CLEAR_CACHE = "com.calteria.auth.extra.CLEAR_CACHE"
        private const val KEY_CODE_VERIFIER = "code_verifier"

        private fun encode(bytes: ByteArray) =
            Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

        fun loginIntent(ctx: Context) = Intent(ctx, AuthCallbackActivity::class.java).setAction(ACTION_LOGIN)

        fun signupIntent(ctx: Context) = Intent(ctx, AuthCallbackActivity::class.java).setAction(ACTION_SIGNUP)

        fun logoutIntent(ctx: Context, clearCache: Boolean) =
            Intent(ctx, AuthCallbackActivity::class.java).setAction(ACTION_LOGOUT).putExtra(EXTRA_CLEAR_CACHE, clearCache)

        fun login(activity: Activity) = activity.startActivityForResult(loginIntent(activity), CalteriaAuth.REQUEST_CODE_AUTH)

        fun signup(activity: Activity) = activity.startActivityForResult(signupIntent(activity), CalteriaAuth.REQUEST_CODE_AUTH)

        /**
         * Logout has its own request code, so the result handler can tell it from sign-in.
         */
        fun logout(activity: Activity, clearCache: Boolean) =
            activity.startActivityForResult(logoutIntent(activity, clearCache), CalteriaAuth.REQUEST_CODE_LOGOUT)
    }
}
