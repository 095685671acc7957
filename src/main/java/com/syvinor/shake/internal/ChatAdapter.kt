/*
 * Turns a list of chat items into views: view type 3 becomes a logo, 12 a sender bubble and 13 a
 * recipient bubble, and any other type throws on creation. Each layout is inflated without
 * attaching it to the parent. Binding sets the item at the position as the holder's component and
 * then calls bind, so each item's class must match the cast used for its view type. The payload
 * overload lets a sender bubble take a new message in place.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class ChatAdapter : BaseListAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ComponentViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // logo
            3 -> {
                val view = inflater.inflate(R.layout.shake_sdk_component_logo, parent, false)
                LogoViewHolder(view)
            }
            // sender bubble
            12 -> {
                val view = inflater.inflate(R.layout.shake_sdk_component_chat_sender, parent, false)
                ChatBubbleViewHolder(view)
            }
            // recipient bubble
            13 -> {
                val view = inflater.inflate(R.layout.shake_sdk_component_chat_recipient, parent, false)
                ChatBubbleRecipientViewHolder(view)
            }
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
        // Types other than 3, 12 and 13 bind nothing here, since creation has already thrown for
        // them.
        when (holder.itemViewType) {
            3 -> {
                (holder as LogoViewHolder).component = getItem(position) as ButtonItem
                holder.bind()
            }
            12 -> {
                (holder as ChatBubbleViewHolder).component = getItem(position) as ChatMessageItem
                holder.bind()
            }
            13 -> {
                (holder as ChatBubbleRecipientViewHolder).component = getItem(position) as ChatBubbleComponent
                holder.bind()
            }
        }
    }

    // Rebinds a sender bubble with the message passed as payload
    override fun onBindViewHolder(
        holder: ComponentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind, so the base class path handles it.
            super.onBindViewHolder(holder, position, payloads)
        } else { // payload is not empty
            // Only the first payload is read, and only for view type 12; holders of other types
            // ignore the payload and keep their current content.
            when (holder.itemViewType) {
                12 -> {
                    // Bind new value
                    (holder as ChatBubbleViewHolder).component = payloads[0] as ChatMessageItem
                    holder.bind()
                }
            }
        }
    }
}
