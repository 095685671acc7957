/*
 * Keeps the view's alpha at 0 until the list scrolls past the threshold. Two flags record which
 * fade ran last, so each crossing of the threshold starts one animation rather than one per scroll
 * event.
 */
package com.syvinor.shake.internal.helpers

import android.animation.ValueAnimator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Fades the given view in once the list is scrolled past [overScrollDistance] and out again below it.
 */
internal class TextFadeScrollListener(private val view: TextView?, private val overScrollDistance: Int = 130):
    RecyclerView.OnScrollListener() {
    private var isShowing = false
    /**
     * Starts true to match the zero alpha set in init, so no fade-out runs before the first
     * fade-in.
     */
    private var isHidden = true

    init {
        view?.alpha = 0.toFloat()
    }

    private fun animateIn() {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 250
        valueAnimator.addUpdateListener { animation -> view?.alpha = animation.animatedValue as Float }
        valueAnimator.start()
    }

    private fun animateOut() {
        val valueAnimator = ValueAnimator.ofFloat(1f, 0f)
        valueAnimator.duration = 250
        valueAnimator.addUpdateListener { animation -> view?.alpha = animation.animatedValue as Float }
        valueAnimator.start()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // With the default 130, an offset of 200 gives 70 and fades in; an offset of 130 gives 0
        // and fades out.
        val distancePastThreshold = recyclerView.computeVerticalScrollOffset() - overScrollDistance

        if (distancePastThreshold > 0 && !isShowing) {
            isShowing = true
            isHidden = false
            animateIn()
        }

        if (distancePastThreshold <= 0 && !isHidden) {
            isShowing = false
            isHidden = true
            animateOut()
        }
    }
}
