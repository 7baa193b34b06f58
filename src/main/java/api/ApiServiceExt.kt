/*
 * Each function forwards to one ApiService member and returns its result; only fetchToken and
 * refreshToken reorder arguments.
 */
package api

/*
 * The names under which Repository calls ApiService; each hands on to the Java method, which
 * Kotlin reads as a suspend function.
 */

suspend fun ApiService.fetchJwtToken(accessKey: String) = authenticateWithAccessKey(accessKey)

suspend fun ApiService.fetchWhitelabels(authorization: String) = getWhiteLabels(authorization)

suspend fun ApiService.fetchGameItems(url: String, authorization: String) = getGameItems(url, authorization)

suspend fun ApiService.fetchUser(url: String, authorization: String) = getUser(url, authorization)

suspend fun ApiService.fetchQuestData(url: String, authorization: String) = getQuestData(url, authorization)

suspend fun ApiService.fetchPaymentInfo(url: String, authorization: String) = getPaymentInfo(url, authorization)

suspend fun ApiService.submitPayment(url: String, authorization: String, paymentId: String, amount: Int?) =
    confirmPayment(url, authorization, paymentId, amount)

/**
 * The member takes the grant type fourth, then the redirect URI, then the code verifier.
 */
suspend fun ApiService.fetchToken(
    url: String,
    clientId: String,
    code: String,
    codeVerifier: String,
    redirectUri: String,
    grantType: String
) = exchangeCode(url, clientId, code, grantType, redirectUri, codeVerifier)

/**
 * A four-string call resolves to ApiService's own member, which takes the grant type third, so
 * only a call that leaves grantType out reaches this extension.
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
suspend fun ApiService.refreshToken(
    url: String,
    clientId: String,
    refreshToken: String,
    grantType: String = "refresh_token"
) = refreshToken(url, clientId, grantType, refreshToken)
