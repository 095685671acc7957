/*
 * BackgroundObserver calls onAppForeground on the first activity start and onAppBackground on the
 * last stop.
 */
package com.syvinor.shake.internal.helpers

/**
 * Told when the app comes to the foreground and when it goes to the background.
 */
interface BackgroundCallback {
    fun onAppForeground()

    fun onAppBackground()
}
