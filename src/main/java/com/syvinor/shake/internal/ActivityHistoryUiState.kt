/*
 * Holds one mutable list of rows, created empty and filled in place.
 */
package com.syvinor.shake.internal

/**
 * The rows a component-list screen shows, in order.
 */
class ActivityHistoryUiState {
    val items: MutableList<BaseListItem> = ArrayList()
}
