/*
 * Holds two optional theme strings that default to null, so JSON without either key still decodes.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class WLTheme(
    @SerialName("highlight_color") val highlightColor: String? = null,
    @SerialName("favicon_url") val faviconUrl: String? = null
)
