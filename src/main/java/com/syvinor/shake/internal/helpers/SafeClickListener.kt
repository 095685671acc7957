/*
 * Wraps a click action in a one-second gate measured on elapsedRealtime, which is unaffected by
 * wall-clock changes.
 */
package com.syvinor.shake.internal.helpers

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when at least a second has gone by since the last one it passed on, so a
 * double tap does not run the action twice.
 */
class SafeClickListener(private val onSafeClick: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // Dropped clicks do not move lastClickTime: with a passed click at 5000 ms, one at 5600 ms
        // is dropped and one at 6100 ms passes.
        if (now - lastClickTime < 1000) return
        lastClickTime = now
        onSafeClick(v)
    }
}
