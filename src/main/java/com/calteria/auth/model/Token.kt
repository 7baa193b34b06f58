package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An OAuth token as the server answers it; createdAt is set when it arrives and is always
 * written, so its expiry survives being stored.
 */
@OptIn(ExperimentalSerializationApi::class)
@Keep
@Serializable
data class Token(
    @SerialName("access_token")
    val accessToken: String,

    @SerialName("refresh_token")
    val refreshToken: String,

    @SerialName("token_type")
    val tokenType: String? = null,

    @SerialName("expires_in")
    val expiresIn: Long,

    @EncodeDefault
    @SerialName("created_at")
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * expiresIn is in seconds and createdAt in milliseconds. Created at 1_000_000 with expiresIn
     * 3600, the token expires at 4_600_000, and counts as expired at exactly that moment.
     */
    fun isExpired(): Boolean = System.currentTimeMillis() >= createdAt + expiresIn * 1000
}
