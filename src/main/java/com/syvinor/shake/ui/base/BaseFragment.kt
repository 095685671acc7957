/*
 * Gives each Shake screen null-safe access to its activity for navigating, going back and closing.
 */
package com.syvinor.shake.ui.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.syvinor.shake.internal.ScreenNavigator

/**
 * A screen of the Shake activity, which opens the other screens as its ScreenNavigator.
 */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {

    /**
     * Null while detached or when the activity is not a ScreenNavigator, so callers must handle
     * null.
     */
    fun getNavigator(): ScreenNavigator? = activity as? ScreenNavigator

    /**
     * Back to the previous screen; from the first one, out of the activity.
     */
    fun navigateUp() {
        activity?.onBackPressed()
    }

    fun close() {
        activity?.finish()
    }
}
