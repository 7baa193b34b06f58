/*
 * Serializable status response; code defaults to null when the payload omits it.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class BaseStatusResp(
    val status: String,
    val code: Int? = null
)
