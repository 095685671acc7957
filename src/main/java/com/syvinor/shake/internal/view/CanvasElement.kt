/*
 * Holds one mark as points with a width for each point, plus a colour, and draws it with a shared
 * round-capped paint as segments joined end to end.
 */
package com.syvinor.shake.internal.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * One mark made on a screenshot, in the marking view's pixels: an ink stroke in [color], or a
 * blurred stroke (its color unused), through [points], with [widths] holding the stroke's width
 * at each point.
 */
data class CanvasElement(
    val points: List<PointF> = emptyList(),
    val widths: List<Float> = emptyList(),
    val color: Int = 0
)

/**
 * Draws [element] with [paint] (a round-capped stroke paint): each segment takes the width of its
 * end point, and a single point is drawn as a dot.
 */
internal fun Canvas.drawElement(element: CanvasElement, paint: Paint) {
    val points = element.points
    /**
     * An element with no points draws nothing, since the loop below has no segments. widths needs
     * an entry for every point.
     */
    if (points.size == 1) {
        paint.strokeWidth = element.widths[0]
        drawPoint(points[0].x, points[0].y, paint)
        return
    }
    for (i in 1 until points.size) {
        paint.strokeWidth = element.widths[i]
        drawLine(points[i - 1].x, points[i - 1].y, points[i].x, points[i].y, paint)
    }
}
