/*
 * Turns the home list's component items into RecyclerView rows. onCreateViewHolder picks a layout
 * and a holder class from the integer view type. onBindViewHolder casts the holder and the item at
 * that position to the matching pair, hands the item to the holder, then calls bind. Both methods
 * must agree on each type number, and HomeViewModel sets those numbers when it builds the items.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class HomeAdapter : BaseListAdapter() {

    // View types: 0 text, 3 logo, 8 ticket item, 9 panel, 10 pending item, 11 heading
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ComponentViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)

        // Any view type outside the six branches throws, so a new component type needs a branch
        // here and another in onBindViewHolder.
        return when (viewType) {
            3 -> {
                val view = layoutInflater.inflate(R.layout.shake_sdk_component_logo, viewGroup, false)
                LogoViewHolder(view)
            }
            0 -> {
                val view = layoutInflater.inflate(R.layout.shake_sdk_component_text, viewGroup, false)
                TextViewHolder(view)
            }
            8 -> {
                val view = layoutInflater.inflate(R.layout.shake_sdk_component_ticket_item, viewGroup, false)
                TicketItemViewHolder(view)
            }
            10 -> {
                val view = layoutInflater.inflate(R.layout.shake_sdk_component_pending_item, viewGroup, false)
                PendingTicketViewHolder(view)
            }
            11 -> {
                val view = layoutInflater.inflate(R.layout.shake_sdk_component_heading, viewGroup, false)
                HeadingViewHolder(view)
            }
            9 -> {
                val view = layoutInflater.inflate(R.layout.shake_sdk_component_panel, viewGroup, false)
                PanelViewHolder(view)
            }
            else -> throw RuntimeException("Component not found")
        }
    }

    /**
     * The holder's itemViewType decides which item class is expected. If the item at that position
     * is of another class, the cast throws ClassCastException. A type with no branch is left
     * unbound without error.
     */
    override fun onBindViewHolder(viewHolder: ComponentViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            3 -> {
                val holder = viewHolder as LogoViewHolder
                // Type 3 carries a ButtonItem rather than a logo-specific model; HomeViewModel
                // builds it with 3 as its last argument.
                holder.setComponent(getItem(position) as ButtonItem)
                holder.bind()
            }
            0 -> {
                val holder = viewHolder as TextViewHolder
                holder.setComponent(getItem(position) as TextComponent)
                holder.bind()
            }
            8 -> {
                val holder = viewHolder as TicketItemViewHolder
                holder.setComponent(getItem(position) as TicketItem)
                holder.bind()
            }
            10 -> {
                val holder = viewHolder as PendingTicketViewHolder
                holder.setComponent(getItem(position) as PendingTicketItem)
                holder.bind()
            }
            11 -> {
                val holder = viewHolder as HeadingViewHolder
                holder.setComponent(getItem(position) as HeadingComponent)
                holder.bind()
            }
            9 -> {
                val holder = viewHolder as PanelViewHolder
                holder.setComponent(getItem(position) as ItemsRow)
                holder.bind()
            }
        }
    }
}
