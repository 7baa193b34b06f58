package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * minVersion is the lowest SDK version the API still serves.
 */
@Keep
@Serializable
data class WhiteLabelsResp(
    val minVersion: String,
    val whitelabels: List<Whitelabel>
)
