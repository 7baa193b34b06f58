/*
 * Holds one whitelabel's names, logo links and endpoint URLs as decoded with
 * kotlinx.serialization, where @SerialName maps the snake_case JSON keys onto the camelCase
 * properties.
 */
package com.calteria.auth.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without a default (slug, name, url, the three endpoint URLs and the three maps) must
 * appear in the input, or decoding throws; defaulted ones may be absent and become null.
 */
@Serializable
@Keep
data class Whitelabel(
    val slug: String,
    val name: String,
    val url: String,

    @SerialName("logo_url")
    val logoUrl: String? = null,

    @SerialName("dark_background_logo_url")
    val darkBackgroundLogoUrl: String? = null,

    @SerialName("dark_background_logo_svg_url")
    val darkBackgroundLogoSvgUrl: String? = null,

    @SerialName("bright_background_logo_url")
    val brightBackgroundLogoUrl: String? = null,

    @SerialName("bright_background_logo_svg_url")
    val brightBackgroundLogoSvgUrl: String? = null,

    @SerialName("authorize_url")
    val authorizeUrl: String,

    @SerialName("token_url")
    val tokenUrl: String,

    @SerialName("profile_url")
    val profileUrl: String,

    @SerialName("buy_erogold_url")
    val buyErogoldUrl: Map<String, String>,

    @SerialName("support_url")
    val supportUrl: Map<String, String>,

    @SerialName("tos_url")
    val tosUrl: Map<String, String>,

    val theme: WLTheme? = null,

    @SerialName("android_app_store_id")
    val androidAppStoreId: String? = null,
)
