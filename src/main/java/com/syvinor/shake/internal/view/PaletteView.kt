/*
 * Colour picker drawn as evenly spaced dots across the view's width. On UP, a tap picks the cell
 * under the finger, rings it, reports the index and colour, then hides the view. reset and hide
 * each report the visibility to the listener.
 */
package com.syvinor.shake.internal.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.syvinor.shake.R
import kotlin.math.min

/**
 * A row of colour dots, the selected one ringed. Tapping a dot selects its colour and hides the
 * palette; the listener hears of both.
 */
class PaletteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface PaletteListener {
        fun onColorSelected(colorIndex: Int, color: Int)

        fun onPaletteVisibilityChanged(visible: Boolean)
    }

    private var listener: PaletteListener? = null
    private var colors = IntArray(0)
    /**
     * -1 means that no colour is selected.
     */
    private var selectedIndex = -1

    private val density = resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
        color = ContextCompat.getColor(context, R.color.shake_sdk_icon_color_tertiary)
    }
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = ContextCompat.getColor(context, R.color.shake_sdk_icon_color_secondary)
    }

    fun setPaletteListener(listener: PaletteListener?) {
        this.listener = listener
    }

    fun setPaletteColors(colors: IntArray?) {
        this.colors = colors ?: IntArray(0)
        // A selection outside the new colours is dropped without telling the listener.
        if (selectedIndex !in this.colors.indices) selectedIndex = -1
        invalidate()
    }

    /** Selects a colour as if tapped, without hiding; an index already selected is left alone. */
    fun setSelectedIndex(index: Int) {
        // Re-selecting the current index sends nothing, while a tap reports even the dot that is
        // already selected.
        if (index == selectedIndex || index !in colors.indices) return
        select(index)
    }

    /** Shows the palette. */
    fun reset() {
        visibility = VISIBLE
        // The listener is told even when the visibility did not change.
        listener?.onPaletteVisibilityChanged(true)
    }

    fun hide() {
        visibility = GONE
        listener?.onPaletteVisibilityChanged(false)
    }

    private fun select(index: Int) {
        selectedIndex = index
        invalidate()
        listener?.onColorSelected(index, colors[index])
    }

    /**
     * Callers check that the colours are not empty before this division.
     */
    private fun cellWidth() = width / colors.size.toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (colors.isEmpty()) return
        val cell = cellWidth()
        // Example: 600 px wide, 5 colours and 48 px high give 120 px cells, centres at 60, 180 and
        // so on, and a radius of 14.4.
        val radius = min(cell, height.toFloat()) * 0.3f
        val cy = height / 2f
        colors.forEachIndexed { i, color ->
            val cx = cell * (i + 0.5f)
            fillPaint.color = color
            canvas.drawCircle(cx, cy, radius, fillPaint)
            canvas.drawCircle(cx, cy, radius, outlinePaint)
            if (i == selectedIndex) {
                canvas.drawCircle(cx, cy, radius + 4 * density, selectionPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no colours, touches pass through to the views below.
        if (colors.isEmpty()) return false
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            performClick()
            // x is clamped, so a touch lifted past either end picks the first or last dot; x 599
            // gives 4.99, which is cell 4.
            select((event.x / cellWidth()).toInt().coerceIn(0, colors.size - 1))
            hide()
        }
        // Every event is consumed, so the view keeps receiving the gesture through to its UP.
        return true
    }
}
