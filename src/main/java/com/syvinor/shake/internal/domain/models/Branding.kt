package com.syvinor.shake.internal.domain.models

/**
 * The app's white-labeling: accent color (e.g. "#FF0000") and home screen slogan.
 */
data class Branding(
    val color: String? = null,

    val slogan: String = ""
)
