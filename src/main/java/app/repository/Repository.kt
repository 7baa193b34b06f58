package app.repository

import com.calteria.auth.model.BaseStatusResp
import com.calteria.auth.model.GameItem
import com.calteria.auth.model.PaymentInfo
import com.calteria.auth.model.QuestData
import com.calteria.auth.model.Token
import com.calteria.auth.model.User
import com.calteria.auth.model.Whitelabel
import api.ApiService
import api.fetchGameItems
import api.fetchJwtToken
import api.fetchPaymentInfo
import api.fetchQuestData
import api.fetchToken
import api.fetchUser
import api.fetchWhitelabels
import api.refreshToken
import api.submitPayment
import core.ApiException
import core.SupportedLanguages
import version.Version
import java.util.Locale

/**
 * The repository class is part of the login SDK. It contains the logic to store and load the various SDK models
 * like [Token], [Whitelabel] etc.
 */
class Repository(
  accessKey: String,
  whitelabelId: String,
  private val api: ApiService,
  private val storage: Storage
) {

  // Initialization block
  init {
    // Runs before any property getter below, which reads these values back from storage rather
    // than from the constructor arguments.
    storage.setAccessKey(accessKey)
    storage.setWhitelabelId(whitelabelId)
  }

  // Properties
  private val accessKey: String get() = storage.getAccessKey()
  private val savedWhitelabelId: String get() = storage.getSavedWhitelabelId()

  // Internal logic

  /**
   * Clear the whitelabel cache.
   */
  private fun clearWhitelabelCache() = storage.clearWhitelabel()

  /**
   * Clear the token cache.
   */
  private fun clearTokenCache() = storage.clearToken()

  /**
   * Clear the user cache.
   */
  private fun clearUserCache() = storage.clearUser()

  /**
   * Clear the game item cache.
   */
  private fun clearGameItemCache() = storage.clearGameItem()

  /**
   * Store the [gameItem] in the cache.
   */
  private fun storeGameItem(gameItem: GameItem) = storage.saveGameItem(gameItem)

  /**
   * Store the [token] in the cache.
   */
  private fun storeToken(token: Token) = storage.saveToken(token)

  /**
   * Store the [user] in the cache.
   */
  private fun storeUser(user: User) = storage.saveUser(user)

  /**
   * Store the [whitelabel] in the cache.
   */
  private fun storeWhitelabel(whitelabel: Whitelabel) = storage.saveWhitelabel(whitelabel)

  /**
   * Get a list of API Games available for the whitelabel instance.
   */
  @Throws(Exception::class)
  private suspend fun getGameItems(): List<GameItem> {
    val accessKey = accessKey
    // A fresh JWT is fetched from the access key on every call; it is never cached.
    val jwtToken = loadJwtToken(accessKey)

    // getWhitelabel may itself load the whitelabel list, which requests a second JWT.
    val whitelabel = getWhitelabel()
    val apiUrl = "${whitelabel.url}/api/v1/items"
    return api.fetchGameItems(apiUrl, jwtToken).items
  }

  /**
   * Get the user's token and refresh it if needed.
   */
  @Throws(Exception::class)
  private suspend fun getValidToken(): Token? {
    val token = storage.getCachedToken()
    // Only an expired cached token is refreshed; a missing token returns null, and every public
    // caller turns that null into a NullPointerException.
    return if (token?.isExpired() == true) refreshToken() else token
  }

  /**
   * Load the [GameItem] from the API.
   */
  @Throws(Exception::class)
  private suspend fun loadGameItem(appId: String): GameItem? {
    val items = getGameItems()
    // Only the first item with a matching appId is kept; when none matches, nothing is cached and
    // null is returned, so the next call queries the API again.
    val item = items.firstOrNull { it.appId == appId }
    item?.let { storeGameItem(it) }

    return item
  }

  /**
   * Load a JWT token that can be used to authenticate with protected API resources.
   */
  @Throws(Exception::class)
  private suspend fun loadJwtToken(accessKey: String): String {
    val response = api.fetchJwtToken(accessKey)
    return response.token
  }

  /**
   * Returns a list of [Whitelabel].
   */
  @Throws(ApiException::class)
  private suspend fun loadWhitelabels(): List<Whitelabel> {
    val whitelabelId = savedWhitelabelId
    val accessKey = accessKey
    val jwtToken = loadJwtToken(accessKey)
    val response = api.fetchWhitelabels(jwtToken)

    // The SDK version is fixed at 1.0 here and compared as a Float, so a minVersion string that
    // toFloat cannot parse throws NumberFormatException, and "1.10" compares as 1.1, below "1.9".
    val version = "1.0".toFloat()
    val minVersion = response.minVersion.toFloat()
    val whitelabels = response.whitelabels

    // When the server demands a newer version, the saved whitelabel's URL is still stored as the
    // API URL before throwing, so the caller keeps an endpoint even though the list is not
    // returned.
    if (version < minVersion) {
      // Use the API URL of the saved whitelabel
      val lastWhitelabel = whitelabels.firstOrNull { it.slug == whitelabelId }
      lastWhitelabel?.let { storage.setApiUrl(it.url) }

      val exception = ApiException("API is outdated. Current version: 1.0. Actual version: $minVersion.")
      throw exception
    }

    return whitelabels
  }

  /**
   * Payment API call that depending on the given [gameItemAppId] and [value] that is then returned as [BaseStatusResp].
   */
  @Throws(Exception::class)
  suspend fun proceedPayment(gameItemAppId: String, value: Int?): BaseStatusResp {
    // The token is checked before the whitelabel, so when both are missing the token error is the
    // one thrown.
    val token = getValidToken()
    if (token == null) {
      throw NullPointerException("The token can't be null.")
    }

    val whitelabel = getCachedWhitelabel()
    if (whitelabel == null) {
      throw NullPointerException("Whitelabel can't be null.")
    }

    val apiUrl = "${whitelabel.url}/api/v1/payments"
    val bearer = "Bearer ${token.accessToken}"

    return api.submitPayment(apiUrl, bearer, gameItemAppId, value)
  }

  /**
   * Refresh and store a new token.
   */
  @Throws(Exception::class)
  suspend fun refreshToken(): Token {
    // This reads the cache directly rather than through getValidToken, since that would call
    // refreshToken again for an expired token and recurse.
    val token = getCachedToken()
    val whitelabel = getCachedWhitelabel()

    if (token == null) { throw NullPointerException("The token can't be null.") }
    if (whitelabel == null) { throw NullPointerException("The whitelabel can't be null.") }

    val apiUrl = whitelabel.tokenUrl
    val clientId = getClientId()
    val refreshToken = token.refreshToken
    val response = api.refreshToken(
      url = apiUrl,
      clientId = clientId,
      refreshToken = refreshToken
    )
    // The refreshed token replaces the cached one before returning, so later getValidToken calls
    // see the new expiry.
    storeToken(response)
    return response
  }

  /**
   * Force the reload of the user without checking
   * if any user record in cache.
   */
  @Throws(Exception::class)
  suspend fun reloadUser(): User {
    val token = getValidToken()
    val whitelabel = getCachedWhitelabel()

    if (token == null || whitelabel == null) { throw NullPointerException("The token and/or whitelabel can't be null.") }

    val apiUrl = whitelabel.profileUrl
    val bearer = "Bearer ${token.accessToken}"

    val response = api.fetchUser(apiUrl, bearer)
    val user = response.user
    storeUser(user)
    return user
  }

  /**
   * Set the client ID to the storage.
   */
  fun setClientId(clientId: String) = storage.setClientId(clientId)

  /**
   * Store the [locale], falling back to English for unsupported languages.
   */
  fun setLocale(locale: Locale) {
    val languages = SupportedLanguages.languages()
    val language = locale.language

    // Only the language part is matched; a locale whose language is listed is stored with its
    // country and variant, and any other falls back to English.
    if (languages.contains(language)) {
      storage.setLocale(locale)
    } else {
      storage.setLocale(Locale.ENGLISH)
    }
  }

  /**
   * Remove all the user data, tokens etc.
   */
  fun clearSession() {
    // Each cache is cleared in turn; the client id, access key, whitelabel id and locale are not
    // cleared.
    clearUserCache()
    clearTokenCache()
    clearGameItemCache()
    clearWhitelabelCache()
  }

  /**
   * Return the clientID from the storage.
   */
  fun getClientId() : String = storage.getClientId()

  /**
   * Returns the current quest data.
   */
  @Throws(Exception::class)
  suspend fun getCurrentQuestData() : QuestData {
    val token = getValidToken()
    if (token == null) {
      throw NullPointerException("The token can't be null.")
    }

    val whitelabel = getCachedWhitelabel()
    if (whitelabel == null) {
      throw NullPointerException("Whitelabel can't be null.")
    }

    val apiUrl = "${whitelabel.url}/api/v1/quests/current"
    val bearer = "Bearer ${token.accessToken}"

    return api.fetchQuestData(apiUrl, bearer)
  }

  /**
   * Returns the stored locale.
   */
  fun getLocale(): Locale {
    return storage.getLocale()
  }

  /**
   * Get the cached [GameItem] or load it.
   */
  @Throws(Exception::class)
  suspend fun getGameItem(appId: String): GameItem? {
    val gameItem = storage.getCachedGameItem()
    // The cached item is returned whatever its appId, so a cached item for one app is also served
    // for a different appId until clearSession.
    return gameItem ?: loadGameItem(appId)
  }

  /**
   * Get the cached [Whitelabel] or load it.
   */
  @Throws(Exception::class)
  suspend fun getWhitelabel(): Whitelabel {
    val whitelabel = storage.getCachedWhitelabel()
    return whitelabel ?: loadWhitelabel()
  }

  /**
   * Get payment info of a payment
   */
  @Throws(Exception::class)
  suspend fun getPaymentInfo(paymentId: String): PaymentInfo {
    val token = getValidToken()
    if (token == null) {
      throw NullPointerException("The token can't be null.")
    }

    val whitelabel = getCachedWhitelabel()
    if (whitelabel == null) {
      throw NullPointerException("Whitelabel can't be null.")
    }

    // paymentId is inserted as it is, with no URL encoding, into the path.
    val apiUrl = "${whitelabel.url}${"/api/v1/payments/%s".format(paymentId)}"
    val bearer = "Bearer ${token.accessToken}"

    return api.fetchPaymentInfo(apiUrl, bearer)
  }

  /**
   * Get the token, if available.
   */
  fun getCachedToken(): Token? = storage.getCachedToken()
  /**
   * Return the user record, if available.
   */
  fun getCachedUser(): User? = storage.getCachedUser()

  /**
   * Get the whitelabel, if available.
   */
  fun getCachedWhitelabel(): Whitelabel? = storage.getCachedWhitelabel()

  /**
   * Checks whether an update is available for the given [appId].
   */
  @Throws(Exception::class)
  suspend fun hasUpdate(appId: String, versionName: String): Boolean {
    val latest = getGameItem(appId)?.rawVersionCode ?: return false
    val old = Version.parse(versionName)
    val new = Version.parse(latest)

    // compareTo is tested for exactly 1, so equal or older versions give false; a comparator that
    // returns another positive value would also give false.
    return new.compareTo(old) == 1
  }

  /**
   * Loads a [Token] with the given [code] from the cached [Whitelabel].
   */
  @Throws(Exception::class)
  suspend fun loadToken(code: String, codeVerifier: String, redirectUri: String, grantType: String): Token {
    // Requires a whitelabel already cached, unlike getWhitelabel, which loads one on a cache miss.
    val whitelabel = getCachedWhitelabel()

    if (whitelabel == null) { throw NullPointerException("The whitelabel can't be null.") }

    val clientId = getClientId()
    val tokenUrl = whitelabel.tokenUrl
    val response = api.fetchToken(
      url = tokenUrl,
      clientId = clientId,
      code = code,
      codeVerifier = codeVerifier,
      redirectUri = redirectUri,
      grantType = grantType
    )

    storeToken(response)
    return response
  }

  /**
   * Load a [User] from the API.
   */
  @Throws(Exception::class)
  suspend fun loadUser(profileUrl: String? = null): User {
    val token = getValidToken()

    if (token == null) { throw NullPointerException("The token can't be null.") }

    // An explicit profileUrl skips the whitelabel lookup, so no cached whitelabel is needed in
    // that case.
    val url = profileUrl ?: run {
      val whitelabel = getCachedWhitelabel()
      if (whitelabel == null) { throw NullPointerException("The whitelabel can't be null.") }

      whitelabel.profileUrl
    }

    val bearer = "Bearer ${token.accessToken}"

    val response = api.fetchUser(url, bearer)
    val user = response.user
    storeUser(user)
    return user
  }

  /**
   * Load the latest whitelabel with the value
   * [savedWhitelabelId] as slug.
   */
  @Throws(Exception::class)
  suspend fun loadWhitelabel(): Whitelabel {
    // Read once into a local so the lookup and the error message use the same value even if
    // storage changes during the suspend.
    val savedWhitelabelId = savedWhitelabelId
    val whitelabels = loadWhitelabels()
    // The slug must match the saved whitelabel id exactly; when it does not, this throws and
    // nothing is cached.
    val whitelabel = whitelabels.firstOrNull { it.slug == savedWhitelabelId }
    if (whitelabel == null) {
      throw NullPointerException("The whitelabel '$savedWhitelabelId' does not exist.")
    }
    storeWhitelabel(whitelabel)

    return whitelabel
  }
}
