/*
 * Delegates the byte count to ContentTypeUtils and narrows that Long to Int with toInt.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent

/**
 * An activity history event's size: the bytes of its JSON, which is how a report carries it.
 */
object EventSizeCalculator {
    fun calculateSize(event: ActivityHistoryEvent): Int =
        ContentTypeUtils.getJsonSizeInBytes(event).toInt()
}
