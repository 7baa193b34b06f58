/*
 * Holds one game entry decoded from JSON; every field defaults to null, so missing keys still
 * decode, and app_id and game_page map snake_case keys.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GameItem(
    @SerialName("app_id")
    val appId: String? = null,

    val versionCode: Int? = null,
    val rawVersionCode: String? = null,
    val siteVersionCode: Int? = null,

    @SerialName("game_page")
    val gamePage: String? = null,
)
