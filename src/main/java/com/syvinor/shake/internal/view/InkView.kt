/*
 * Free-hand ink layer. A DOWN starts a stroke whose points and widths go into two live lists
 * shared with the in-progress CanvasElement. MOVE events add points whose widths ease toward what
 * the finger's speed gives. UP or CANCEL copies the lists into a finished element. Finished
 * elements and the live stroke are drawn with one paint, recoloured per element.
 */
package com.syvinor.shake.internal.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.min

/**
 * A transparent layer on which the finger draws strokes in [color]. A stroke is thinner the faster
 * it is drawn, between the minimum and maximum widths (in dp). While drawing is disabled, touches
 * pass through to the view below.
 */
class InkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var color: Int = Color.RED

    private val density = resources.displayMetrics.density
    /**
     * Widths are kept in pixels; the setters take dp and multiply by the density.
     */
    private var minStrokeWidth = 1.5f * density
    private var maxStrokeWidth = 6f * density

    private var drawingEnabled = true

    private val elements = ArrayList<CanvasElement>()

    // The stroke being drawn, added to the elements when the finger lifts.
    private var stroke: CanvasElement? = null
    private val strokePoints = ArrayList<PointF>()
    private val strokeWidths = ArrayList<Float>()
    private var lastTime = 0L

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /** A copy of the finished strokes, oldest first. */
    val drawings: ArrayList<CanvasElement>
        get() = ArrayList(elements)

    fun setDrawingEnabled(enabled: Boolean) {
        drawingEnabled = enabled
    }

    fun setMinStrokeWidth(width: Float) {
        minStrokeWidth = width * density
    }

    fun setMaxStrokeWidth(width: Float) {
        maxStrokeWidth = width * density
    }

    fun setDrawings(drawings: List<CanvasElement>?) {
        elements.clear()
        drawings?.let { elements.addAll(it) }
        stroke = null
        invalidate()
    }

    fun clear() {
        setDrawings(null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false on DOWN sends that touch, and the rest of its gesture, to the view
        // beneath.
        if (!drawingEnabled) return false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                strokePoints.clear()
                strokeWidths.clear()
                strokePoints.add(PointF(event.x, event.y))
                // A stroke starts half way between the two widths.
                strokeWidths.add((minStrokeWidth + maxStrokeWidth) / 2)
                // The element shares the live lists, so the stroke is redrawn as it grows. Its
                // colour is fixed here, at the start.
                stroke = CanvasElement(strokePoints, strokeWidths, color)
                lastTime = event.eventTime
            }
            MotionEvent.ACTION_MOVE -> {
                for (h in 0 until event.historySize) {
                    addPoint(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalEventTime(h))
                }
                addPoint(event.x, event.y, event.eventTime)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                addPoint(event.x, event.y, event.eventTime)
                // Copies are taken because the lists are cleared on the next DOWN. An UP with no
                // stroke started adds nothing.
                stroke?.let { elements.add(CanvasElement(strokePoints.toList(), strokeWidths.toList(), it.color)) }
                stroke = null
            }
        }
        invalidate()
        return true
    }

    private fun addPoint(x: Float, y: Float, time: Long) {
        if (stroke == null) return
        val last = strokePoints.last()
        val distance = hypot(x - last.x, y - last.y)
        // Repeated positions are dropped without updating the time, so the next point's speed
        // spans the whole pause.
        if (distance == 0f) return

        // The width eases toward the one the current speed gives: the maximum at rest, the
        // minimum from FAST_SPEED (dp per ms) on.
        val elapsed = time - lastTime
        val target = if (elapsed > 0) {
            val speed = distance / elapsed / density
            // Example at density 2, with widths 3 to 12 px: 20 px in 10 ms is 1 dp/ms, half of
            // FAST_SPEED, so the target is 12 − 9 × 0.5 = 7.5.
            maxStrokeWidth - (maxStrokeWidth - minStrokeWidth) * min(speed / FAST_SPEED, 1f)
        } else {
            strokeWidths.last()
        }
        strokePoints.add(PointF(x, y))
        // Continuing the example, from a last width of 12 the new width is 12 + (7.5 − 12) × 0.3 =
        // 10.65. An event with the same or an earlier time keeps the last width.
        strokeWidths.add(strokeWidths.last() + (target - strokeWidths.last()) * SMOOTHING)
        lastTime = time
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        elements.forEach { draw(canvas, it) }
        stroke?.let { draw(canvas, it) }
    }

    private fun draw(canvas: Canvas, element: CanvasElement) {
        paint.color = element.color
        canvas.drawElement(element, paint)
    }

    private companion object {
        const val FAST_SPEED = 2f
        const val SMOOTHING = 0.3f
    }
}
