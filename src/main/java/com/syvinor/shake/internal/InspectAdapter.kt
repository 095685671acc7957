/*
 * Turns a list of components into rows by mapping each item's view type code to one layout and
 * holder. onCreateViewHolder inflates the layout for a code. onBindViewHolder uses the holder's
 * code to cast the item at that position to its component class, hands it over with setComponent,
 * and then calls bind. The items come from BaseListAdapter and are replaced through submitList by
 * the fragment that owns this adapter.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class InspectAdapter : BaseListAdapter() {
    /**
     * Any view type other than 0, 11 or 9 throws, so items may only report these three codes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder {
        // Taken from the parent's context, so the inflated views get the parent's theme.
        val inflater = LayoutInflater.from(parent.context)

        // View types: 0 = text, 11 = heading, 9 = panel
        return when (viewType) {
            0 -> {
                // Passing parent with attachToRoot false gives the right layout params and leaves
                // attaching the view to RecyclerView.
                val view = inflater.inflate(R.layout.shake_sdk_component_text, parent, false)
                TextViewHolder(view)
            }
            11 -> {
                val view = inflater.inflate(R.layout.shake_sdk_component_heading, parent, false)
                HeadingViewHolder(view)
            }
            9 -> {
                val view = inflater.inflate(R.layout.shake_sdk_component_panel, parent, false)
                PanelViewHolder(view)
            }
            else -> throw RuntimeException("Component not found")
        }
    }

    /**
     * Codes other than 0, 11 and 9 never reach here, because onCreateViewHolder throws for them
     * before any holder exists.
     */
    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
        // itemViewType is the code given to onCreateViewHolder. The item at position must be the
        // matching component class, or the cast throws ClassCastException.
        when (holder.itemViewType) {
            0 -> {
                val textViewHolder = holder as TextViewHolder
                textViewHolder.setComponent(getItem(position) as TextComponent)
                // setComponent is called before bind on every pass, so a recycled holder always
                // receives the current position's item first.
                textViewHolder.bind()
            }
            11 -> {
                val headingViewHolder = holder as HeadingViewHolder
                headingViewHolder.setComponent(getItem(position) as HeadingComponent)
                headingViewHolder.bind()
            }
            9 -> {
                val panelViewHolder = holder as PanelViewHolder
                panelViewHolder.setComponent(getItem(position) as ItemsRow)
                panelViewHolder.bind()
            }
        }
    }
}
