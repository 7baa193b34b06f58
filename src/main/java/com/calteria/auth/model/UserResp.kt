/*
 * Wraps the User decoded from a response's top-level user key.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class UserResp(
    val user: User,
)
