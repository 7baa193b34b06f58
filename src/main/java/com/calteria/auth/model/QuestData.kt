package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The current quest: its leaders, the user's own attempt and score, and the clans' attempts.
 */
@Keep
@Serializable
data class QuestData(
    val title: String,

    @SerialName("best_players")
    val bestPlayers: List<BestPlayer>,

    @SerialName("user_attempt")
    val userAttempt: UserAttempt? = null,

    @SerialName("clan_attempts")
    val clanAttempts: List<UserClanAttempt> = emptyList(),

    @SerialName("user_score")
    val userScore: UserScore? = null
)
