package com.syvinor.shake.internal.data.api.models

/**
 * The app's white-labeling as the backend sends it: the home screen slogan and the accent colour.
 */
data class ApiBranding(
    val slogan: String? = null,

    val color: String? = null
)
