package com.syvinor.shake.internal

import androidx.annotation.StringRes
import java.io.Serializable

/**
 * One row of a detail screen: a label string resource and its value. Serializable so a list of
 * rows can go into fragment arguments.
 */
data class ActivityHistoryItem(
    @StringRes val label: Int,

    val value: String?
) : Serializable
