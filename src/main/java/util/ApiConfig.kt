/*
 * Builds a Storage and a Repository from the app's resources once per application context and
 * exposes the Repository's calls, mostly one to one. get is the only way in, since the constructor
 * is private.
 */
package util

import android.content.Context
import api.ApiService
import app.repository.Repository
import app.repository.Storage
import kotlinx.serialization.json.Json
import resources.Strings
import java.util.Locale

/**
 * The SDK's configuration: one Repository per process, on the application context, with the access
 * key and whitelabel id of the app's resources.
 */
class ApiConfig private constructor(private val context: Context) {
    private val storage = Storage(context)

    /**
     * Built with the same Storage that getUpdateUrl reads from.
     */
    val repository = Repository(
        context.getString(Strings.accessKey),
        context.getString(Strings.whitelabelId),
        ApiService.Companion.createService(context),
        storage
    )

    val cachedUser get() = repository.getCachedUser()
    val cachedToken get() = repository.getCachedToken()
    val cachedWhitelabel get() = repository.getCachedWhitelabel()

    fun setClientId(clientId: String) = repository.setClientId(clientId)
    fun setLocale(locale: Locale) = repository.setLocale(locale)

    /** The API URL stored when the API turned out to be outdated, else null. */
    fun getUpdateUrl(): String? = storage.getApiUrl()

    suspend fun getPaymentInfo(paymentId: String) = repository.getPaymentInfo(paymentId)
    suspend fun reloadUser() = repository.reloadUser()
    suspend fun hasUpdate(appId: String, versionName: String) = repository.hasUpdate(appId, versionName)
    suspend fun refreshToken() = repository.refreshToken()
    /**
     * A null paymentId is sent as an empty string.
     */
    suspend fun proceedPayment(paymentId: String?, amount: Int?) = repository.proceedPayment(paymentId.orEmpty(), amount)
    suspend fun getWhitelabel() = repository.getWhitelabel()
    suspend fun getGameItem(appId: String) = repository.getGameItem(appId)
    suspend fun loadWhitelabel() = repository.loadWhitelabel()
    suspend fun getCurrentQuestData() = repository.getCurrentQuestData()

    companion object {
        // Shared with Storage; ignoreUnknownKeys lets JSON with fields a model lacks still decode.
        private val json = Json { ignoreUnknownKeys = true }
        private var instance: ApiConfig? = null

        @JvmStatic
        fun json() = json

        @JvmStatic
        @Synchronized
        fun get(ctx: Context): ApiConfig {
            val app = ctx.applicationContext
            // A held instance is kept only while the application context is the same object;
            // another one replaces it with a fresh ApiConfig. Synchronized, so two threads can't
            // build two at once.
            return instance?.takeIf { it.context === app } ?: ApiConfig(app).also { instance = it }
        }
    }
}
