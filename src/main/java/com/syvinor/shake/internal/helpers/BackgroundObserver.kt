/*
 * Turns activity start and stop callbacks into app-wide foreground and background events by
 * counting started activities. Clients add a BackgroundCallback, and startObserving registers the
 * counter with the application. From then on, each change of the count from 0 to 1 or from 1 to 0
 * is sent to every added callback.
 */
package com.syvinor.shake.internal.helpers

import android.app.Activity
import android.app.Application
import com.syvinor.shake.internal.AppContextProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Counts the app's started activities: the first start brings the app to the foreground, the last
 * stop sends it to the background. Each added callback hears both.
 */
class BackgroundObserver {
    /**
     * A copy-on-write list, so a callback added while a lifecycle event is iterating the list does
     * not break that loop.
     */
    private val callbacks = CopyOnWriteArrayList<BackgroundCallback>()
    private var startedActivities = 0
    private var observing = false

    fun addCallback(callback: BackgroundCallback) {
        callbacks.add(callback)
    }

    /**
     * Registers with the application once, however many clients call it. Activities started
     * before this call are not counted.
     */
    fun startObserving() {
        if (observing) return
        observing = true
        val application = AppContextProvider.getContext().applicationContext as Application
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
                if (startedActivities == 1) callbacks.forEach { it.onAppForeground() }
            }

            override fun onActivityStopped(activity: Activity) {
                // A stop that arrives with the count at 0 is ignored, which keeps the count from
                // going below zero and avoids firing a second background event.
                if (startedActivities == 0) return
                startedActivities--
                if (startedActivities == 0) callbacks.forEach { it.onAppBackground() }
            }
        })
    }
}
