/*
 * Pairs a total with the list decoded from the earned_points key.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class UserScore(
    val total: Int,
    @SerialName("earned_points") val earnedPoints: List<EarnedPoint>
)
