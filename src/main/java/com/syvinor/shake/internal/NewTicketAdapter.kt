/*
 * Builds the form's view holders from the view type each item reports, and hands each holder its
 * item before binding it.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

/**
 * Renders the new ticket form: heading (11), feedback-type picker (2), inputs (1), the inspect
 * button (6), the attachments (4) and the logo (3).
 */
internal class NewTicketAdapter : BaseListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ComponentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row view itself.
        fun inflate(layout: Int) = inflater.inflate(layout, parent, false)

        // A view type missing from this list throws when its row is created.
        return when (type) {
            11 -> HeadingViewHolder(inflate(R.layout.shake_sdk_component_heading))
            2 -> PickerItemViewHolder(inflate(R.layout.shake_sdk_component_picker))
            1 -> TextInputViewHolder(inflate(R.layout.shake_sdk_component_input))
            6 -> ActionViewHolder(inflate(R.layout.shake_sdk_component_action))
            4 -> FileListViewHolder(inflate(R.layout.shake_sdk_component_files))
            3 -> LogoViewHolder(inflate(R.layout.shake_sdk_component_logo))
            else -> throw RuntimeException("Component not found")
        }
    }

    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {
        val item = getItem(position)
        // Each holder casts its item to one class, so an item's view type must match that class;
        // for example, type 6 must come from an ActionItem, or the cast throws.
        when (holder) {
            is HeadingViewHolder -> holder.setComponent(item as HeadingComponent)
            is PickerItemViewHolder -> holder.setComponent(item as PickerMenuItem)
            is TextInputViewHolder -> holder.setComponent(item as EditTextComponent)
            is ActionViewHolder -> holder.setComponent(item as ActionItem)
            is FileListViewHolder -> holder.setComponent(item as FileListItem)
            is LogoViewHolder -> holder.setComponent(item as ButtonItem)
        }
        // bind() runs only after setComponent, once the holder has its item.
        holder.bind()
    }
}
