/*
 * Builds in code a horizontal row of the SDK's small logo icon followed by its logo text, centred
 * vertically.
 */
package com.syvinor.shake.internal.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvinor.shake.R

/** The SDK's small logo mark followed by its logo text. */
class LogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val density = resources.displayMetrics.density
        // The icon is 16 dp square with 8 dp before the text, both truncated to whole pixels.
        val iconSize = (16 * density).toInt()
        val icon = ImageView(context).apply { setImageResource(R.drawable.shake_sdk_ic_logo_small) }
        addView(icon, LayoutParams(iconSize, iconSize).apply { marginEnd = (8 * density).toInt() })

        val text = TextView(context).apply {
            setText(R.string.shake_sdk_logo_text)
            setTextColor(ContextCompat.getColor(context, R.color.shake_sdk_icon_color_secondary))
            // Text size is given in sp, so it follows the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
