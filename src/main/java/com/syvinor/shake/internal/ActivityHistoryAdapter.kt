/*
 * Turns list rows into view holders: onCreateViewHolder maps a view type number to a holder
 * inflated from its layout, and onBindViewHolder casts the row to the component class that holder
 * takes, sets it and binds.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

/**
 * Renders the activity history list: its heading (11) and one row kind per event kind (17 to 23).
 */
internal class ActivityHistoryAdapter : BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ComponentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflating against the parent without attaching gives each row the parent's layout
        // params, while RecyclerView adds the view itself.
        fun inflate(layout: Int) = inflater.inflate(layout, parent, false)

        // Any type number other than 11 or 17 to 23 throws RuntimeException, so a new row kind
        // needs its own case here.
        return when (type) {
            11 -> HeadingViewHolder(inflate(R.layout.shake_sdk_component_heading))
            17 -> UserActionViewHolder(inflate(R.layout.shake_sdk_component_user_action))
            18 -> NetworkTrafficViewHolder(inflate(R.layout.shake_sdk_component_network_traffic), parent.context)
            19 -> SystemEventViewHolder(inflate(R.layout.shake_sdk_component_system_event))
            20 -> NotificationViewHolder(inflate(R.layout.shake_sdk_component_notification))
            21 -> LogItemViewHolder(inflate(R.layout.shake_sdk_component_custom_log))
            22 -> ConsoleLogViewHolder(inflate(R.layout.shake_sdk_component_console_log))
            23 -> UserViewHolder(inflate(R.layout.shake_sdk_component_user_view))
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
        val item = getItem(position)
        // The row at a position must be the class its holder's branch casts to, or the cast throws
        // ClassCastException; a holder of any other kind gets no component set.
        when (holder) {
            is HeadingViewHolder -> holder.setComponent(item as HeadingComponent)
            is UserActionViewHolder -> holder.setComponent(item as MessageActionItem)
            is NetworkTrafficViewHolder -> holder.setComponent(item as TextItem)
            is SystemEventViewHolder -> holder.setComponent(item as SystemEventItem)
            is NotificationViewHolder -> holder.setComponent(item as NotificationItem)
            is LogItemViewHolder -> holder.setComponent(item as ActionListItem)
            is ConsoleLogViewHolder -> holder.setComponent(item as TextDialogItem)
            is UserViewHolder -> holder.setComponent(item as TextMenuItem)
        }
        // bind runs for every holder, after setComponent whenever one of the branches above
        // matched.
        holder.bind()
    }
}
