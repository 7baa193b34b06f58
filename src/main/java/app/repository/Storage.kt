/*
 * Persists the SDK's settings and cached models in one private preferences file. Strings go in
 * directly, the locale as a language tag, and Token, User, Whitelabel and GameItem as JSON through
 * the shared ApiConfig.json() instance, which both save and load use. Each model has a save, a
 * load that answers null when nothing is stored, and a clear that drops its key.
 */
package app.repository

import android.content.Context
import com.calteria.auth.model.GameItem
import com.calteria.auth.model.Token
import com.calteria.auth.model.User
import com.calteria.auth.model.Whitelabel
import kotlinx.serialization.KSerializer
import util.ApiConfig
import java.util.Locale

/**
 * The SDK's SharedPreferences; models are kept as JSON.
 */
class Storage(ctx: Context) {
    /**
     * Opened once per Storage; every read and write below goes through this one file.
     */
    private val prefs = ctx.getSharedPreferences("calteria_auth", Context.MODE_PRIVATE)

    fun setAccessKey(accessKey: String) = putString(KEY_ACCESS_KEY, accessKey)
    /**
     * orEmpty turns a missing value into an empty string, as for the whitelabel id and client id
     * below, unlike getApiUrl, which answers null.
     */
    fun getAccessKey(): String = prefs.getString(KEY_ACCESS_KEY, null).orEmpty()
    fun setWhitelabelId(whitelabelId: String) = putString(KEY_WHITELABEL_ID, whitelabelId)
    fun getSavedWhitelabelId(): String = prefs.getString(KEY_WHITELABEL_ID, null).orEmpty()
    fun setClientId(clientId: String) = putString(KEY_CLIENT_ID, clientId)
    fun getClientId(): String = prefs.getString(KEY_CLIENT_ID, null).orEmpty()
    fun setApiUrl(apiUrl: String) = putString(KEY_API_URL, apiUrl)
    fun getApiUrl(): String? = prefs.getString(KEY_API_URL, null)
    fun setLocale(locale: Locale) = putString(KEY_LOCALE, locale.toLanguageTag())

    /** English until a locale is set. */
    fun getLocale(): Locale = prefs.getString(KEY_LOCALE, null)?.let(Locale::forLanguageTag) ?: Locale.ENGLISH

    fun saveToken(token: Token) = save(KEY_TOKEN, Token.serializer(), token)
    fun getCachedToken(): Token? = load(KEY_TOKEN, Token.serializer())
    fun clearToken() = remove(KEY_TOKEN)
    fun saveUser(user: User) = save(KEY_USER, User.serializer(), user)
    fun getCachedUser(): User? = load(KEY_USER, User.serializer())
    fun clearUser() = remove(KEY_USER)
    fun saveWhitelabel(whitelabel: Whitelabel) = save(KEY_WHITELABEL, Whitelabel.serializer(), whitelabel)
    fun getCachedWhitelabel(): Whitelabel? = load(KEY_WHITELABEL, Whitelabel.serializer())
    fun clearWhitelabel() = remove(KEY_WHITELABEL)
    fun saveGameItem(gameItem: GameItem) = save(KEY_GAME_ITEM, GameItem.serializer(), gameItem)
    fun getCachedGameItem(): GameItem? = load(KEY_GAME_ITEM, GameItem.serializer())
    fun clearGameItem() = remove(KEY_GAME_ITEM)

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after a set already sees the new value.
     */
    private fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    private fun remove(key: String) = prefs.edit().remove(key).apply()

    private fun <T> save(key: String, serializer: KSerializer<T>, value: T) =
        putString(key, ApiConfig.json().encodeToString(serializer, value))

    /**
     * A stored string that no longer decodes makes decodeFromString throw rather than answer null;
     * ignoreUnknownKeys in the shared Json lets extra fields through.
     */
    private fun <T> load(key: String, serializer: KSerializer<T>): T? =
        prefs.getString(key, null)?.let { ApiConfig.json().decodeFromString(serializer, it) }

    private companion object {
        const val KEY_ACCESS_KEY = "access_key"
        const val KEY_WHITELABEL_ID = "whitelabel_id"
        const val KEY_CLIENT_ID = "client_id"
        const val KEY_API_URL = "api_url"
        const val KEY_LOCALE = "locale"
        const val KEY_TOKEN = "token"
        const val KEY_USER = "user"
        const val KEY_WHITELABEL = "whitelabel"
        const val KEY_GAME_ITEM = "game_item"
    }
}
