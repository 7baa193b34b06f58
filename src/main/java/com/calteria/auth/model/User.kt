/*
 * Carries a user's account data, decoded from JSON and passed between Android screens as a
 * Parcelable.
 */
package com.calteria.auth.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults make email, avatar_url and language optional when decoding.
 */
@Keep
@Serializable
@Parcelize
data class User(
    val id: Int,
    val email: String? = null,
    val username: String,
    @SerialName("avatar_url")
    val avatarUrl: String? = null,
    val language: String? = null,
    val balance: Int
) : Parcelable
