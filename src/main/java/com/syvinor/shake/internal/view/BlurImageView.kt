/*
 * Blur-marks a screenshot. setBlurredImage shows the bitmap and keeps a copy halved four times,
 * which becomes a clamped BitmapShader on a round stroke paint. Touches collect the points of the
 * stroke in progress, which become a CanvasElement of uniform brush width when the finger lifts.
 * onDraw maps the small bitmap back over the image as displayed, clips to that area and strokes
 * every element with the shader, so each stroke shows the enlarged, softened pixels beneath it.
 */
package com.syvinor.shake.internal.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import kotlin.math.max

/**
 * Shows a screenshot and blurs it wherever the finger passes: each stroke is painted with a
 * blurred copy of the image, within the image's area. It gets the touches that the ink layer
 * above it lets through.
 */
class BlurImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    /**
     * Brush width in pixels. Every point of a blur stroke gets this same width.
     */
    private val brushWidth = BRUSH_WIDTH * resources.displayMetrics.density

    private val elements = ArrayList<CanvasElement>()
    /**
     * Null whenever no finger is down, so moves or lifts arriving without a DOWN are ignored.
     */
    private var strokePoints: ArrayList<PointF>? = null

    // The image scaled down; drawn scaled back up with filtering, it is the blurred image.
    private var blurred: Bitmap? = null
    private val shaderMatrix = Matrix()
    private val imageRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /** A copy of the finished blur strokes, oldest first. */
    val blurs: ArrayList<CanvasElement>
        get() = ArrayList(elements)

    fun setBlurredImage(bitmap: Bitmap?, blurs: List<CanvasElement>?) {
        setImageBitmap(bitmap)
        blurred = bitmap?.let { scaleDown(it) }
        // Null when there is no image; onDraw returns before using the shader in that case.
        paint.shader = blurred?.let { BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        elements.clear()
        blurs?.let { elements.addAll(it) }
        strokePoints = null
        invalidate()
    }

    fun clear() {
        elements.clear()
        strokePoints = null
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> strokePoints = arrayListOf(PointF(event.x, event.y))
            MotionEvent.ACTION_MOVE -> {
                // Historical samples batched since the last event are added first, so fast strokes
                // keep their corners.
                for (h in 0 until event.historySize) {
                    strokePoints?.add(PointF(event.getHistoricalX(h), event.getHistoricalY(h)))
                }
                strokePoints?.add(PointF(event.x, event.y))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                strokePoints?.let {
                    it.add(PointF(event.x, event.y))
                    elements.add(stroke(it))
                }
                strokePoints = null
            }
        }
        invalidate()
        return true
    }

    /**
     * The points are copied, so a kept element does not change as more points arrive in the live
     * list.
     */
    private fun stroke(points: List<PointF>) = CanvasElement(points.toList(), List(points.size) { brushWidth })

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val blurred = blurred ?: return
        val drawable = drawable ?: return

        // Maps the small bitmap onto the image as the ImageView draws it.
        shaderMatrix.setScale(
            drawable.bounds.width() / blurred.width.toFloat(),
            drawable.bounds.height() / blurred.height.toFloat()
        )
        // The scale takes the small bitmap back to the drawable's size. For example, 1080×1920
        // halved four times is 67×120, scaled by about 16.1 and 16. The ImageView's matrix and the
        // padding then place it where the image is drawn.
        shaderMatrix.postConcat(imageMatrix)
        shaderMatrix.postTranslate(paddingLeft.toFloat(), paddingTop.toFloat())
        paint.shader.setLocalMatrix(shaderMatrix)

        // Mapping the small bitmap's rect through the same matrix gives the image's on-screen
        // area. Clipping to it keeps strokes off the padding and any empty bands.
        imageRect.set(0f, 0f, blurred.width.toFloat(), blurred.height.toFloat())
        shaderMatrix.mapRect(imageRect)

        canvas.save()
        canvas.clipRect(imageRect)
        elements.forEach { canvas.drawElement(it, paint) }
        strokePoints?.let { canvas.drawElement(stroke(it), paint) }
        canvas.restore()
    }

    private companion object {
        // In dp.
        const val BRUSH_WIDTH = 24f

        // The image is halved this many times, to 1/16 of its size.
        const val HALVINGS = 4

        fun scaleDown(source: Bitmap): Bitmap {
            var result = source
            repeat(HALVINGS) {
                val next = Bitmap.createScaledBitmap(result, max(1, result.width / 2), max(1, result.height / 2), true)
                // Intermediate bitmaps are recycled, but never the caller's source, which the view
                // still shows, nor the result. The identity check leaves alone a bitmap handed
                // back unchanged.
                if (result !== source && next !== result) result.recycle()
                result = next
            }
            return result
        }
    }
}
