/*
 * Holds a required token string; decoding fails if the token key is absent.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class JwtTokenResp(
    val token: String,
)
