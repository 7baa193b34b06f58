/*
 * Describes one ranked clan entry that kotlinx.serialization decodes from JSON.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The snake_case keys map to the two nullable fields, which accept JSON null.
 */
@Serializable
@Keep
data class UserClanAttempt(
    val position: Int,
    val name: String,
    @SerialName("cover_picture_url") val coverPictureUrl: String?,
    @SerialName("clan_leader_name") val clanLeaderName: String?,
    val score: Int
)
