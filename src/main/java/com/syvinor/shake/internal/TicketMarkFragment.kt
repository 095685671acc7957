/*
 * Shows one attachment of a new ticket and lets the user draw ink strokes or blurs on it, pick an
 * ink colour from a palette, clear the marks, then submit or close. onViewCreated binds the views
 * and builds the fade animators. It then looks up the attachment named by the "attachmentId"
 * argument in a NewTicketViewModel from a shared store and hands it to a MarkViewModel, whose
 * observed attachment and palette index refill the canvas and palette. On submit, the drawings,
 * blurs and a screenshot cropped to the blur view go to the MarkViewModel, and the new ticket
 * screen state is updated. Opening the palette fades the tool bar out, and hiding it fades the bar
 * back in.
 */
package com.syvinor.shake.internal

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import com.syvinor.shake.R
import com.syvinor.shake.internal.ShakeExtensionsKt.setOnSafeClickListener
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.view.BlurImageView
import com.syvinor.shake.internal.view.CanvasElement
import com.syvinor.shake.internal.view.InkView
import com.syvinor.shake.internal.view.LogoView
import com.syvinor.shake.internal.view.PaletteView
import com.syvinor.shake.internal.view.ViewUtils
import com.syvinor.shake.ui.base.BaseFragment
import kotlinx.coroutines.launch

internal class TicketMarkFragment : BaseFragment(R.layout.shake_sdk_ticket_mark_fragment) {

    /**
     * Fragment-scoped; its attachment and paletteIndex are observed to fill the canvas and
     * palette.
     */
    private var markViewModel: MarkViewModel? = null
    /**
     * Obtained from viewModelStore rather than from this fragment; its attachments are searched
     * for the one to mark.
     */
    private var newTicketViewModel: NewTicketViewModel? = null

    /**
     * View references stay null until the setup methods run in onViewCreated.
     */
    private var inkView: InkView? = null
    private var blurView: BlurImageView? = null

    private var clearButton: ImageButton? = null
    private var drawButton: ImageButton? = null
    private var blurButton: ImageButton? = null
    private var paletteButton: ImageButton? = null

    private var buttonsBar: View? = null
    private var paletteView: PaletteView? = null

    /**
     * Resolved when the fragment is constructed; the `!!` throws if no lifecycle owner is
     * available, so the new ticket view model below comes from this store rather than from the
     * fragment.
     */
    private val viewModelStore: ViewModelStore = AppServices.getNewTicketStore()!!

    /**
     * Both target buttonsBar, so they are built only after setupTools has found it.
     */
    private var fadeInAnimator: Animator? = null
    private var fadeOutAnimator: Animator? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rechecked on rotation so the logo is hidden in landscape and shown otherwise.
        updateLogoVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the fragment is not attached to an activity at this point.
        ActivityRegistrar.register(activity!!)
    }

    override fun onDestroyView() {
        // Detaches the palette listener, which refers to this fragment's views and view models,
        // before the view is torn down.
        paletteView?.setPaletteListener(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: setupCanvas and setupTools set inkView, drawButton, blurButton and
        // buttonsBar, which createAnimators and tintToolButtons need.
        bindFooterButtons()
        setupCanvas()
        setupPalette()
        setupTools()
        updateLogoVisibility()

        createAnimators()

        // Draw is the starting tool, so its icon takes the ink colour and the blur icon the
        // secondary colour.
        tintToolButtons(drawButton)

        val attachmentId = arguments?.getString("attachmentId")

        newTicketViewModel =
            ViewModelProvider(
                viewModelStore,
                ViewModelProvider.NewInstanceFactory()
            ).get(NewTicketViewModel::class.java)

        // Null when the argument is missing or no attachment has that ID; the null is still passed
        // to the MarkViewModel.
        val attachment: Attachment? = newTicketViewModel?.attachments?.firstOrNull { it.id == attachmentId }

        // The !! throws if there is no activity to supply the application.
        markViewModel =
            ViewModelProvider(
                this,
                MarkViewModelFactory(activity?.application!!)
            ).get(MarkViewModel::class.java)

        markViewModel?.attachment?.observe(viewLifecycleOwner) { loadAttachment(it) }
        markViewModel?.paletteIndex?.observe(viewLifecycleOwner) { setPaletteIndex(it) }

        // The attachment observer above then calls loadAttachment with this value.
        markViewModel?.setAttachment(attachment)
    }

    private fun bindFooterButtons() {
        view?.findViewById<ImageButton>(R.id.shake_sdk_submit_button)?.let {
            // Marks are saved before close, while the canvas views still exist.
            setOnSafeClickListener(it) {
                submitMarkData()
                close()
            }
        }

        view?.findViewById<ImageButton>(R.id.shake_sdk_close_button)?.let {
            setOnSafeClickListener(it) {
                close()
            }
        }
    }

    private fun setupPalette() {
        val paletteColors: IntArray? =
            activity?.resources?.getIntArray(R.array.shake_sdk_palette)

        paletteView = view?.findViewById(R.id.shake_sdk_palette_view)
        paletteView?.setPaletteListener(
            object : PaletteView.PaletteListener {
                override fun onColorSelected(colorIndex: Int, color: Int) {
                    inkView?.color = color
                    // Clicking the draw button runs its handler, which turns drawing on and
                    // retints it with the colour just set.
                    drawButton?.performClick()
                    markViewModel?.setPaletteIndex(colorIndex)
                }

                override fun onPaletteVisibilityChanged(visible: Boolean) {
                    // Only a hide restores the tool bar; it is made visible before the fade-in
                    // starts.
                    if (!visible) {
                        buttonsBar?.visibility = View.VISIBLE
                        startFadeIn()
                    }
                }
            }
        )

        paletteView?.setPaletteColors(paletteColors)
    }

    private fun setupTools() {
        buttonsBar = view?.findViewById(R.id.shake_sdk_buttons_bar)

        drawButton = view?.findViewById<ImageButton>(R.id.shake_sdk_tools_draw)?.also { button ->
            setOnSafeClickListener(button) {
                ShakeLogger.debug("'Draw' pressed")
                inkView?.setDrawingEnabled(true)
                tintToolButtons(drawButton)
            }
        }

        blurButton = view?.findViewById<ImageButton>(R.id.shake_sdk_tools_blur)?.also { button ->
            setOnSafeClickListener(button) {
                ShakeLogger.debug("'Blur' pressed")
                inkView?.setDrawingEnabled(false)
                tintToolButtons(blurButton)
            }
        }

        clearButton = view?.findViewById<ImageButton>(R.id.shake_sdk_tools_clear)?.also { button ->
            setOnSafeClickListener(button) {
                ShakeLogger.debug("'Clear' pressed")

                inkView?.clear()
                blurView?.clear()
            }
        }

        paletteButton = view?.findViewById<ImageButton>(R.id.shake_sdk_tools_palette)?.also { button ->
            setOnSafeClickListener(button) {
                ShakeLogger.debug("'Palette' pressed")
                // Disabled to block repeat presses until the fade-out ends and re-enables it.
                paletteButton?.isEnabled = false
                startFadeOut()
            }
        }
    }

    /**
     * Draws the screenshot container into a full-size ARGB bitmap, then copies out the rectangle
     * the blur view covers relative to that container. For example, a 1080x1920 container with the
     * blur view at left 0, top 200, right 1080, bottom 1700 gives a 1080x1500 bitmap.
     */
    private fun captureScreenshot(): Bitmap {
        val container: ViewGroup? = view?.findViewById(R.id.shake_sdk_screenshot_container)

        val width = container?.width ?: 0
        val height = container?.height ?: 0

        val screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        container?.draw(Canvas(screenshot))

        // Crop the container snapshot to the area covered by the blur view
        val relativeRect = ViewUtils.getRelativeRect(blurView, container)

        val mask = Bitmap.createBitmap(
            screenshot,
            relativeRect.left,
            relativeRect.top,
            relativeRect.right - relativeRect.left,
            relativeRect.bottom - relativeRect.top
        )

        screenshot.recycle()

        return mask
    }

    private fun createFadeInAnimator(): Animator {
        val fadeIn: Animator = AnimatorInflater.loadAnimator(activity, R.animator.shake_sdk_fade_in)
        // The code sets 100 ms, which replaces the duration given in the animator resource.
        fadeIn.duration = 100
        fadeIn.setTarget(buttonsBar)
        return fadeIn
    }

    private fun createFadeOutAnimator(): Animator {
        val fadeOut: Animator = AnimatorInflater.loadAnimator(activity, R.animator.shake_sdk_fade_out)
        fadeOut.duration = 100
        fadeOut.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Keeps the bar visible while it fades, since it may be GONE from an earlier
                    // fade-out.
                    buttonsBar?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Removed from layout once faded; the palette is then reset and its button
                    // enabled again.
                    buttonsBar?.visibility = View.GONE

                    paletteView?.reset()

                    paletteButton?.isEnabled = true
                }
            }
        )
        fadeOut.setTarget(buttonsBar)
        return fadeOut
    }

    private fun startFadeOut() {
        // A request made while the fade-out is running is ignored, so repeat calls do not restart
        // it.
        fadeOutAnimator?.let { fadeOutAnimator ->
            if (!fadeOutAnimator.isRunning) {
                fadeOutAnimator.start()
            }
        }
    }

    private fun startFadeIn() {
        fadeInAnimator?.let { fadeInAnimator ->
            if (!fadeInAnimator.isRunning) {
                fadeInAnimator.start()
            }
        }
    }

    private fun submitMarkData() {
        // A missing view contributes an empty list.
        val drawings: ArrayList<CanvasElement> = inkView?.drawings ?: ArrayList()
        val blurs: ArrayList<CanvasElement> = blurView?.blurs ?: ArrayList()
        val screenshot = captureScreenshot()

        markViewModel?.setDrawingsAndBlurs(drawings, blurs)
        markViewModel?.setScreenshot(screenshot)
        // Runs after the MarkViewModel holds the new marks and screenshot.
        newTicketViewModel?.updateScreenState()
    }

    private fun createAnimators() {
        fadeInAnimator = createFadeInAnimator()
        fadeOutAnimator = createFadeOutAnimator()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupCanvas() {
        blurView = view?.findViewById(R.id.shake_sdk_blur_view)

        inkView = view?.findViewById(R.id.shake_sdk_ink_view)
        inkView?.setMinStrokeWidth(1.5f)
        inkView?.setMaxStrokeWidth(6f)
        // Returns false so the ink view still receives the touch for drawing after closing the
        // palette.
        inkView?.setOnTouchListener { _, _ ->
            // Touching the canvas closes an open palette
            if (paletteView?.visibility == View.VISIBLE) {
                paletteView?.hide()
            }
            false
        }
    }

    private fun updateLogoVisibility() {
        val logo: LogoView? = view?.findViewById(R.id.shake_sdk_logoview)

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            logo?.visibility = View.GONE
        } else {
            logo?.visibility = View.VISIBLE
        }
    }

    private fun loadAttachment(attachment: Attachment?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched in the view's lifecycle scope, so it is tied to the view rather than to the
            // fragment.
            val originalBitmap = FileUtils.loadBitmap(attachment?.originalFile)

            blurView?.setBlurredImage(originalBitmap, attachment?.blurs)
            inkView?.setDrawings(attachment?.drawings)
        }
    }

    private fun setPaletteIndex(index: Int?) {
        // A null index selects the first palette entry.
        paletteView?.setSelectedIndex(index ?: 0)
    }

    /**
     * Only draw and blur count as tools: the chosen one takes the current ink colour, or 0 without
     * an ink view, and the other the secondary icon colour. The !! throws if either button was not
     * found.
     */
    private fun tintToolButtons(toolButton: ImageButton?) {
        val tools = listOf(drawButton!!, blurButton!!)

        tools.forEach { tool ->
            if (tool == toolButton) {
                tool.setColorFilter(inkView?.color ?: 0)
            } else {
                tool.setColorFilter(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.shake_sdk_icon_color_secondary,
                        null
                    )
                )
            }
        }
    }
}
