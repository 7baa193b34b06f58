/*
 * A payment's id, amount and status, kept as JSON under these names.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class PaymentInfo(
    val id: String,
    val amount: Int,
    val status: String
)
