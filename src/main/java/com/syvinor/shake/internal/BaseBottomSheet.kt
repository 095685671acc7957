/*
 * Wraps a Material bottom sheet dialog whose content a subclass supplies through createView,
 * placed inside a shared card layout. Callers run create with a context once, then show, hide or
 * dismiss it; each of these does nothing while no dialog has been built.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.syvinor.shake.R

internal abstract class BaseBottomSheet(
    private var onDismiss: (() -> Unit)? = null
) {

    private var dialog: BottomSheetDialog? = null

    fun create(context: Context?): BaseBottomSheet {
        // The dialog is built only once. Later calls, or a null context, return this unchanged, so
        // calls can be chained as create(context).show().
        if (dialog == null && context != null) {
            // Inflating through the themed wrapper gives both the card and the subclass content
            // the SDK theme.
            val contextWrapper = ContextThemeWrapper(context, R.style.shake_sdk_AppTheme)
            val inflater = LayoutInflater.from(contextWrapper)

            val bottomSheetContentBinding = createView(inflater)
            val bottomSheetView =
                inflater.inflate(R.layout.shake_sdk_bottom_sheet_dialog, null) as MaterialCardView

            bottomSheetView.addView(bottomSheetContentBinding)
            dialog = BottomSheetDialog(contextWrapper, R.style.shake_sdk_BottomSheetDialog).let {
                it.setContentView(bottomSheetView)
                it.setOnDismissListener { onDismiss?.invoke() }
                // The sheet opens fully expanded and can still be swiped away.
                it.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                it.behavior.isHideable = true

                return@let it
            }
        }

        return this
    }

    fun isShowing() = dialog?.isShowing ?: false

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.let {
            // Clearing the callback first means an explicit dismiss does not run onDismiss,
            // whereas hide keeps the callback and so does trigger it.
            onDismiss = null
            it.dismiss()
        }
    }

    fun hide() {
        dialog?.dismiss()
    }

    protected abstract fun createView(inflater: LayoutInflater): View
}
