/*
 * Stores an optional string resource id and an optional plain title, both null by default, and
 * passes id, -1 by default, to BaseListItem.
 */
package com.syvinor.shake.internal

/**
 * A screen heading (view type 11): a string resource, or the plain title when there is none.
 * Written in Kotlin because its callers name their arguments (`title =`, `headingTitle =`).
 */
class HeadingComponent(
    @get:JvmName("getTitleResId") val headingTitle: Int? = null,
    val title: String? = null,
    id: Int = -1
) : BaseListItem(id) {

    override fun getViewType(): Int = 11
}
