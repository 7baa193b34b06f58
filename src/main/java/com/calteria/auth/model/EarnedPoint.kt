/*
 * Serializable pair of a point count and its title.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class EarnedPoint(
    val points: Int,
    val title: String
)
