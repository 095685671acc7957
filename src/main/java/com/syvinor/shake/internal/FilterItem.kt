package com.syvinor.shake.internal

import androidx.annotation.StringRes

/**
 * One switch of the activity-history filter sheet: the filter's id, its title and its state.
 */
data class FilterItem(
    val id: Int,

    @StringRes val titleRes: Int,

    val isChecked: Boolean
)
