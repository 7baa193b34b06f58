/*
 * Wraps a list of game entries; items has no default, so JSON without it fails to decode.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GameItemsResp(
    val items: List<GameItem>,
)
