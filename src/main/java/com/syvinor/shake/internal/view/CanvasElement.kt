package com.syvinor.shake.internal.view

import android.graphics.PointF

/**
 * One mark made on a screenshot: a stroke drawn in [color] and [strokeWidth], or a blurred
 * region, as the points the finger passed through.
 */
data class CanvasElement(
    val points: List<PointF> = emptyList(),
    val color: Int = 0,
    val strokeWidth: Float = 0f
)
