/*
 * Decoded from JSON; cover_picture_url has no default, so the key must appear even when null.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class UserAttempt(
    val position: Int,
    val name: String,
    @SerialName("cover_picture_url")
    val coverPictureUrl: String?,
    val score: Int
)
