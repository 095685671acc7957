package com.syvinor.shake.internal

import androidx.annotation.DrawableRes

/**
 * One row of a list bottom sheet: an icon and a text. The id tells the chosen row's owner which
 * entry it stands for.
 */
data class ListDialogItem(
    val id: Int,

    @DrawableRes val icon: Int,

    val text: String
)
